/*
 * Robolectric tests for the confirmation dialog. ConfirmDialogLauncher starts MNoteCustomDialog
 * for a result; the test rebuilds that dialog from the sent intent, then checks its icon feature,
 * its single OK button and the result the button returns. A second test builds the dialog straight
 * from an intent that carries only a message.
 */
package com.jalvario.android.mnote.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.app.MNoteCustomDialog;
import com.jalvario.android.mnote.consts.MNoteDialogConsts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogLauncherTest {

	/**
	 * Fails unless the button row holds exactly one button, so these dialogs show OK alone.
	 */
	private static Button onlyButton(Activity dialog) {
		ViewGroup row = dialog.findViewById(R.id.mnote_dialog_buttons_row);
		assertEquals(1, row.getChildCount());
		return (Button) row.getChildAt(0);
	}

	@Test
	public void launcherOpensDialogWhoseOkReturnsMrOk() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Request code 5 must come back on the started request so the host can match the result.
		ConfirmDialogLauncher.showConfirmDialog(host, "Delete?", "No", MNoteDialogConsts.MB_ICON_ALERT, 5);
		ShadowActivity.IntentForResult sent = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(5, sent.requestCode);
		// The icon constant travels as an int extra of the intent.
		assertEquals(MNoteDialogConsts.MB_ICON_ALERT, sent.intent.getIntExtra("", -1));
		// Building the dialog from the captured intent runs it as the system would after
		// startActivityForResult.
		MNoteCustomDialog dialog = Robolectric.buildActivity(MNoteCustomDialog.class, sent.intent).setup().get();
		assertEquals("", ((TextView) dialog.findViewById(R.id.mnote_dialog_text)).getText().toString());
		// An icon extra turns on the window's left-icon feature; the plain intent in the next test
		// has none.
		assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_LEFT_ICON));
		Button ok = onlyButton(dialog);
		assertEquals(dialog.getString(R.string.mnote_dialog_button_ok), ok.getText().toString());
		// OK finishes the dialog with RESULT_OK and MR_OK as an int extra.
		ok.performClick();
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		assertEquals(MNoteDialogConsts.MR_OK, shadowOf(dialog).getResultIntent().getIntExtra("", -1));
	}

	@Test
	public void plainIntentWithStringShowsTextAndOkButton() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MNoteCustomDialog.class);
		intent.putExtra("", "Note saved");
		MNoteCustomDialog dialog = Robolectric.buildActivity(MNoteCustomDialog.class, intent).setup().get();
		assertEquals("Note saved", ((TextView) dialog.findViewById(R.id.mnote_dialog_text)).getText().toString());
		// No icon extra, so no left-icon feature.
		assertFalse(dialog.getWindow().hasFeature(Window.FEATURE_LEFT_ICON));
		onlyButton(dialog).performClick();
		assertEquals(MNoteDialogConsts.MR_OK, shadowOf(dialog).getResultIntent().getIntExtra("", -1));
	}
}
