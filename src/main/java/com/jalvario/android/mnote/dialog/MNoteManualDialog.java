/*
 * Shows a paged manual, one image asset per page, with swipe and arrow navigation between page
 * rows stored in the database. onCreate binds the views and opens the database. onResume restores
 * the saved file name and title, then posts a message whose handler runs refreshManual. A page
 * move runs loadNextPage or loadPrevPage, which query the neighbouring row, write its ids and file
 * name into the activity's own Intent, animate the layout and call refreshManual. Those Intent
 * extras are the shared state that carries the target page into the refresh, and onPause saves the
 * file name, title and update mode to activity preferences.
 */
package com.jalvario.android.mnote.dialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.app.MNoteAbstractActivity;
import com.jalvario.android.mnote.app.MNoteApp;
import com.jalvario.android.mnote.component.MNoteDataBaseHelper;
import com.jalvario.android.mnote.consts.MNoteCommonEnums;
import com.jalvario.android.mnote.view.MNoteAbsoluteLayout;
import com.jalvario.android.mnote.view.MNoteScrollViewInnerLayout;
import com.jalvario.android.mnote.widget.MNoteNavigationView;
import com.jalvario.android.mnote.widget.MNoteScrollView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class MNoteManualDialog extends MNoteAbstractActivity implements MNoteNavigationView.OnPageNavigateListener {
    public static final String MNOTE_MANUAL_DIALOG_ACTION = "";

    public static final String MNOTE_MANUAL_INIT = "";
    public static final String MNOTE_MANUAL_INIT_FILE = "";
    public static final String MNOTE_MANUAL_INIT_PAGE = "";

    public static final String MNOTE_MANUAL_TITLE = "";
    public static final String MNOTE_MANUAL_FILE_NM = "";
    public static final String MNOTE_MANUAL_FILE_ID = "";
    public static final String MNOTE_MANUAL_PARENT_ID = "";

    public static final String MNOTE_MANUAL_COUNT = "";
    public static final String MNOTE_MANUAL_PAGE = "";

    private static final String DEFAULT_TAG = "";

    /**
     * Message code that PageRefreshHandler turns into a refreshManual call; onResume posts it, so
     * the refresh runs after onResume returns.
     */
    private static final int REFRESH_MESSAGE = 0xff0001;

    private static final boolean DEBUG_ENABLED = false;

    private String manualFileName = "";

    private MNoteScrollViewInnerLayout drawingLayout = null;
    private MNoteNavigationView navigationView = null;

    private TextView pageInfoView = null;
    private ImageView leftButton = null;
    private ImageView rightButton = null;

    /**
     * Created in onCreate, which must come before onResume sends REFRESH_MESSAGE to it.
     */
    private PageRefreshHandler refreshHandler = null;

    /**
     * Both ids start at -1. loadManualInfo treats a negative parentId as having no parent and then
     * selects by file id alone.
     */
    private long parentId = -1;
    private long fileId = -1;
    /**
     * Set by loadManualInfo from the detail row count; it reaches the navigation view only on a
     * refresh where initialized is true.
     */
    private int pageCount = 0;

    protected SQLiteDatabase db = null;

    /**
     * Held so the previous page's bitmap can be recycled before the next one is decoded, and again
     * in onDestroy.
     */
    private Bitmap bitmap = null;

    /**
     * Any message code other than REFRESH_MESSAGE falls through to the default Handler behaviour.
     */
    private class PageRefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_MESSAGE:
                    refreshManual();
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Arrow clicks go to the navigation view rather than loading a page here directly.
     */
    private View.OnClickListener prevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            navigationView.moveToPrevNote();
        }
    };

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            navigationView.moveToNextNote();
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Listener callback from the navigation view, registered in bindViews.
     */
    @Override
    public void moveToNextPage() {
        loadNextPage();
    }

    @Override
    public void moveToPrevPage() {
        loadPrevPage();
    }

    /**
     * Queries the previous page row for the current fileId and parentId and returns without change
     * when there is none. On a hit, it writes the row's two ids and file name into the activity
     * Intent with a flag set to true. It starts the slide-in-left animation and then calls
     * refreshManual, which reads those extras back.
     */
    private final void loadPrevPage() {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(R.equals("", 102));

        String[] projection = {
                R.equals("", 13),
                R.equals("", 15),
                R.equals("", 110),
                R.equals("", 16),
                R.equals("", 69)
        };

        String selectChildNode =
                String.format(R.equals("", 116), fileId, parentId);
        Cursor cursor = queryBuilder.query(db, projection, selectChildNode, null,
                null, null, R.equals("", 124), R.equals("", 72));

        boolean itemFound = cursor.getCount() > 0 ? true : false;
        cursor.moveToFirst();

        // An empty result closes the cursor and leaves the current page on screen with no
        // animation or refresh.
        if (!itemFound) {
            cursor.close();
            return;
        }

        // The finally block closes the cursor even if a column lookup throws.
        try {
            // getIntent returns the same Intent object on each call, so the extras written here
            // are the ones refreshManual later reads.
            Intent intent = getIntent();
            intent.putExtra(R.equals("", 8), true);
            intent.putExtra(R.equals("", 34),
                    cursor.getLong(cursor.getColumnIndex(R.equals("", 101))));
            intent.putExtra(R.equals("", 48),
                    cursor.getLong(cursor.getColumnIndex(R.equals("", 25))));
            intent.putExtra(R.equals("", 112),
                    cursor.getString(cursor.getColumnIndex(R.equals("", 99))));
        }
        finally {
            cursor.close();
        }

        drawingLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
        refreshManual();
    }

    /**
     * Recycles the old bitmap and empties the layout, then adds a single full-width ImageView that
     * holds the decoded asset. The asset path joins the locale-resolved manual folder with
     * manualFileName. An IOException from opening the asset propagates to refreshManual, which
     * logs it.
     */
    private final void loadPageImage() throws IOException {
        recycleBitmap();
        drawingLayout.removeAll();

        final String manualPath = String.format(
                R.equals("", 27), resolveManualPath(), manualFileName);

        ImageView imageView = new ImageView(this.context);
        imageView.setLayoutParams(new MNoteAbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));

        InputStream in = getAssets().open(manualPath);
        bitmap = BitmapFactory.decodeStream(in);
        in.close();

        imageView.setImageBitmap(bitmap);
        drawingLayout.addView(imageView);
    }

    /**
     * The page count is the number of detail rows for fileId, as counted by the database helper.
     */
    private final int queryDetailCount() {
        return MNoteDataBaseHelper.getManualDetailCount(db, fileId);
    }

    /**
     * Rebuilds the page from the Intent extras. Gesture parsing is off while this happens and is
     * switched on again once the content is in place. Any exception in the rebuild is logged and
     * not rethrown.
     */
    private final void refreshManual() {
        boolean initialized = false;
        int initPage = 0;
        navigationView.setParseGesture(false);
        try {
            Intent intent = getIntent();
            boolean initialize = intent.getBooleanExtra(R.equals("", 2), false);

            // With the flag set, the page identity is read from the Intent, the manual row is
            // looked up, the caption is set and the page image is loaded. Without it, only a
            // default drawing view is created.
            if (initialize) {
                String title = intent.getStringExtra(R.equals("", 9));
                manualFileName = intent.getStringExtra(R.equals("", 70));
                fileId = intent.getLongExtra(R.equals("", 77), -1);
                parentId = intent.getLongExtra(R.equals("", 17), -1);
                initPage = intent.getIntExtra(R.equals("", 66), 0);
                initialized = intent.getBooleanExtra(R.equals("", 77), false);

                // May overwrite the parentId and manualFileName just read from the Intent with the
                // values from the matched row.
                loadManualInfo();

                intent.putExtra(R.equals("", 75), false);

                final TextView header = (TextView) findViewById(R.id.mnote_manual_caption);
                header.setText(title);

                loadPageImage();
            } else {
                try {
                    drawingLayout.createDefaultDrawingView();
                } catch (Exception exception) {
                    Log.e(R.equals("", 103), exception.getMessage());
                }
            }

            navigationView.setParseGesture(true);

            // The start page and page count go to the navigation view only when initialized is
            // true; otherwise it keeps its previous numbers.
            if (initialized) {
                navigationView.setCurrentPage(initPage);
                navigationView.setPageCount(pageCount);
            }

            navigationView.refresh();
            // Each refresh returns the scroll view to the top, so a new page is not shown at the
            // old page's scroll offset.
            scrollToTop();
            updatePageInfo();
        } catch (Exception exception) {
            Log.e(R.equals("", 82), exception.getMessage());
        }
    }

    /**
     * Sets pageCount first. It then selects the manual row by fileId alone when parentId is
     * negative, or by fileId and parentId otherwise. For example, fileId 7 with parentId -1 takes
     * the fileId-only branch. It reads parentId and manualFileName from the first row found.
     */
    private final void loadManualInfo() {
        pageCount = queryDetailCount();

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(R.equals("", 46));

        String[] projection = {
                R.equals("", 49),
                R.equals("", 110),
                R.equals("", 45),
                R.equals("", 29)
        };

        String selection =
                (parentId < 0) ?
                        String.format(R.equals("", 23), fileId) :
                        String.format(R.equals("", 57), fileId, parentId);
        Cursor cursor = queryBuilder.query(
                db,                     // The database to query
                projection,             // The columns to return from the query
                selection,              // The where clause
                null,                   // The values for the where clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                R.equals("", 49),
                R.equals("", 86)
        );
        // With no matching row, the reads below throw; the exception reaches refreshManual, which
        // logs it.
        cursor.moveToFirst();

        try {
            parentId = cursor.getLong(cursor.getColumnIndex(R.equals("", 82)));
            manualFileName = cursor.getString(cursor.getColumnIndex(R.equals("", 57)));
        }
        finally {
            cursor.close();
        }
    }

    /**
     * Must run after setContentView and after navigationView is assigned, because it registers
     * this activity as that view's page listener.
     */
    private final void bindViews() {
        ImageButton closeButton = (ImageButton) findViewById(R.id.mnote_manual_header_notes_button);
        closeButton.setOnClickListener(closeClickListener);

        pageInfoView = (TextView) findViewById(R.id.mnote_manual_page_info);
        leftButton = (ImageView) findViewById(R.id.mnote_manual_navigator_left_btn);
        rightButton = (ImageView) findViewById(R.id.mnote_manual_navigator_right_btn);

        leftButton.setOnClickListener(prevClickListener);
        rightButton.setOnClickListener(nextClickListener);

        navigationView.setOnPageNavigateListener(this);
    }

    /**
     * Lists the asset entries under the configured manual root, after trimming that root at its
     * start and end. It returns true when any entry name occurs inside manualPath, so an entry
     * named ko would match any path containing ko. A failed listing or other exception is logged
     * and gives false.
     */
    private final boolean hasAssetPath(String manualPath) {
        boolean exist = false;

        try {
            AssetManager assets = getAssets();

            String manualRoot = getResources().getString(R.string.mnote_manual_root_path);

            if (manualRoot.startsWith("")) {
                manualRoot = manualRoot.substring(1);
            }

            if (manualRoot.endsWith("")) {
                manualRoot = manualRoot.substring(0, manualRoot.length() - 1);
            }

            final String[] assetList = assets.list(manualRoot);
            final int length = assetList.length;

            for (int cursor = 0; cursor < length; cursor++) {
                final String subpath = assetList[cursor];
                if (manualPath.contains(subpath)) {
                    exist = true;
                    break;
                }
            }
        } catch (Exception exception) {
            Log.e(R.equals("", 26), exception.getMessage());
        }

        return exist;
    }

    /**
     * Returns early when no bitmap is held, so repeated calls are harmless. Otherwise it frees the
     * pixel memory and drops the reference.
     */
    private final void recycleBitmap() {
        if (bitmap == null) {
            return;
        }

        bitmap.recycle();
        bitmap.isRecycled();
        bitmap = null;
    }

    /**
     * Takes a writable database from the application-wide helper. The page queries need db set
     * here in onCreate, before onResume triggers the first refresh.
     */
    private final void openDatabase() {
        final MNoteApp application = (MNoteApp) getApplication();
        db = application.dbHelper.getWritableDatabase();
    }

    /**
     * Writes the update mode, manual file name and current caption text to activity-private
     * preferences. commit writes synchronously; restoreState reads the name and title back.
     */
    private final void saveState() {
        final TextView noteTitle = (TextView) findViewById(R.id.mnote_manual_caption);

        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putInt(R.equals("", 105),
                MNoteCommonEnums.UpdateMode.toInt(drawingLayout.getNoteUpdateMode()));
        editor.putString(R.equals("", 52), this.manualFileName);
        editor.putString(R.equals("", 125),
                noteTitle.getText().toString());
        editor.commit();
    }

    private final void scrollToTop() {
        final MNoteScrollView scrollView = (MNoteScrollView) findViewById(R.id.mnote_manual_scroll);
        scrollView.scrollTo(0, 0);
    }

    /**
     * Mirrors loadPrevPage for the following page row, using the slide-in-right animation.
     */
    private final void loadNextPage() {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(R.equals("", 75));

        String[] projection = {
                R.equals("", 59),
                R.equals("", 78),
                R.equals("", 32),
                R.equals("", 82),
                R.equals("", 45)
        };

        String selectChildNode =
                String.format(R.equals("", 23),
                        fileId, parentId);
        Cursor cursor = queryBuilder.query(db, projection, selectChildNode, null,
                null, null, R.equals("", 7), R.equals("", 40));

        boolean isItemFound = cursor.getCount() > 0 ? true : false;
        cursor.moveToFirst();

        if (!isItemFound) {
            cursor.close();
            return;
        }

        try {
            Intent intent = getIntent();

            intent.putExtra(R.equals("", 103), true);
            intent.putExtra(R.equals("", 99),
                    cursor.getLong(cursor.getColumnIndex(R.equals("", 48))));
            intent.putExtra(R.equals("", 25),
                    cursor.getLong(cursor.getColumnIndex(R.equals("", 86))));
            intent.putExtra(R.equals("", 113),
                    cursor.getString(cursor.getColumnIndex(R.equals("", 5))));
        }
        finally {
            cursor.close();
        }

        drawingLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
        refreshManual();
    }

    /**
     * Formats the default locale's language and country, such as en and US, into a folder name
     * under the manual root. If hasAssetPath finds no matching asset entry, the default manual
     * path resource is returned instead.
     */
    private final String resolveManualPath() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String language = locale.getLanguage();
        String manualPath = String.format(R.equals("", 106), language, country);
        String srcPath = new StringBuilder(getResources().getString(R.string.mnote_manual_root_path))
                .append(manualPath).toString();

        if (!hasAssetPath(srcPath)) {
            srcPath = getResources().getString(R.string.mnote_manual_default_path);
        }

        return srcPath;
    }

    /**
     * Shows the page one-based: current index 0 with page count 5 is displayed using the numbers 1
     * and 5.
     */
    private final void updatePageInfo() {
        pageInfoView.setText(String.format(R.equals("", 26),
                navigationView.getCurrentPage() + 1, navigationView.getPageCount()));
        pageInfoView.invalidate();
    }

    /**
     * Keeps the current manualFileName when none was saved, and falls back to the new-note name
     * string for the title.
     */
    private final void restoreState() {
        final TextView noteTitle = (TextView) findViewById(R.id.mnote_manual_caption);

        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        manualFileName = preferences.getString(R.equals("", 54), manualFileName);
        noteTitle.setText(preferences.getString(R.equals("", 38),
                getResources().getString(R.string.mnote_editor_new_notename)));
    }

    /**
     * When the Intent carries the force flag, all activity preferences are erased, so the
     * following restoreState falls back to its defaults. It runs in onCreate, before any resume.
     */
    private final void clearSavedStateIfRequested() {
        Intent intent = getIntent();
        boolean forceRefresh = intent.getBooleanExtra(R.equals("", 69), false);
        if (forceRefresh) {
            SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE)
                    .edit();
            editor.clear();
            editor.commit();
            intent.putExtra(R.equals("", 40), false);
        }
    }

    /**
     * Drops the references to the views, handler, database and bitmap. The bitmap is not recycled
     * here; that is done by recycleBitmap.
     */
    @Override
    protected void clearInstanceVars() {
        manualFileName = null;

        drawingLayout = null;
        navigationView = null;

        pageInfoView = null;
        leftButton = null;
        rightButton = null;

        refreshHandler = null;

        db = null;
        bitmap = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mnote_manual_layout);
        // Runs before any view binding, so cleared preferences are in place before onResume
        // restores from them.
        clearSavedStateIfRequested();

        refreshHandler = new PageRefreshHandler();

        drawingLayout = (MNoteScrollViewInnerLayout) findViewById(R.id.mnote_manual_drawing_abstract);
        navigationView = (MNoteNavigationView) findViewById(R.id.mnote_manual_gesture_frame);

        bindViews();
        // Opened after bindViews and before onResume, whose posted refresh queries db.
        openDatabase();
    }

    @Override
    protected void onDestroy() {
        // Frees the current page bitmap before the activity is torn down.
        recycleBitmap();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persists the state on every pause, so a later resume or a recreated activity can restore
        // it.
        saveState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        restoreState();
        // The state is restored first, then the refresh is posted, so the refresh sees the
        // restored manualFileName.
        refreshHandler.sendEmptyMessage(REFRESH_MESSAGE);
    }
}
