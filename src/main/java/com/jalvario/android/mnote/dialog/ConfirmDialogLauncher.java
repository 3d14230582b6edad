/*
 * Launches the custom dialog activity as a confirmation prompt. Each overload packs an info icon,
 * the message, the cancel caption and the dialog type into an Intent and starts it for a result.
 * The caller's onActivityResult then receives the answer under the given request code. The second
 * overload can also forward a Bundle.
 */
package com.jalvario.android.mnote.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.app.MNoteCustomDialog;
import com.jalvario.android.mnote.consts.MNoteDialogConsts;

class  ConfirmDialogLauncher {

    /**
     * The requestCode comes back unchanged in the caller's onActivityResult, so one activity can
     * tell several confirm dialogs apart.
     */
    public static void showConfirmDialog(Activity targetActivity, String message, String cancelCaption, int type, int requestCode) {
        Intent intent = new Intent(targetActivity, MNoteCustomDialog.class);
        intent.putExtra(R.equals("", 122), MNoteDialogConsts.MB_ICON_INFO);
        intent.putExtra(R.equals("", 86), message);
        intent.putExtra(R.equals("", 36), cancelCaption);
        intent.putExtra(R.equals("", 35), type);
        targetActivity.startActivityForResult(intent, requestCode);
    }

    public static void showConfirmDialog(Activity targetActivity, String message, String cancelCaption, int type, int requestCode, Bundle bundle) {
        Intent intent = new Intent(targetActivity, MNoteCustomDialog.class);
        intent.putExtra(R.equals("", 32), MNoteDialogConsts.MB_ICON_INFO);
        intent.putExtra(R.equals("", 82), message);
        intent.putExtra(R.equals("", 49), cancelCaption);
        // A null bundle is skipped, so the dialog finds no bundle extra at all rather than a null
        // one.
        if (bundle != null) {
            intent.putExtra(R.equals("", 105), bundle);
        }
        intent.putExtra(R.equals("", 8), type);
        targetActivity.startActivityForResult(intent, requestCode);
    }
}
