/*
 * Runs a pen-drawing editor for one note at a time. It connects the toolbar toggles, caption field
 * and swipe navigation to the scroll view and its inner drawing layout, and passes strokes from
 * the Bluetooth pen handler straight to that layout. A note is loaded from extras on the
 * Activity's own intent, through EditorHandler messages: one delayed message after onCreate, and
 * one from each previous or next navigation, which first writes the neighbouring note's details
 * into the intent. Before creating or navigating to a note, and on pause, low battery, gallery
 * save or share, the current note goes through saveNoteSafely, which writes the file and inserts
 * or updates a database row. Background choices arrive through onActivityResult, are applied to
 * both the scroll view and the drawing layout, and are then stored in shared preferences.
 */
package com.jalvario.android.mnote.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.preference.ListPreference;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.component.MNoteDataBaseHelper;
import com.jalvario.android.mnote.component.MNoteMobilePenHandler;
import com.jalvario.android.mnote.component.MNoteWindowOrientationListener;
import com.jalvario.android.mnote.consts.MNoteCommonConsts;
import com.jalvario.android.mnote.consts.MNoteCommonEnums;
import com.jalvario.android.mnote.consts.MNoteDialogConsts;
import com.jalvario.android.mnote.dialog.MNoteBackgroundPicker;
import com.jalvario.android.mnote.dialog.MNoteColorPicker;
import com.jalvario.android.mnote.dialog.MNoteEraserPicker;
import com.jalvario.android.mnote.utils.MNoteDateUtil;
import com.jalvario.android.mnote.utils.MNoteDbUtil;
import com.jalvario.android.mnote.utils.MNoteStringUtil;
import com.jalvario.android.mnote.utils.MNoteUtil;
import com.jalvario.android.mnote.view.MNoteScrollViewInnerLayout;
import com.jalvario.android.mnote.widget.MNoteNavigationView;
import com.jalvario.android.mnote.widget.MNoteScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 모바일캔버스 에디터 Activity
 *
 */
public class MNoteEditor extends MNoteActivity implements View.OnLongClickListener,
		MNoteNavigationView.OnPageNavigateListener, MNoteScrollView.OnBackgroundLoadListener,
		MNoteActivity.BatteryStateChangeListener, MNoteMobilePenHandler.MNoteBluetoothSocketStateHandler,
		MNoteMobilePenHandler.MNotePenStrokeHandler, MNoteScrollViewInnerLayout.IMNoteInnerLayoutEvent {

	public static final String MNOTE_EDITOR_FILE_ID = "";
	public static final String MNOTE_EDITOR_FILE_NM = "";
	public static final String MNOTE_EDITOR_COUNT = "";
	public static final String MNOTE_EDITOR_PAGE = "";
	public static final String MNOTE_EDITOR_TITLE = "";
	public static final String MNOTE_EDITOR_FILE_UPDT = "";
	public static final String MNOTE_EDITOR_LOAD_FILE = "";
	public static final String MNOTE_EDITOR_INIT_PAGE = "";
	public static final String MNOTE_EDITOR_INIT = "";
	
	public static final String MNOTE_PEN_MAIN_MODE_NM = "";
	public static final String MNOTE_PEN_SUB_MODE_NM = "";
	public static final String MNOTE_SCROLL_MODE_NM = "";
	public static final String MNOTE_UPDATE_MODE_NM = "";
	
	/**
	 * Runs note loading through the main thread's message queue. Message 1 comes from onCreate,
	 * delayed by 1000 ms. Message 2 comes from moveToNextNote and loadPreviousNote and carries a
	 * slide animation in obj. Both end in loadNoteFromIntent, which reads the extras already
	 * placed on the intent.
	 */
	private class EditorHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadNoteFromIntent();
				break;
			case 2:
				// obj must hold an Animation or this cast throws. The slide starts before the
				// load, so it plays while the new note's file is read.
				scrollView.startAnimation((Animation) msg.obj);
				loadNoteFromIntent();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * One row of the photo-option dialog: the name of a drawable resource for the icon and the
	 * text shown beside it.
	 */
	private class ChooserItem {
		public String Icon;
		public String Menu;
	}
	
	// 뷰에 셋팅되어있는 데이터를 담아두는 ViewHolder
	static class ViewHolder {
		// 아이콘 이미지
		ImageView iconView;
		// 메뉴 텍스트
		TextView menuText;
	}
	
	/**
	 * Adapter for the photo-option dialog list. All rows are built once in the constructor from
	 * two string-array resources looked up by name. The row positions are the item indexes that
	 * dialogClickListener receives, so array order decides which row opens the gallery (0) and
	 * which opens the camera (1).
	 */
	private class ImageChooserAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		private ArrayList<ChooserItem> items = null;
		/**
		 * 기본 생성자. 아이콘 배열과 메뉴 배열을 읽어 선택 항목 목록을 만든다.
		 *
		 * @param context
		 */
		public ImageChooserAdapter(Context context) {
			// These ListPreference instances are never shown. They only turn an array resource ID
			// into a CharSequence[] through setEntryValues(int) and getEntryValues().
			ListPreference images = new ListPreference(context);
			ListPreference menus = new ListPreference(context);
			this.items = new ArrayList<ChooserItem>();
			this.inflater = (LayoutInflater) context.getSystemService(R.equals("", 37));

			R.array arrayClass = new R.array();
			try {
				images.setEntryValues(MNoteUtil.findResourceID(arrayClass, R.equals("", 5)));
				CharSequence[] imageSequences = images.getEntryValues();

				menus.setEntryValues(MNoteUtil.findResourceID(arrayClass, R.equals("", 122)));
				CharSequence[] menuSequences = menus.getEntryValues();

				// The menu array is read with the image array's index, so it needs at least as
				// many entries. A shorter menu array throws ArrayIndexOutOfBoundsException, which
				// the catch below logs, and the adapter keeps only the rows added before the
				// failure.
				for (int i = 0; i < imageSequences.length; i++) {
					ChooserItem item = new ChooserItem();
					item.Icon = imageSequences[i].toString();
					item.Menu = menuSequences[i].toString();
					items.add(item);
				}
			} catch (Exception ex) {
				// A failed lookup or mismatch is only logged. The dialog then shows whatever rows
				// were built, possibly none.
				Log.e(R.equals("", 25), MNoteStringUtil.getPrintStackTrace(ex));
			}
		}

		/**
		 * 보관하고 있는 참조를 해제한다.
		 */
		@Override
		protected void finalize() throws Throwable {
			this.inflater = null;
			this.items = null;
			super.finalize();
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see android.widget.Adapter#getCount()
		 */
		public int getCount() {

			return this.items.size();
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see android.widget.Adapter#getItem(int)
		 */
		public Object getItem(int position) {
			return this.items.get(position);
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see android.widget.Adapter#getItemId(int)
		 */
		public long getItemId(int position) {
			// Positions double as item IDs; the list is fixed after construction, so they never
			// change.
			return position;
		}

		/**
		 * Resolves a drawable by name through MNoteUtil.findResourceID. It returns -1 when the
		 * lookup throws, so one missing icon does not stop the row from being built.
		 */
		private final int getIconResourceId(String imageName) {
			R.drawable imageClass = new R.drawable();
			int result = -1;

			try {
				result = MNoteUtil.findResourceID(imageClass, imageName);
			} catch (Exception e) {
				Log.e(R.equals("", 55), MNoteStringUtil.getPrintStackTrace(e));
			}

			return result;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Standard view recycling. A new row is inflated and its child views are cached in a
			// ViewHolder tag only when no recycled view is supplied. Reused rows skip findViewById
			// and only rebind icon and text.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mnote_image_chooser_list_item, parent, false);
				holder = new ViewHolder();
				holder.iconView = (ImageView) convertView.findViewById(R.id.mnote_image_chooser_icon);
				holder.menuText = (TextView) convertView.findViewById(R.id.mnote_image_chooser_item);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder)convertView.getTag();
			}

			ChooserItem item = (ChooserItem) this.getItem(position);
			holder.iconView.setImageResource(this.getIconResourceId(item.Icon));
			holder.menuText.setText(item.Menu);
			return convertView;
		}

	}

	// 디버그 여부
	private static final boolean debugEnabled = false;
	// 로그 태그
	private static final String tag = "";
	private static final int stateActive = 1;
	private static final int stateNormal = 2;
	// 환경설정에 저장된 값 불러오기 위한 변수
	private SharedPreferences preferences = null;
	// 펜 버튼
	private ToggleButton penButton;
	// 펜 블루투스 주소값. 펜을 연결할때 사용한다.
	private String bluetoothAddress = "".intern();
	// 지우개 버튼.
	private ToggleButton eraserButton;
	/**
	 * Starting paper size. loadSettings replaces it with the value from preferences and passes it
	 * to the pen handler.
	 */
	private MNoteEnum.PaperSize paperSize = MNoteEnum.PaperSize.A4_3Way;
	private EditorHandler handler = null;
	private MNoteMobilePenHandler penHandler = null;
	private MNoteScrollView scrollView = null;
	private MNoteScrollViewInnerLayout drawingLayout = null;
	private MNoteNavigationView navigationView = null;
	/**
	 * -1 means the current note has no database row yet, and saveNote inserts one. Any other value
	 * is updated in place. createNewNote and deleteCurrentNote reset it to -1.
	 */
	private long noteId = -1L;
	/**
	 * File path of the current note. It is empty for a note not yet saved, and saveNote sets it
	 * when it first writes the file.
	 */
	private String notePath = "".intern();
	/**
	 * Update date of the current note, in PATTERN_2 format. It is the pivot for the previous, next
	 * and same-date queries, and after each save it is re-read from the database so it matches the
	 * stored row.
	 */
	private String noteUpdateDate = "".intern();
	/**
	 * Set by the checkbox in the photo-option dialog. It is read when a gallery or camera image
	 * comes back, and createNewNote resets it to false.
	 */
	private boolean fitToScreen = false;
	/**
	 * Writable database, taken from the application helper in onResume. The queries and saves here
	 * all go through it.
	 */
	private SQLiteDatabase database = null;
	/**
	 * Target file for a camera capture. launchCamera creates it, or the camera result's extras
	 * replace it. Both apply methods set it back to null once the image has been used.
	 */
	private File cameraImageFile = null;
	/**
	 * Enabled in initOrientationListener during onCreate and disabled first thing in onDestroy.
	 */
	private MNoteWindowOrientationListener orientationListener = null;
	private ImageChooserAdapter imageChooserAdapter = null;
	////////////////////////////////////////////////////////////////////////////
	// 대화상자 ID
	private final int photoOptionDialogId = 0x000000f0;
	/**
	 * IDs given to showDialog and matched in onCreateDialog's switch. They only need to differ
	 * from one another.
	 */
	private final int progressDialogId = 0x000000f2;
	private final int rotateDialogId = 0x000000f4;
	private final int deleteDialogId = 0x000000ff;
	////////////////////////////////////////////////////////////////////////////
	private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		// Handles taps on the photo-option list: index 0 removes earlier share images and then
		// opens the gallery, index 1 starts the camera, and any other index is ignored.
		public void onClick(DialogInterface dialog, int itemIndex) {
			switch (itemIndex) {
			case 0:
				deleteShareImages();
				pickImageFromGallery();
				break;
			case 1:
				launchCameraFromDialog();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Returns RESULT_OK to the caller and closes. finish leads to onPause, which saves the note
	 * and preferences.
	 */
	private View.OnClickListener finishClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	};
	/**
	 * Keeps the pen and eraser toggles exclusive and sets the matching scroll lock and pen
	 * sub-mode on both the scroll view and the drawing layout. setChecked calls inside it fire
	 * this same listener again when a button's state actually changes, so the branches nest. Each
	 * branch does its own setChecked calls before its mode setters, so its own values are the ones
	 * left in place.
	 */
	private CompoundButton.OnCheckedChangeListener penEraserCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			try {
				if (buttonView == penButton && isChecked) {
					eraserButton.setChecked(false);
					// This call is needed. If the eraser was on, unchecking it above runs the
					// eraser-off branch, which unchecks the pen and switches to scroll. Checking
					// the pen again here re-enters the pen-on branch, and the lines below then
					// settle on LOCK and PEN_SUB_DRAW.
					penButton.setChecked(true);
					scrollView.setScrollMode(MNoteCommonEnums.NoteScrollMode.LOCK);
					drawingLayout.setCurrentNoteScrollMode(MNoteCommonEnums.NoteScrollMode.LOCK);
					drawingLayout.setCurrentPenSubMode(MNoteCommonEnums.PenSubMode.PEN_SUB_DRAW);
				}
				else if (buttonView == penButton && !isChecked) {
					scrollView.setScrollMode(MNoteCommonEnums.NoteScrollMode.SCROLL);
					drawingLayout.setCurrentNoteScrollMode(MNoteCommonEnums.NoteScrollMode.SCROLL);
					drawingLayout.setCurrentPenSubMode(MNoteCommonEnums.PenSubMode.PEN_SUB_NONE);
				}
				else if (buttonView == eraserButton && isChecked) {
					// Unchecking the pen first runs the pen-off branch, which sets SCROLL and
					// PEN_SUB_NONE. The three lines below then replace those with LOCK and
					// PEN_SUB_ERASE.
					penButton.setChecked(false);
					scrollView.setScrollMode(MNoteCommonEnums.NoteScrollMode.LOCK);
					drawingLayout.setCurrentNoteScrollMode(MNoteCommonEnums.NoteScrollMode.LOCK);
					drawingLayout.setCurrentPenSubMode(MNoteCommonEnums.PenSubMode.PEN_SUB_ERASE);
				}
				else if (buttonView == eraserButton && !isChecked) {
					// With the eraser off the pen is also off, so the page scrolls and no stroke
					// mode is active.
					penButton.setChecked(false);
					scrollView.setScrollMode(MNoteCommonEnums.NoteScrollMode.SCROLL);
					drawingLayout.setCurrentNoteScrollMode(MNoteCommonEnums.NoteScrollMode.SCROLL);
					drawingLayout.setCurrentPenSubMode(MNoteCommonEnums.PenSubMode.PEN_SUB_NONE);
				}
				
			} finally {
				// Swipe parsing for page changes is enabled exactly when the scroll view is in
				// SCROLL mode. This runs whichever branch ran, even if a setter threw, so gestures
				// and scrolling stay in step.
				navigationView.setParseGesture(scrollView.getScrollMode() == MNoteCommonEnums.NoteScrollMode.SCROLL);				
			}
		}
	};

	/**
	 * Opens the colour picker in draw mode or the eraser picker in erase mode, passing the current
	 * values. In PEN_SUB_NONE nothing opens. The choice comes back through onActivityResult.
	 */
	private View.OnClickListener penColorClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			MNoteCommonEnums.PenSubMode mode = drawingLayout.getCurrentPenSubMode();
			
			if (mode == MNoteCommonEnums.PenSubMode.PEN_SUB_DRAW) 
			{
				Intent intent = new Intent(MNoteEditor.this, MNoteColorPicker.class);
				intent.setAction(R.equals("", 40));
				intent.putExtra(R.equals("", 48), drawingLayout.getCurrentPenSize());
				intent.putExtra(R.equals("", 17), drawingLayout.getCurrentPenColor());

				startActivityForResult(intent, MNoteCommonConsts.EXECUTE_COLOR_PICKER);
			} 
			else if (mode == MNoteCommonEnums.PenSubMode.PEN_SUB_ERASE) 
			{
				Intent intent = new Intent(MNoteEditor.this, MNoteEraserPicker.class);
				intent.setAction(R.equals("", 120));
				intent.putExtra(R.equals("", 30),
						drawingLayout.getCurrentEraserSize());

				startActivityForResult(intent, MNoteCommonConsts.EXECUTE_ERASER_PICKER);
			}
		}
	};

	/**
	 * Starts caption editing. Setting MODIFY makes the next saveNote write the new title instead
	 * of skipping the note as unchanged.
	 */
	private View.OnClickListener captionClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			((EditText) v).setCursorVisible(true);
			drawingLayout.setNoteUpdateMode(MNoteCommonEnums.UpdateMode.MODIFY);
			setCaptionBackVisible(false);
			showCaptionKeyboard();
		}
	};
	/**
	 * Shows the mirrored caption text when the field loses focus and hides it when the field gains
	 * focus, toggling the cursor as well.
	 */
	private View.OnFocusChangeListener captionFocusListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			EditText caption = (EditText) v;

			if (!hasFocus) {
				caption.setCursorVisible(true);
				setCaptionBackVisible(true);
			}
			else {
				caption.setCursorVisible(false);
				setCaptionBackVisible(false);
			}
		}
	};
	/**
	 * Enter ends caption editing: cursor and keyboard are hidden, the note is marked modified, and
	 * the back text is synced and shown again. Returning true consumes the key, so no line break
	 * reaches the field. Other keys return false and are handled normally.
	 */
	private View.OnKeyListener captionKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean result = false;

			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				hideCaptionCursor();
				hideCaptionKeyboard();
				drawingLayout.setNoteUpdateMode(MNoteCommonEnums.UpdateMode.MODIFY);
				syncCaptionBack();
				setCaptionBackVisible(true);
				result = true;
			}

			return result;
		}
	};
	/**
	 * Focus moving to the drawing area takes the keyboard and cursor away from the caption.
	 */
	private View.OnFocusChangeListener drawingFocusListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			clearCaptionFocus();
		}
	};
	private View.OnClickListener drawingClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			clearCaptionFocus();
		}
	};
	/**
	 * Places three extras on the Activity's own intent before createNewNote reads page information
	 * from it. The count value is one more than the current page count: 4 pages gives 5, leaving
	 * room for the new page.
	 */
	private View.OnClickListener newNoteClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = getIntent();
			intent.putExtra(R.equals("", 112), true);
			intent.putExtra(R.equals("", 64), 0);
			intent.putExtra(R.equals("", 99), navigationView.getPageCount() + 1);
			clearCaptionFocus();
			createNewNote();
		}
	};
	private android.view.View.OnClickListener backgroundClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			openBackgroundPicker();
		}

	};
	/**
	 * Undo and redo are done by the drawing layout. The buttons' enabled state is refreshed by
	 * updateUndoRedoButtons, which onRawStrokesHistoryChanged calls.
	 */
	private android.view.View.OnClickListener undoClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			drawingLayout.UndoDraw();
		}
	};
	
	private android.view.View.OnClickListener redoClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			drawingLayout.RedoDraw();
		}
	};

	/**
	 * 기본 생성자. 멤버변수를 초기화 시킨다.
	 */
	public MNoteEditor() {
		// Starts the pivot date at the current system time, so date queries have a value before
		// any note has loaded.
		this.noteUpdateDate = MNoteDateUtil.getSystemDate(MNoteDateUtil.PATTERN_2);
	}

	/**
	 * 이벤트: 밧데리가 부족할때 발생.
	 * 현재 문서를 저장하도록 한다.
	 */
	@Override
	public void onBatteryLow() {
		// Saves the open note when the battery runs low. saveNoteSafely reports any failure
		// itself.
		saveNoteSafely();
	}


	/**
	 * Drops the references held by this Activity. onDestroy calls it just before super.onDestroy,
	 * so no field here may be used after that.
	 */
	@Override
	protected void clearInstanceVars() {
		super.clearInstanceVars();

		this.penButton 				= null;
		this.eraserButton 			= null;
		this.preferences 			= null;
		this.bluetoothAddress 		= null;
		this.handler 				= null;
		this.penHandler 			= null;
		this.scrollView 			= null;
		this.drawingLayout 			= null;
		this.navigationView 		= null;
		this.notePath 				= null;
		this.noteUpdateDate 		= null;
		this.database 				= null;
		this.cameraImageFile 		= null;
		this.orientationListener 	= null;
		this.imageChooserAdapter 	= null;
		this.dialogClickListener 	= null;
	}

	/**
	 * 블루투스 연결에 실패하였을때 발생되는 이벤트 핸들러 -
	 * 블루투스 소켓 상태를 스크린에 보여준다
	 */
	public void connectFailed() {
		// Each of the four connection-state callbacks looks up the device for the stored address
		// and shows a toast. The toast text is a string resource formatted with the device name
		// after localizeName.
		BluetoothDevice device = getBluetoothDevice();
		showToast(String.format(getResources().getString(R.string.mnote_editor_bt_device_stat_unable_connect), localizeName(device.getName())));
	}

	/**
	 * 블루투스 연결이 되었을때 발생되는 이벤트 핸들러 - 블루투스 소켓 상태를 스크린에 보여준다
	 */
	public void connected() {
		BluetoothDevice device = getBluetoothDevice();
		showToast(String.format(getResources().getString(R.string.mnote_editor_bt_device_stat_connected), localizeName(device.getName())));
	}

	/**
	 * 블루투스 연결중일때 발생되는 이벤트 핸들러 - 블루투스 소켓 상태를 스크린에 보여준다
	 */
	public void connecting() {
		BluetoothDevice device = getBluetoothDevice();
		showToast(String.format(getResources().getString(R.string.mnote_editor_bt_device_stat_connecting), localizeName(device.getName())));
	}

	/**
	 * 블루투스 연결이 끊어졌을때 발생되는 이벤트 핸들러 - 블루투스 소켓 상태를 스크린에 보여준다
	 */
	public void connectionLosted() {
		BluetoothDevice device = getBluetoothDevice();
		showToast(String.format(getResources().getString(R.string.mnote_editor_bt_device_stat_lost_connection), localizeName(device.getName())));
	}


	@Override
	protected void executeDalvikGC() {
		// Logs native heap figures after the parent's collection has run.
		super.executeDalvikGC();
		logNativeHeap();
	}

	/**
	 * 이벤트: 배경 이미지 로딩완료시 발생.
	 * 네비게이션 뷰에 출력되고 있는 데이터를 새롭게 표시해야 한다.
	 */
	public void loadBackgroundComplete() {
		// Refreshes the navigation view once the scroll view reports its background image is
		// loaded.
		this.navigationView.refresh();
	}

	/**
	 * 이벤트: 다음 노트로 이동할때 발생.
	 */
	public void moveToNextPage() {
		// Swipe navigation forward. moveToNextNote saves first and then schedules the load.
		moveToNextNote();
	}

	/**
	 * 이벤트: 이전 페이지로 이동할때 발생.
	 */
	public void moveToPrevPage() {
		// Swipe navigation backward. loadPreviousNote saves first and then schedules the load.
		loadPreviousNote();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, so a cancelled picker leaves everything unchanged.
		// The branches are chosen by request code, and savePreferences runs after whichever branch
		// matched, including the delete dialog and share chooser results.
		if (resultCode == RESULT_OK) {
			
			if (requestCode == MNoteCommonConsts.EXECUTE_COLOR_PICKER) { // from Color Picker
				// A missing colour extra gives 0. A missing size extra falls back to the default
				// pen size resource.
				this.drawingLayout.setCurrentPenColor(data.getIntExtra(R.equals("", 24), 0));
				this.drawingLayout.setCurrentPenSize(data.getIntExtra(R.equals("", 69),
						getResources().getInteger(R.integer.color_picker_default_pen_size)));
			}

			else if (requestCode == MNoteCommonConsts.EXECUTE_ERASER_PICKER) { // from Eraser Picker
				this.drawingLayout.setCurrentEraserSize(data.getIntExtra(R.equals("", 7),
						getResources().getInteger(R.integer.eraser_picker_default_pen_size)));
			}

			else if (requestCode == MNoteCommonConsts.EXECUTE_BACKGROUND_PICKER) { // from Background Picker
				// Only two combinations change the background: colour without shape, or shape
				// without colour. With both flags true or both false, only the angle reset and the
				// MODIFY mark below take effect.
				boolean isShape = data.getBooleanExtra(R.equals("", 62), false);
				boolean isColor = data.getBooleanExtra(R.equals("", 20), false);
				boolean isAsset = data.getBooleanExtra(R.equals("", 32), false);

				// A new background drops any rotation applied to the previous one.
				this.drawingLayout.setInitBackGroundAngle(0);
				this.scrollView.setBackImageAngle(0);
				
				if (isColor && !isShape) {
					this.scrollView.setBackgroundMode(MNoteCommonEnums.BackgroundMode.COLOR);
					this.scrollView.setCurrentBackColorNow(
							data.getIntExtra(R.equals("", 107), 0));
					this.drawingLayout.setCurrentBackGroundShapeMode(false);
					this.drawingLayout.setCurrentBackGroundColor(this.scrollView.getCurrentBackColor());
				}
				else if (!isColor && isShape) {
					String path = data.getStringExtra(R.equals("", 5));
					String name = data.getStringExtra(R.equals("", 72));

					this.drawingLayout.setCurrentBackGroundShapeMode(true);
					this.drawingLayout.setCurrentBackGroundUseAsset(isAsset);
					// The full path is the plain concatenation of path and name, so the picker's
					// path must already end with a separator, as in "dir/" + "a.png".
					this.drawingLayout.setCurrentBackGroundImageFullPath(path + name);

					this.scrollView.setBackgroundMode(MNoteCommonEnums.BackgroundMode.SHAPE);
					this.scrollView.setBackgroundImageNow(isAsset, false, path + name);
				}
				
				this.drawingLayout.setNoteUpdateMode(MNoteCommonEnums.UpdateMode.MODIFY);
			}
			
			else if (requestCode == MNoteCommonConsts.EXECUTE_IMAGE_CAPTURE_CAMERA_APP_TYPE) { //from Camera Activity
				this.drawingLayout.setInitBackGroundAngle(0);
				this.drawingLayout.setCurrentBackGroundFitToScreen(this.fitToScreen);
				this.scrollView.setBackImageAngle(0);
				
				try {
					// When the camera returns no extras, or extras without the key, the picture is
					// expected in cameraImageFile, the output file set by launchCamera. Otherwise
					// that prepared file is deleted if present, and the path read from the extras
					// is used instead.
					if (data == null || data.getExtras() == null || !data.getExtras().containsKey(R.equals("", 52))) {
						applyTempImageBackground();
					}
					else {
						if (this.cameraImageFile != null && this.cameraImageFile.exists()) {
							this.cameraImageFile.delete();
							this.cameraImageFile = null;
						}
						this.cameraImageFile = new File(data.getExtras().getString(R.equals("", 37)));
						applyTempBackgroundAndScan();
					}
				} catch (Exception ex) {
					// A failure while applying the photo is only logged. The background stays as
					// it was, apart from the angle reset above.
					Log.e(R.equals("", 100), MNoteStringUtil.getPrintStackTrace(ex));
				}

			}
			
			else if (requestCode == MNoteCommonConsts.EXECUTE_IMAGE_CAPTURE_CAMERA_SURFACE_TYPE) {
				if (resultCode == Activity.RESULT_OK) {
					try {
						// The surface camera returns the image path as a string extra. For this
						// route the image is not fitted to the screen, whatever the dialog
						// checkbox says.
						this.cameraImageFile = new File(data.getStringExtra(R.equals("", 95)));
						this.drawingLayout.setInitBackGroundAngle(0);
						this.drawingLayout.setCurrentBackGroundFitToScreen(false);
						this.scrollView.setBackImageAngle(0);
						applyTempImageBackground();
					} catch (Exception e) {
						Log.e(R.equals("", 111), MNoteStringUtil.getPrintStackTrace(e));
					}
				}
			}
			
			else if (requestCode == MNoteCommonConsts.EXECUTE_DEL_NOTE_DIALOG) {
				// -1 is the default when the dialog sent no code. Only MR_YES deletes the note.
				int messageWhat = data.getIntExtra(R.equals("", 86), -1);

				if (messageWhat == MNoteDialogConsts.MR_YES) {
					deleteCurrentNote();
				}
			}
			
			else if (requestCode == MNoteCommonConsts.EXECUTE_IMAGE_GALLERY_LIST) { // from select image from gallery
				if (resultCode == Activity.RESULT_OK) {
					// The gallery returns a content URI, which is turned into a file path and
					// applied as a non-asset image background using the current fitToScreen
					// choice.
					String path = MNoteUtil.getImageFilePathFromContentUri(this, data.getData());

					this.scrollView.setBackgroundMode(MNoteCommonEnums.BackgroundMode.SHAPE);
					this.scrollView.setBackgroundImageNow(false, fitToScreen, path);

					this.drawingLayout.setCurrentBackGroundShapeMode(true);
					this.drawingLayout.setCurrentBackGroundUseAsset(false);
					this.drawingLayout.setCurrentBackGroundImageFullPath(path);
					this.drawingLayout.setNoteUpdateMode(MNoteCommonEnums.UpdateMode.MODIFY);
					this.drawingLayout.setCurrentBackGroundFitToScreen(fitToScreen);
				}
			}
			// Stores the possibly changed pen, eraser and background settings, so they carry over
			// to the next note and the next launch.
			savePreferences();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of steps matters here. The window feature must be requested before
		// setContentView. initViews must run before bindViews and loadSettings, which use the
		// views and handlers it assigns. The note itself is only loaded later through the handler.
		super.onCreate(savedInstanceState);

		Log.d(R.equals("", 84), R.equals("", 58));

		// The progress dialog stays up until onDrawCompleted or createNewNote dismisses it.
		showProgressDialog(true);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.mnote_editor_layout);
		initViews();
		initOrientationListener();
		bindViews();
		loadSettings();
		// Listeners are bound by now, so checking the pen runs penEraserCheckedListener and
		// selects drawing mode. The block below then sets the scroll lock directly.
		this.penButton.setChecked(true);
		if (this.penButton.isChecked()) {
			this.scrollView.setScrollMode(MNoteCommonEnums.NoteScrollMode.LOCK);
			this.drawingLayout.setCurrentNoteScrollMode(MNoteCommonEnums.NoteScrollMode.LOCK);
		}

		MNoteUtil.wakeScreenPower(this, R.equals("", 92));
		
		// After a configuration change, the map built by onRetainNonConfigurationInstance is
		// copied back into the intent by restoreState, so the pending load reopens the same note.
		Object previousState = getLastNonConfigurationInstance();

		if (previousState != null) {
			restoreState((HashMap<String, Object>) previousState);
		}

		// Any pending load is removed first so only one runs. It is delayed by 1000 ms. By then
		// layout has normally run, so the scroll view size passed to setDisplayInfo during the
		// load is not zero.
		this.handler.removeMessages(1);
		this.handler.sendEmptyMessageDelayed(1, 1000L);
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialog factory: Android calls it once per ID and then reuses the Dialog it
		// returns. An unknown ID returns null.
		Dialog dialog = null;
		switch (id) {

		case photoOptionDialogId:
			AlertDialog.Builder photoOptionDialogBuilder = null;
			LayoutInflater factory = LayoutInflater.from(this.context);
			View view = factory.inflate(R.layout.mnote_editor_choose_photos_option, null);

			CheckBox checkBox = (CheckBox) view.findViewById(R.id.mnote_editor_choose_photo_option_01);
			// The checkbox writes fitToScreen immediately. The value is read later, when the
			// gallery or camera image comes back.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					fitToScreen = isChecked;
				}
			});

			photoOptionDialogBuilder = new AlertDialog.Builder(this);
			// Row taps reach dialogClickListener with the adapter position. The inflated view
			// carrying the checkbox is added below the list.
			photoOptionDialogBuilder.setAdapter(this.imageChooserAdapter, this.dialogClickListener);
			photoOptionDialogBuilder.setTitle(getResources().getString(R.string.mnote_image_chooser_title));
			photoOptionDialogBuilder.setView(view);
			dialog = photoOptionDialogBuilder.create();
			break;

		case progressDialogId:
			// Spinner with no progress value, shown while a note loads.
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setMessage(getResources().getString(R.string.mnote_progress_wait));
			break;

		case rotateDialogId:
			AlertDialog.Builder rotateDialogBuilder = null;
			rotateDialogBuilder = new AlertDialog.Builder(this);
			rotateDialogBuilder.setTitle(getResources().getString(R.string.mnote_dialog_rotate_background_caption));
			// The tapped index goes to setBackgroundRotation, which reads the same index from the
			// values array. The captions and values arrays must therefore list their entries in
			// the same order.
			rotateDialogBuilder.setItems(R.array.mnote_editor_background_rotate_captions, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					setBackgroundRotation(which);
				}
			});

			dialog = rotateDialogBuilder.create();

			break;

		case deleteDialogId:
			// Confirmation dialog reached by a long press on the eraser button. Yes deletes the
			// current note, and both buttons close the dialog.
			dialog = new AlertDialog.Builder(this).setTitle(
					getResources().getString(R.string.mnote_dialog_question_caption)).setMessage(
					getResources().getString(R.string.mnote_note_delete_text)).setPositiveButton(R.string.mnote_dialog_button_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					deleteCurrentNote();
					dialog.dismiss();
				}
			}).setNegativeButton(R.string.mnote_dialog_button_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}).create();
			break;
		}

		return dialog;
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see android.view.KeyEvent.Callback#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mnote_editor_option_menu, menu);
		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Stops orientation events before teardown. A failure to release the screen wake state is
		// logged without stopping the rest of onDestroy.
		this.orientationListener.disable();
		
		try {
			MNoteUtil.releaseScreenPower();
		} catch (Exception e) {
			Log.e(R.equals("", 115), MNoteStringUtil.getPrintStackTrace(e));
		}

		clearInstanceVars();
		Log.d(R.equals("", 100), R.equals("", 74));

		super.onDestroy();
	}

	/**
	 * Called by the drawing layout when it finishes drawing; it closes the loading spinner.
	 */
	public void onDrawCompleted() {
		showProgressDialog(false);
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.view.View.OnLongClickListener#onLongClick(android.view.View)
	 */
	public boolean onLongClick(View v) {
		// Only the eraser button has a long-press action. Returning true consumes the event, so
		// Android does not also treat the press as a click that would toggle the eraser.
		boolean result = false;

		if (v.getId() == R.id.mnote_editor_footer_eraser_btn) {
			showDeleteDialog();
			result = true;
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onLowMemory()
	 */
	@Override
	public void onLowMemory() {
		// Shows a message and closes the editor. onPause then saves the note on the way out.
		MNoteUtil.showMessage(this, R.equals("", 110), 5000);
		finish();
		super.onLowMemory();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Four menu items open the photo dialog, save to the gallery, share, or open the rotation
		// dialog. Any other item returns false so the framework can handle it.
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.mnote_editor_option_menu_01:
			showDialog(photoOptionDialogId);
			break;

		case R.id.mnote_editor_option_menu_02:
			saveImageToGallery();
			break;

		case R.id.mnote_editor_option_menu_03:
			shareImage();
			break;

		case R.id.mnote_editor_option_menu_04:
			showDialog(rotateDialogId);
			break;

		default:
			result = false;
			break;
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Each time the editor leaves the foreground, the note and settings are saved before
		// super.onPause.
		Log.d(R.equals("", 105), R.equals("", 5));
		saveNoteSafely();
		savePreferences();
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.app.Activity#onPrepareDialog(int, android.app.Dialog)
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}
	
	/**
	 * Called by the drawing layout when its stroke history changes, to refresh the undo and redo
	 * buttons.
	 */
	public void onRawStrokesHistoryChanged() {
		updateUndoRedoButtons();
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(R.equals("", 16), R.equals("", 62));

		// The database and the pen's Bluetooth address are fetched again on each resume, so an
		// address changed while the editor was in the background is picked up.
		openDatabase();
		loadBluetoothAddress();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onRetainNonConfigurationInstance()
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Removes pending load messages so this instance does not load a note while being
		// replaced. It then packs the caption, note identity, page position and the four modes
		// into a map. Modes are stored as ints through toInt so restoreState can turn them back
		// with toEnum.
		this.handler.removeMessages(1);
		this.handler.removeMessages(2);

		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put(R.equals("", 88), getCaptionText());
		map.put(R.equals("", 71), this.notePath);
		map.put(R.equals("", 106), this.noteId);
		map.put(R.equals("", 97), this.noteUpdateDate);
		map.put(R.equals("", 32), navigationView.getCurrentPage());
		map.put(R.equals("", 98), navigationView.getPageCount());
		map.put(R.equals("", 120), MNoteCommonEnums.UpdateMode.toInt(drawingLayout.getNoteUpdateMode()));
		map.put(R.equals("", 26), MNoteCommonEnums.PenMainMode.toInt(drawingLayout.getCurrentPenMainMode()));
		map.put(R.equals("", 88), MNoteCommonEnums.PenSubMode.toInt(drawingLayout.getCurrentPenSubMode()));
		map.put(R.equals("", 26), MNoteCommonEnums.NoteScrollMode.toInt(drawingLayout.getCurrentNoteScrollMode()));

		return map;

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see MNoteMobilePenHandler.MNotePenStrokeHandler#penDown(float, float)
	 */
	public void penDown(float x, float y) {
		// Pen callbacks from MNoteMobilePenHandler pass their coordinates to the drawing layout
		// unchanged.
		this.drawingLayout.penDown(x, y);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see MNoteMobilePenHandler.MNotePenStrokeHandler#penHover(float, float)
	 */
	public void penHover(float x, float y) {
		this.drawingLayout.penHover(x, y);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see MNoteMobilePenHandler.MNotePenStrokeHandler#penMove(float, float)
	 */
	public void penMove(float x, float y) {
		this.drawingLayout.penMove(x, y);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see MNoteMobilePenHandler.MNotePenStrokeHandler#penUp()
	 */
	public void penUp() {
		this.drawingLayout.penUp();
	}

	/**
	 * 블루투스 주소를 환경설정에서 불러온다.
	 */
	private final void loadBluetoothAddress() {

		// With no stored address the value is an empty string.
		this.bluetoothAddress = this.preferences.getString(
				R.equals("", 7),
				"");
	}

	private final void loadPreviousNote() {
		// Saving first matters. saveNote re-reads noteUpdateDate from the database, so the query
		// below pivots on the stored date of the current note.
		saveNoteSafely();

		// 현재 노트 날짜를 기준으로 이전 노트를 조회한다.
		SQLiteQueryBuilder q = new SQLiteQueryBuilder();
		boolean hasPrevious = false;

		q.setTables(R.equals("", 104));
		// Uses the query overload that takes order and limit arguments. The selection text is
		// built by formatting the current update date into a format string.
		Cursor cursor = q.query(this.database,
				new String[] { 
						R.equals("", 48),
						R.equals("", 116),
						R.equals("", 99),
						R.equals("", 85),
						R.equals("", 89)
				},
				String.format(R.equals("", 74), noteUpdateDate),
						null,
						null,
						null,
						R.equals("", 56),
						R.equals("", 64));
		// moveToFirst on an empty cursor only returns false, so calling it before the count check
		// is harmless.
		hasPrevious = cursor.getCount() > 0;
		cursor.moveToFirst();

		try {
			if (hasPrevious) {
				Intent intent = getIntent();

				// The neighbour's id, title, path and date are written as extras on the Activity's
				// own intent, where loadNoteFromIntent reads them.
				intent.putExtra(R.equals("", 67), true);
				intent.putExtra(R.equals("", 88), cursor.getLong(cursor.getColumnIndex(R.equals("", 42))));
				intent.putExtra(R.equals("", 81), cursor.getString(cursor.getColumnIndex(R.equals("", 125))));
				intent.putExtra(R.equals("", 109), cursor.getString(cursor.getColumnIndex(R.equals("", 115))));
				intent.putExtra(R.equals("", 90), cursor.getString(cursor.getColumnIndex(R.equals("", 30))));
			}
			else {
				// With no earlier note, the navigation view is set back to page 0 and redrawn, and
				// nothing else changes.
				this.navigationView.setCurrentPage(0);
				this.navigationView.refresh();
			}

		} finally {
			cursor.close();
		}

		// The load is queued only after the cursor is closed. Removing any queued message 2 first
		// means fast repeated swipes leave a single pending load, which slides in from the left.
		if (hasPrevious) {
			this.handler.removeMessages(2);

			Message message = new Message();
			message.what = 2;
			message.obj = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
			handler.sendMessage(message);
		}

	}

	/**
	 * 상태를 복구한다.
	 *
	 * @param currentState
	 *            상태정보
	 */
	@SuppressWarnings("unchecked")
	private final void restoreState(HashMap<String, Object> currentState) {
		// Reads each value from the retained map, with fallbacks for missing entries: an empty
		// path and date, id -1, the new-note title resource, and page 0 with a count of 0. It
		// writes them onto the intent for the delayed load. The saved modes go straight onto the
		// drawing layout.
		Log.d(R.equals("", 23), R.equals("", 25));

		this.notePath 		= MNoteStringUtil.getNullToString((String) currentState.get(R.equals("", 70)));
		this.noteId 		= MNoteStringUtil.getLong(String.valueOf((Long) currentState.get(R.equals("", 124))), -1L);
		this.noteUpdateDate = MNoteStringUtil.getNullToString((String) currentState.get(R.equals("", 115)));

		Intent intent 		= getIntent();

		String title 		= MNoteStringUtil.getNullToString((String) 	currentState.get(R.equals("", 15)), getResources().getString(R.string.mnote_editor_new_notename));
		int pageNumber 		= MNoteStringUtil.getInt(String.valueOf(	currentState.get(R.equals("", 67))), 0);
		int pageCount 		= MNoteStringUtil.getInt(String.valueOf(	currentState.get(R.equals("", 84))), 0);

		intent.putExtra(R.equals("", 101), true);
		intent.putExtra(R.equals("", 25), title);
		intent.putExtra(R.equals("", 13), true);
		intent.putExtra(R.equals("", 102), this.notePath);
		intent.putExtra(R.equals("", 76), this.noteId);
		intent.putExtra(R.equals("", 96), true);
		intent.putExtra(R.equals("", 122), pageNumber);
		intent.putExtra(R.equals("", 80), pageCount);
		intent.putExtra(R.equals("", 10), this.noteUpdateDate);
		
		drawingLayout.setNoteUpdateMode(MNoteCommonEnums.UpdateMode.toEnum((Integer) currentState.get(R.equals("", 76))));
		drawingLayout.setCurrentPenMainMode(MNoteCommonEnums.PenMainMode.toEnum((Integer) currentState.get(R.equals("", 10))));
		drawingLayout.setCurrentPenSubMode(MNoteCommonEnums.PenSubMode.toEnum((Integer) currentState.get(R.equals("", 12))));
		drawingLayout.setCurrentNoteScrollMode(MNoteCommonEnums.NoteScrollMode.toEnum((Integer) currentState.get(R.equals("", 64))));
		
		// The scroll view takes its mode from the drawing layout, so both agree after restore.
		this.scrollView.setScrollMode(drawingLayout.getCurrentNoteScrollMode());
	}

	private final void initViews() {
		// Creates the preferences, the handler on the UI thread and the pen handler, which reports
		// both socket state and strokes back to this Activity. It also links the drawing layout to
		// its parent scroll view and to this event sink.
		this.preferences = getSharedPreferences(R.equals("", 40), Activity.MODE_PRIVATE);
		this.handler = new EditorHandler();
		this.penHandler = new MNoteMobilePenHandler(this);
		this.penHandler.setBluetoothSocketStateHandler(this);
		this.penHandler.setPenStrokeHandler(this);
		this.scrollView = (MNoteScrollView) findViewById(R.id.mnote_editor_scroll);
		this.drawingLayout = (MNoteScrollViewInnerLayout) findViewById(R.id.mnote_editor_drawing_abstract);
		this.drawingLayout.setMNoteInnerLayoutEvent(this);
		this.drawingLayout.setParentView(scrollView);
		this.navigationView = (MNoteNavigationView) findViewById(R.id.mnote_editor_gesture_overlay);
		this.imageChooserAdapter = new ImageChooserAdapter(this.context);
		// The history is empty at this point, so both undo and redo start disabled.
		updateUndoRedoButtons();
	}

	private final void initOrientationListener() {
		// The listener's orientation callback does nothing here. It is enabled now and stays on
		// until onDestroy disables it.
		this.orientationListener = new MNoteWindowOrientationListener(this,
				SensorManager.SENSOR_DELAY_UI) {

			@Override
			public void onOrientationChanged(int orientation) {

			}
		};
		this.orientationListener.enable();
	}
	
	private final void updateUndoRedoButtons() {
		// Each button is enabled only when its history count is above zero. For example, 2 undo
		// steps and 0 redo steps enable undo only.
		ImageButton undoBtn = (ImageButton) findViewById(R.id.mnote_editor_footer_undo_btn);
		ImageButton redoBtn = (ImageButton) findViewById(R.id.mnote_editor_footer_redo_btn);
		undoBtn.setEnabled(drawingLayout.getDrawingViewUndoCount() > 0);
		redoBtn.setEnabled(drawingLayout.getDrawingViewRedoCount() > 0);
	}

	private final void logIntentExtras(Intent fromIntent) {
		// Logs each extra key on the given intent, one line per key.
		for (String key : fromIntent.getExtras().keySet()) {
			Log.d(R.equals("", 71), String.format(R.equals("", 59), key));
		}
	}

	private final void clearCaptionFocus() {
		EditText caption = (EditText) findViewById(R.id.mnote_editor_header_caption);
		// Does nothing unless the caption has focus. Even then it only hides the keyboard and
		// cursor; focus itself is not moved.
		if (caption.hasFocus()) {
			hideCaptionKeyboard();
			caption.setCursorVisible(false);
		}
	}

	private final void deleteShareImages() {
		// Removes each file in the share directory from the media store and from disk, counting
		// them. A media scan runs only if at least one file was removed. Any failure is logged and
		// the gallery still opens afterwards.
		try {
			String path = getResources().getString(R.string.camera_picture_share_dir);
			File file = new File(path);
			int fileCount = 0;

			if (file.exists()) {
				for (String fileName : file.list()) {
					MNoteUtil.deleteFromShareImageMediaStroe(this,
							String.format(R.equals("", 50), path, fileName));
					MNoteUtil.deleteNoteFile(
							String.format(R.equals("", 113), path, fileName));
					fileCount++;

				}
			}

			if (fileCount > 0) {
				MNoteUtil.startExternalMediaScanner(context);
			}

		} catch (Exception e) {
			Log.e(R.equals("", 101), MNoteStringUtil.getPrintStackTrace(e));
		}
	}

	private final void hideCaptionCursor() {
		EditText caption = (EditText) findViewById(R.id.mnote_editor_header_caption);
		caption.setCursorVisible(false);
	}

	private final void hideCaptionKeyboard() {
		EditText caption = (EditText) findViewById(R.id.mnote_editor_header_caption);
		caption.setCursorVisible(false);
		InputMethodManager imm = (InputMethodManager) caption.getContext().getSystemService(R.equals("", 98));
		if (imm != null) {
			// Uses the decor view's window token, so the keyboard closes whichever view currently
			// holds input.
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	private final void launchCameraFromDialog() {
		launchCamera();
	}

	private final void setBackgroundRotation(int rotationType) {
		try {
			// Turns the dialog index into degrees by reading that index from the values array. For
			// example, index 1 parses the second entry. An index past the array's end or a
			// non-numeric entry throws, and the catch only logs it.
			ListPreference listPreference = new ListPreference(this.context);
			listPreference.setEntryValues(R.array.mnote_editor_background_rotate_values);
			String value = listPreference.getEntryValues()[rotationType].toString();
			int degree = Integer.parseInt(value);
			this.drawingLayout.setNoteUpdateMode(MNoteCommonEnums.UpdateMode.MODIFY);
			this.drawingLayout.setCurrentBackGroundRotate(degree);
		} catch (Exception e) {
			Log.e(R.equals("", 107), e.getLocalizedMessage());
		}
	}

	private final void showCaptionKeyboard() {
		EditText caption = (EditText) findViewById(R.id.mnote_editor_header_caption);
		InputMethodManager imm = (InputMethodManager) caption.getContext().getSystemService(
				R.equals("", 27));
		if (imm != null) {
			// Shows the keyboard only if the input method is not already active for the caption.
			// The header is invalidated so it redraws with the cursor.
			if (!imm.isActive(caption)) {
				caption.setCursorVisible(true);
				imm.showSoftInput(caption, InputMethodManager.SHOW_IMPLICIT);
				TableLayout headerLayout = (TableLayout) findViewById(R.id.mnote_editor_header);
				headerLayout.invalidate();
			}
		}
	}

	private final void syncCaptionBack() {
		EditText caption = (EditText) findViewById(R.id.mnote_editor_header_caption);
		TextView captionBack = (TextView) findViewById(R.id.mnote_editor_header_caption_back);
		// Copies the caption into the text view drawn behind it, which is what shows while the
		// field is not being edited.
		captionBack.setText(caption.getText());
	}

	/**
	 * Sets the editable caption and its mirrored text together, so they never show different
	 * titles.
	 */
	private final void setCaption(String caption) {
		EditText edit = (EditText) findViewById(R.id.mnote_editor_header_caption);
		edit.setText(caption);
		syncCaptionBack();
	}

	private final void setCaptionBackVisible(boolean show) {
		TextView captionBack = (TextView) findViewById(R.id.mnote_editor_header_caption_back);
		if (show) {
			captionBack.setVisibility(View.VISIBLE);
		}
		else {
			captionBack.setVisibility(View.INVISIBLE);
		}
	}

	private final void saveImageToGallery() {
		try {
			// Saves the note, renders it as an image into the next numbered file in the camera
			// directory, and registers that file with the media store. If anything throws, the
			// error is logged and the success message is not shown.
			saveNoteSafely();

			String path = getResources().getString(R.string.camera_default_dir);
			String prefix = getResources().getString(R.string.camera_picture_prefix);
			String extension = getResources().getString(R.string.camera_share_picture_extension);
			File file = MNoteUtil.getNumbericFile(path, prefix, extension);
			String fileName = file.getName();

			drawingLayout.saveForShareImage(path + fileName);
			insertImageIntoMediaStore(path + fileName);

			MNoteUtil.showMessage(this, getResources().getString(R.string.mnote_editor_saved_photos_to_gallery), 3000);
		} catch (Exception e) {
			Log.e(R.equals("", 18), MNoteStringUtil.getPrintStackTrace(e));
		}
	}

	private final boolean saveNoteSafely() {
		boolean result = false;
		try {
			// Returns saveNote's result. When saveNote throws, the error is logged, a message is
			// shown, and false is returned, so callers can carry on. A skipped save (bad media or
			// browse mode) also returns false, but this method shows no extra message then.
			result = saveNote();
		} catch (Exception exception) {
			Log.e(R.equals("", 46), MNoteStringUtil.getPrintStackTrace(exception));
			MNoteUtil.showMessage(this, getResources().getString(R.string.mnote_note_file_not_saved), 5000);
		}
		return result;
	}

	private final void shareImage() {
		try {
			// Saves the note first so the shared image matches it, then shares the media-store URI
			// of a freshly rendered image. If that URI string is null, Uri.parse throws, and the
			// catch logs it.
			saveNoteSafely();

			String path = saveShareImage();
			final Uri uri = Uri.parse(path);

			Intent intent = new Intent();
			intent.setAction(R.equals("", 107));
			intent.putExtra(R.equals("", 95), uri);
			intent.setType(getResources().getString(R.string.camera_share_picture_contents));
			// No branch in onActivityResult matches this request code, so an OK result from the
			// chooser only re-saves preferences.
			startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.mnote_sns_caption)), MNoteCommonConsts.EXECUTE_SNS_CONFIRM_DIALOG);
		} catch (Exception e) {
			Log.e(R.equals("", 59), MNoteStringUtil.getPrintStackTrace(e));
		}
	}

	private final void savePreferences() {

		// Writes pen colour, pen size, eraser size, background colour and background mode. The
		// image source is written only in SHAPE mode; otherwise image keys are removed. commit
		// writes synchronously before returning.
		SharedPreferences.Editor editor = this.preferences.edit();

		editor.putInt(R.equals("", 85), this.drawingLayout.getCurrentPenColor());
		editor.putInt(R.equals("", 67), this.drawingLayout.getCurrentPenSize());
		editor.putInt(R.equals("", 42), this.drawingLayout.getCurrentEraserSize());
		editor.putInt(R.equals("", 73), this.scrollView.getCurrentBackColor());
		editor.putInt(R.equals("", 91), MNoteCommonEnums.BackgroundMode.toInt(this.scrollView.getBackgroundMode()));

		if (this.scrollView.getBackgroundMode() == MNoteCommonEnums.BackgroundMode.SHAPE) {
			editor.putBoolean(R.equals("", 80), this.scrollView.isUseAsset());
			editor.putString(R.equals("", 102), this.scrollView.getBackgroundImagePath());
			editor.putString(R.equals("", 50), this.scrollView.getBackgroundImageName());
		}
		else {
			editor.remove(R.equals("", 102));
			editor.remove(R.equals("", 72));
			editor.remove(R.equals("", 31));
		}

		editor.commit();

	}

	private final void launchCamera() {
		// The output file is created before the camera starts and kept in cameraImageFile. The
		// result handler can then find the picture even if the camera returns no extras.
		this.cameraImageFile = createCameraImageFile();

		Intent intent = new Intent();
		intent.setAction(R.equals("", 64));
		intent.putExtra(R.equals("", 23), Uri.fromFile(this.cameraImageFile));

		startActivityForResult(intent, MNoteCommonConsts.EXECUTE_IMAGE_CAPTURE_CAMERA_APP_TYPE);
	}

	private final void moveToNextNote() {
		// Works like loadPreviousNote in the other direction: save first, then query with the
		// refreshed date as pivot, then fill the intent and queue a load that slides in from the
		// right.
		saveNoteSafely();

		boolean hasNext = false;
		SQLiteQueryBuilder q = new SQLiteQueryBuilder();

		q.setTables(R.equals("", 20));
		Cursor cursor = q.query(
				this.database,
				new String[] {
						R.equals("", 94),
						R.equals("", 35),
						R.equals("", 121),
						R.equals("", 68),
						R.equals("", 64)
				},
				String.format(R.equals("", 126), this.noteUpdateDate),
						null,
						null,
						null,
						R.equals("", 24),
						R.equals("", 2));

		hasNext = cursor.getCount() > 0;
		cursor.moveToFirst();

		try {
			if (hasNext) {
				Intent intent = getIntent();

				intent.putExtra(R.equals("", 76), true);
				intent.putExtra(R.equals("", 54), cursor.getLong(cursor.getColumnIndex(R.equals("", 122))));
				intent.putExtra(R.equals("", 20), cursor.getString(cursor.getColumnIndex(R.equals("", 1))));
				intent.putExtra(R.equals("", 75), cursor.getString(cursor.getColumnIndex(R.equals("", 3))));
				intent.putExtra(R.equals("", 85), cursor.getString(cursor.getColumnIndex(R.equals("", 49))));
			}
			else {
				// With no later note, navigation is pinned to the last page index: 5 pages gives
				// index 4.
				this.navigationView.setCurrentPage(this.navigationView.getPageCount() - 1);
				this.navigationView.refresh();
			}

		} finally {
			cursor.close();
		}

		if (hasNext) {
			this.handler.removeMessages(2);

			Message message = new Message();
			message.what = 2;
			message.obj = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
			handler.sendMessage(message);
		}
	}

	private final void applyTempImageBackground() {
		try {
			// Applies the photo only if the file exists. A failed media scan is logged and the
			// photo is still applied. The finally block clears cameraImageFile on each path, so a
			// later result cannot reuse it.
			if (this.cameraImageFile != null && this.cameraImageFile.exists()) {
				try {
					MNoteUtil.startExternalMediaScanner(context);
				} catch (Exception ex) {
					Log.e(R.equals("", 94), MNoteStringUtil.getPrintStackTrace(ex));
				}
				this.scrollView.setBackgroundMode(MNoteCommonEnums.BackgroundMode.SHAPE);
				this.scrollView.setBackgroundImageNow(false, this.fitToScreen, this.cameraImageFile.getAbsolutePath());

				this.drawingLayout.setCurrentBackGroundShapeMode(true);
				this.drawingLayout.setCurrentBackGroundUseAsset(false);
				this.drawingLayout.setCurrentBackGroundImageFullPath(this.cameraImageFile.getAbsolutePath());
				this.drawingLayout.setNoteUpdateMode(MNoteCommonEnums.UpdateMode.MODIFY);
				this.drawingLayout.setCurrentBackGroundFitToScreen(this.fitToScreen);
			}
		} finally {
			this.cameraImageFile = null;
		}
	}

	private final void applyTempBackgroundAndScan() {
		try {
			// Unlike applyTempImageBackground, this checks only for a non-null file, not that it
			// exists. The media scan runs after the background is applied, and the file reference
			// is cleared at the end.
			if (this.cameraImageFile != null) {
				this.scrollView.setBackgroundMode(MNoteCommonEnums.BackgroundMode.SHAPE);
				this.scrollView.setBackgroundImageNow(false, this.fitToScreen, this.cameraImageFile.getAbsolutePath());

				this.drawingLayout.setCurrentBackGroundShapeMode(true);
				this.drawingLayout.setCurrentBackGroundUseAsset(false);
				this.drawingLayout.setCurrentBackGroundImageFullPath(this.cameraImageFile.getAbsolutePath());
				this.drawingLayout.setNoteUpdateMode(MNoteCommonEnums.UpdateMode.MODIFY);
				this.drawingLayout.setCurrentBackGroundFitToScreen(this.fitToScreen);
				
				try {
					MNoteUtil.startExternalMediaScanner(context);
				} catch (Exception ex) {
					Log.e(R.equals("", 71), MNoteStringUtil.getPrintStackTrace(ex));
				}
			}
		} finally {
			this.cameraImageFile = null;
		}
	}

	private final BluetoothDevice getBluetoothDevice() {
		// Get the local Bluetooth adapter
		BluetoothDevice result = null;
		// Returns null on a device with no Bluetooth adapter. getRemoteDevice throws
		// IllegalArgumentException when the stored address is not a valid Bluetooth address.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		if (adapter != null) {
			result = adapter.getRemoteDevice(bluetoothAddress);
		}

		return result;
	}

	private final void bindViews() {
		// Binds each header and footer control to its listener. The pen and eraser share one
		// listener so the exclusivity logic lives in one place, and the eraser also gets the
		// long-press delete action.
		ImageButton notesButton = (ImageButton) findViewById(R.id.mnote_editor_header_notes_button);
		ImageButton newButton = (ImageButton) findViewById(R.id.mnote_editor_header_caption_new_btn);
		EditText caption = (EditText) findViewById(R.id.mnote_editor_header_caption);

		this.penButton = (ToggleButton) findViewById(R.id.mnote_editor_footer_pen_btn);
		this.eraserButton = (ToggleButton) findViewById(R.id.mnote_editor_footer_eraser_btn);
		this.eraserButton.setOnLongClickListener(this);

		ImageButton changePenColorButton = (ImageButton) findViewById(R.id.mnote_editor_footer_color_btn);
		
		ImageButton undoDrawButton = (ImageButton) findViewById(R.id.mnote_editor_footer_undo_btn);
		ImageButton redoDrawButton = (ImageButton) findViewById(R.id.mnote_editor_footer_redo_btn);
		
		ImageButton backgroundButton = (ImageButton) findViewById(R.id.mnote_editor_footer_background_btn);
		backgroundButton.setOnClickListener(this.backgroundClickListener);
		
		notesButton.setOnClickListener(this.finishClickListener);
		this.penButton.setOnCheckedChangeListener(this.penEraserCheckedListener);
		this.eraserButton.setOnCheckedChangeListener(this.penEraserCheckedListener);
		changePenColorButton.setOnClickListener(this.penColorClickListener);

		caption.setOnClickListener(this.captionClickListener);
		caption.setOnKeyListener(this.captionKeyListener);
		caption.setOnFocusChangeListener(this.captionFocusListener);
		this.drawingLayout.setOnFocusChangeListener(this.drawingFocusListener);
		this.drawingLayout.setOnClickListener(this.drawingClickListener);
		this.navigationView.setOnPageNavigateListener(this);
		this.scrollView.setOnBackgroundLoadListener(this);
		newButton.setOnClickListener(this.newNoteClickListener);

		undoDrawButton.setOnClickListener(this.undoClickListener);
		redoDrawButton.setOnClickListener(this.redoClickListener);
	}

	private final void showToast(String message) {
		// Common toast for the Bluetooth state messages, shown with duration 10000.
		MNoteUtil.showMessage(MNoteEditor.this, message, 10000);
	}

	private final void deleteCurrentNote() {
		boolean result = false;

		try {
			// Deletes the row and the note's files, then clears id and path and drops the page
			// from navigation. It then opens the next note on the same date, or else the previous
			// note, or else closes the editor. Any exception is only logged.
			deleteNoteFromDatabase(this.database);
			
			this.noteId = -1;
			this.notePath = "";
			this.navigationView.deleteCurrentPage();

			result = hasNoteOnDate();
			if (result) {
				moveToNextNote();
			}
			else {
				result = hasPreviousNote();
				if (result) {
					loadPreviousNote();
				}
				else {
					finish();
				}
			}
		} catch (Exception ex) {
			Log.e(R.equals("", 19), R.equals("", 43));
		}
	}

	private void loadSettings() {
		// Pen colour and sizes fall back to resource defaults when not stored.
		this.drawingLayout.setCurrentPenColor(preferences.getInt(R.equals("", 17), getResources().getColor(R.color.color_picker_default_pen_color)));
		this.drawingLayout.setCurrentPenSize(preferences.getInt(R.equals("", 18), getResources().getInteger(R.integer.color_picker_default_pen_size)));
		this.drawingLayout.setCurrentEraserSize(preferences.getInt(R.equals("", 104), getResources().getInteger(R.integer.eraser_picker_default_pen_size)));

		// The paper divider is stored as a float, and 1.0 is treated like "unset" and replaced by
		// the default divider. The value is then truncated to an int, so 3.0f becomes 3, before
		// toEnum maps it to a paper size.
		float size = preferences.getFloat(R.equals("", 96), getResources().getInteger(R.integer.mnote_paper_size_default_divider));

		if (size == 1.0f) {
			size = getResources().getInteger(R.integer.mnote_paper_size_default_divider);
		}

		int divider = (int) size;

		this.paperSize = MNoteEnum.PaperSize.toEnum(divider);
		this.penHandler.setPaperSize(this.paperSize);
		Intent intent = getIntent();
		// A resource flag chooses between the stored background and the built-in default image. In
		// each case the drawing layout's own background is set only when the checked intent extra
		// is false. Otherwise only the scroll view changes.
		if (!getResources().getBoolean(R.integer.mnote_editor_use_default_background)) {
			this.scrollView.setBackgroundMode(MNoteCommonEnums.BackgroundMode.toEnum(preferences.getInt(R.equals("", 67), MNoteCommonEnums.BackgroundMode.toInt(MNoteCommonEnums.BackgroundMode.SHAPE))));
			if (this.scrollView.getBackgroundMode() == MNoteCommonEnums.BackgroundMode.COLOR) {
				// Yellow is the fallback colour when colour mode is stored but no colour is.
				this.scrollView.setCurrentBackColor(preferences.getInt(R.equals("", 126), Color.YELLOW));
				if (!intent.getBooleanExtra(R.equals("", 76), false)) {
					this.drawingLayout.setCurrentBackGroundShapeMode(false);
					this.drawingLayout.setCurrentBackGroundColor(this.scrollView.getCurrentBackColor());
				}
			}
			else if (this.scrollView.getBackgroundMode() == MNoteCommonEnums.BackgroundMode.SHAPE) {
				boolean isAsset = preferences.getBoolean(R.equals("", 97), getResources().getBoolean(R.integer.mnote_editor_default_background_isasset));
				String path = preferences.getString(R.equals("", 41), getResources().getString(R.string.mnote_editor_default_background_path));
				String name = preferences.getString(R.equals("", 43), getResources().getString(R.string.mnote_editor_default_background_file));
				this.scrollView.setBackgroundImage(isAsset, path + name);
				if (!intent.getBooleanExtra(R.equals("", 18), false)) {
					this.drawingLayout.setCurrentBackGroundShapeMode(true);
					this.drawingLayout.setCurrentBackGroundImageFullPath(path + name);
					this.drawingLayout.setCurrentBackGroundUseAsset(isAsset);
				}
			}
		}
		else {
			this.scrollView.setBackgroundMode(MNoteCommonEnums.BackgroundMode.SHAPE);
			boolean isAsset = getResources().getBoolean(R.integer.mnote_editor_default_background_isasset);
			String path = getResources().getString(R.string.mnote_editor_default_background_path);
			String name = getResources().getString(R.string.mnote_editor_default_background_file);
			this.scrollView.setBackgroundImage(isAsset, path + name);
			if (!intent.getBooleanExtra(R.equals("", 10), false)) {
				this.drawingLayout.setCurrentBackGroundShapeMode(true);
				this.drawingLayout.setCurrentBackGroundImageFullPath(path + name);
				this.drawingLayout.setCurrentBackGroundUseAsset(isAsset);
			}
		}

		// The built-in default image is always registered with the scroll view, whichever
		// background was chosen above.
		String path = getResources().getString(R.string.mnote_editor_default_background_path);
		String name = getResources().getString(R.string.mnote_editor_default_background_file);
		this.scrollView.setDefaultAssetBackgroundImage(path + name);

	}

	private final boolean hasPreviousNote() {
		boolean result = false;

		// True when the query for rows relative to the current update date returns any row. Only
		// the count is used.
		SQLiteQueryBuilder q = new SQLiteQueryBuilder();
		q.setTables(R.equals("", 40));
		Cursor cursor = q.query(
				this.database,
				new String[] {
					R.equals("", 123)
				},
				String.format(R.equals("", 57), this.noteUpdateDate),
						null,
						null,
						null,
						R.equals("", 106),
						R.equals("", 52)
		);

		cursor.moveToFirst();
		try {
			result = cursor.getCount() > 0;
		} finally {
			cursor.close();
		}

		return result;
	}

	private String localizeName(String name) {
		// A null name becomes an empty string. A string resource whose name is built from a format
		// string and the current language code wins when found: a lookup result above -1 replaces
		// the device name entirely. Lookup errors are logged and the trimmed name is kept.
		String result = name == null ? "" : name.trim();
		R.string str = new R.string();
		String language = Locale.getDefault().getLanguage();
		String resourceName = String.format(R.equals("", 49), language);

		try {
			int resourceID = MNoteUtil.findResourceID(str, resourceName);
			if (resourceID > -1) {
				result = getResources().getString(resourceID);
			}
		} catch (Exception e) {
			Log.e(R.equals("", 119), MNoteStringUtil.getPrintStackTrace(e));
		}

		return result;
	}

	private void logNativeHeap() {
		// Logs native heap size, allocated bytes and free bytes in one formatted line.
		String message = String.format(R.equals("", 46),
				Debug.getNativeHeapSize(), Debug.getNativeHeapAllocatedSize(), Debug.getNativeHeapFreeSize());

		Log.i(R.equals("", 117), message);
	}

	private void deleteNoteFromDatabase(SQLiteDatabase db) {
		boolean deleted = false;
		// The flag separates the two steps. An exception before the database delete finishes is
		// rethrown to the caller. An exception from removing the note's files afterwards is only
		// logged, since the row is already gone.
		try {
			
			MNoteDataBaseHelper.deleteNote(db, this.noteId);
			deleted = true;
			this.drawingLayout.deleteHasFiles();
			
		} catch (Exception exception) {
			Log.e(R.equals("", 23), R.equals("", 73));
			if (!deleted) {
				throw exception;
			}
		}
	}

	private final boolean saveNote() throws Exception {
		boolean saved = false;
		boolean checkMedia = false;
		// Saving is skipped, with a message, when external storage is badly removed, being
		// checked, read-only, unformatted or unmountable. Mounted and shared states fall through
		// to the save. Browse mode also skips the save, because nothing has changed since the last
		// save or load.
		MNoteCommonEnums.ExternalStorageState state = MNoteUtil.checkExternalStorageState();

		switch (state) {
			case MEDIA_BAD_REMOVAL: // 외부메모리 잘못 탈착
				MNoteUtil.showMessage(this, getResources().getString(R.string.mnote_editor_media_bad_removal_cant_save), 3000);
				checkMedia = true;
				break;
			case MEDIA_CHECKING: // 외부메모리 체크중
				MNoteUtil.showMessage(this, getResources().getString(R.string.mnote_editor_media_checking), 3000);
				checkMedia = true;
				break;
			case MEDIA_MOUNTED_READ_ONLY: // 외부 메모리 접근가능 그러나
				// Read only
				MNoteUtil.showMessage(this, getResources().getString(R.string.mnote_editor_media_mounted_read_only), 3000);
				checkMedia = true;
				break;
			case MEDIA_NOFS: // 외부메모리 잘못 인식
				MNoteUtil.showMessage(this, getResources().getString(R.string.mnote_editor_media_nofs), 3000);
				checkMedia = true;
				break;
			case MEDIA_SHARED: // 대용량 저장장치로 사용중
				break;
			case MEDIA_UNMOUNTABLE: // 사용불가
				MNoteUtil.showMessage(this, getResources().getString(R.string.mnote_editor_media_unmountable), 3000);
				checkMedia = true;
				break;
			default:
				break;
		}

		if (checkMedia
				|| drawingLayout.getNoteUpdateMode() == MNoteCommonEnums.UpdateMode.BROWSE) {
			return saved;
		}

		EditText caption = (EditText) findViewById(R.id.mnote_editor_header_caption);

		try {
			// New note: the directory is created if needed, the next numbered file is picked, and
			// the file is written before the database insert. The id and the stored update date
			// are then read back, so later updates and date queries use the database's values.
			if (this.noteId == -1) {
				String path = getResources().getString(R.string.mnote_editor_file_dir);
				String prefix = getResources().getString(R.string.mnote_editor_file_prefix);
				String extension = getResources().getString(R.string.mnote_editor_file_extension);

				MNoteUtil.checkAndCreateDir(path);

				File file = MNoteUtil.getNumbericFile(path, prefix,
						extension);
				String fileName = file.getName();

				drawingLayout.saveToFile(caption.getText().toString(), path
						+ fileName);

				byte[] thumbImageBytes = drawingLayout.getThumbnailImageBytes();

				try {
					String currentDate = MNoteDateUtil.formatDate(new Date(), MNoteDateUtil.PATTERN_2);

					MNoteDataBaseHelper.insertNote(this.database, caption.getText().toString(), path + fileName, currentDate, thumbImageBytes);

					drawingLayout.setNoteUpdateMode(MNoteCommonEnums.UpdateMode.BROWSE);
					this.noteId = MNoteDbUtil.getInsertedRowId(this.database);
					notePath = path + fileName;
					noteUpdateDate = MNoteDbUtil.getInsertedUpdateDate(this.database, this.noteId);
					saved = true;
				} catch (Exception e) {
					Log.e(R.equals("", 33), MNoteStringUtil.getPrintStackTrace(e));
					e.printStackTrace();
					saved = false;
					// The insert failure is rethrown. The outer catch logs it again and rethrows
					// it to saveNoteSafely.
					throw e;
				}
			}
			else {
				// Existing note: the row and thumbnail are updated first, then the file is
				// rewritten. The stored update date is then re-read so the navigation queries
				// pivot on it.
				byte[] thumbImageBytes = drawingLayout.getThumbnailImageBytes();
				String currentDate = MNoteDateUtil.formatDate(new Date(), MNoteDateUtil.PATTERN_2);

				MNoteDataBaseHelper.updateNote(this.database, caption.getText().toString(), currentDate, this.noteId, thumbImageBytes);
				drawingLayout.saveToFile(caption.getText().toString(),	this.notePath);
				this.noteUpdateDate = MNoteDbUtil.getInsertedUpdateDate(this.database, this.noteId);
				drawingLayout.setNoteUpdateMode(MNoteCommonEnums.UpdateMode.BROWSE);
				saved = true;
			}
		} catch (Exception e) {
			Log.e(R.equals("", 96), MNoteStringUtil.getPrintStackTrace(e));
			e.printStackTrace();
			saved = false;
			throw e;
		}

		return saved;
	}

	private final String getCaptionText() {
		// Current caption text, saved into the state map on configuration change.
		EditText caption = (EditText) findViewById(R.id.mnote_editor_header_caption);
		return caption.getText().toString();
	}

	private final void loadNoteFromIntent() {
		try {
			// Swipes are turned off while loading. The list-load path turns them back on at its
			// end according to the scroll mode, and createNewNote does the same.
			navigationView.setParseGesture(false);
			boolean checkMedia = false;
			MNoteCommonEnums.ExternalStorageState state = MNoteUtil.checkExternalStorageState();

			// Unlike saveNote, read-only storage is accepted here, since loading only reads. Bad
			// removal, checking, unformatted and unmountable storage show a message, and a new
			// empty note is opened instead.
			switch (state) {
				case MEDIA_BAD_REMOVAL: // 외부메모리 잘못 탈착
					MNoteUtil.showMessage(this, getResources().getString(R.string.mnote_editor_media_bad_removal), 3000);
					checkMedia = true;
					break;
					
				case MEDIA_CHECKING: // 외부메모리 체크중
					MNoteUtil.showMessage(this, getResources().getString(R.string.mnote_editor_media_checking), 3000);
					checkMedia = true;
					break;
					
				case MEDIA_MOUNTED: // 외부 메모리 접근가능
					break;
					
				case MEDIA_MOUNTED_READ_ONLY:
					break; 
					
				case MEDIA_NOFS: // 외부메모리 잘못 인식
					MNoteUtil.showMessage(this, getResources().getString(R.string.mnote_editor_media_nofs), 3000);
					checkMedia = true;
					break;
					
				case MEDIA_SHARED: // 대용량 저장장치로 사용중
					break;
					
				case MEDIA_UNMOUNTABLE: // 사용불가
					MNoteUtil.showMessage(this, getResources().getString(R.string.mnote_editor_media_unmountable), 3000);
					checkMedia = true;
					break;
					
				default:
					break; 
			}

			if (checkMedia) {
				createNewNote();
				return;
			}

			Intent intent = getIntent();

			boolean fromList = intent.getBooleanExtra(R.equals("", 37),	false);

			// Without the list flag, the editor starts a new note. Otherwise it reads the note id,
			// path, title, date and page values from the intent's extras.
			if (!fromList) {
				try {
					createNewNote();
				} catch (Exception e) {
					Log.e(R.equals("", 95), MNoteStringUtil.getPrintStackTrace(e));
				}
			}
			else {
				intent.putExtra(R.equals("", 49), false);

				String caption = intent.getStringExtra(R.equals("", 33));

				this.notePath = intent.getStringExtra(R.equals("", 92));
				this.noteId = intent.getLongExtra(R.equals("", 56), -1L);

				String date = intent.getStringExtra(R.equals("", 7));

				// A missing or empty date falls back to the current system time, so the pivot for
				// navigation is never empty.
				if (date != null && date.length() > 0) {
					try {
						this.noteUpdateDate = date;
					} catch (Exception e) {
						Log.e(R.equals("", 112), MNoteStringUtil.getPrintStackTrace(e));
					}
				}
				else {
					try {
						this.noteUpdateDate = MNoteDateUtil.getSystemDate(MNoteDateUtil.PATTERN_2);
					} catch (Exception e) {
						Log.e(R.equals("", 42), MNoteStringUtil.getPrintStackTrace(e));
					}
				}

				int pageNumber = intent.getIntExtra(R.equals("", 126), 0);
				int pageCount = intent.getIntExtra(R.equals("", 20), 0);
				boolean initPageInformation = intent.getBooleanExtra(R.equals("", 83), false);
				// A page-info flag is cleared on the intent after being read.
				intent.putExtra(R.equals("", 44), false);

				try {
					// If the file fails to load, the spinner is dismissed, with errors ignored in
					// case it is not showing, a message is shown, and the exception goes to the
					// outer catch. The page info and gesture steps below are then skipped.
					this.drawingLayout.loadFromFile(this.notePath);
				} catch (Exception e) {
					try {
						dismissDialog(progressDialogId);
					} catch (Exception e2) {
					}
					MNoteUtil.showMessage(this, getResources().getString(R.string.mnote_editor_load_note_file), 5000);
					throw e;
				}

				// The pen handler gets the scroll view's current size after the note is loaded.
				this.penHandler.setDisplayInfo(this.scrollView.getWidth(), this.scrollView.getHeight());
				setCaption(caption);

				// Page number and count are applied only when the flag asks for it. Otherwise the
				// navigation view keeps its position.
				if (initPageInformation) {
					this.navigationView.setCurrentPage(pageNumber);
					this.navigationView.setPageCount(pageCount);
				}

				navigationView.setParseGesture(scrollView.getScrollMode() == MNoteCommonEnums.NoteScrollMode.SCROLL);
				navigationView.refresh();
			}

			executeDalvikGC();
		} catch (Exception ex) {
			Log.e(R.equals("", 36), MNoteStringUtil.getPrintStackTrace(ex));
		}
	}

	private final void openDatabase() {
		// Writable database from the application's shared helper.
		this.database = ((MNoteApp) getApplication()).dbHelper
				.getWritableDatabase();
	}

	private final void showProgressDialog(boolean show) {
		// Dismissing a managed dialog that was never shown throws IllegalArgumentException. Errors
		// are ignored both ways, so calling this twice or before showing is harmless.
		if (!show) {
			try {
				dismissDialog(progressDialogId);
			} catch (Exception ex) {
			}
		}
		else {
			try {
				showDialog(progressDialogId);
			} catch (Exception ex) {
			}
		}
	}

	private final String saveShareImage() throws Exception {
		// Renders the note into the next numbered file in the share directory (the one
		// deleteShareImages clears). It returns the media-store URI string, or null if the insert
		// failed.
		String path = getResources().getString(R.string.camera_picture_share_dir);
		File file = MNoteUtil.getNumbericFile(path,	getResources().getString(R.string.camera_share_picture_prefix),
				getResources().getString(R.string.camera_share_picture_extension));
		String fileName = file.getName();
		drawingLayout.saveForShareImage(path + fileName);

		return insertImageIntoMediaStore(path + fileName);
	}

	private final String insertImageIntoMediaStore(
			String fullQualifiedFilePath) throws FileNotFoundException {
		String imageUri = null;
		File file = new File(fullQualifiedFilePath);

		// Describes the file to the media store by title, type, name, path and size. A null insert
		// result leaves imageUri null, and then no broadcast is sent.
		ContentValues values = new ContentValues();
		values.put(R.equals("", 65),	getResources().getString(R.string.mnote_image_store_default_title));
		values.put(R.equals("", 8), R.equals("", 81));
		values.put(R.equals("", 41), file.getName());
		values.put(R.equals("", 15), file.getAbsolutePath());
		values.put(R.equals("", 107), file.length());

		Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		if (uri != null) {
			imageUri = uri.toString();
		}
		if (imageUri != null) {
			uri = Uri.parse(imageUri);
			sendBroadcast(new Intent(R.equals("", 86), uri));
		}
		return imageUri;
	}

	private final void pickImageFromGallery() {
		// Opens an image picker on external images. The result returns under
		// EXECUTE_IMAGE_GALLERY_LIST.
		Intent intent = new Intent(R.equals("", 114));
		intent.setType(R.equals("", 113));
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, MNoteCommonConsts.EXECUTE_IMAGE_GALLERY_LIST);
	}

	private final File createCameraImageFile() {
		String path = getResources().getString(R.string.camera_picture_default_dir);
		String prefix = getResources().getString(R.string.camera_picture_prefix);
		String extension = getResources().getString(R.string.camera_picture_extension);
		File dir = new File(path);

		// A failure to create the directory is only logged. A numbered file in that path is
		// returned anyway.
		if (!dir.exists()) {
			boolean mkDirs = dir.mkdirs();
			if (!mkDirs) {
				Log.e(getClass().getSimpleName(), String.format(R.equals("", 114), path));
			}
		}

		return MNoteUtil.getNumbericFile(path, prefix, extension);
	}

	private final void createNewNote() {
		// The order matters: the current note is saved before its id, path and date are reset, or
		// its changes would be lost. After the reset, the next saveNote inserts a fresh row.
		showProgressDialog(false);
		this.navigationView.setParseGesture(false);

		saveNoteSafely();
		try {
			String updateDate = MNoteDateUtil.getSystemDate(MNoteDateUtil.PATTERN_2);
			this.fitToScreen = false;
			EditText caption = (EditText) findViewById(R.id.mnote_editor_header_caption);
			caption.setText(R.string.mnote_editor_new_notename);
			this.noteId = -1;
			this.notePath = "";
			this.noteUpdateDate = updateDate;
			Intent intent = getIntent();
			intent.putExtra(R.equals("", 118), false);


			try {
				int pageNumber = intent.getIntExtra(R.equals("", 115), 0);
				int pageCount = intent.getIntExtra(R.equals("", 27), 0);
				boolean initPageInformation = intent.getBooleanExtra(R.equals("", 114), false);
				intent.putExtra(R.equals("", 117), false);

				// Clears all drawing views, creates an empty default one, and forces drawing mode.
				// Page info is applied only when the flag was set, and the undo and redo buttons
				// are refreshed for the empty history.
				this.drawingLayout.removeAll();
				drawingLayout.createDefaultDrawingView();
				selectPenMode();

				if (initPageInformation) {
					this.navigationView.setCurrentPage(pageNumber);
					this.navigationView.setPageCount(pageCount);
				}

				updateUndoRedoButtons();
				this.penHandler.setDisplayInfo(this.scrollView.getWidth(), this.scrollView.getHeight());

			} catch (Exception e) {
				Log.e(R.equals("", 95), MNoteStringUtil.getPrintStackTrace(e));
			}
			
		} finally {
			// Runs even if the reset failed, so swipes come back according to the scroll mode and
			// the navigation view redraws.
			navigationView.setParseGesture(scrollView.getScrollMode() == MNoteCommonEnums.NoteScrollMode.SCROLL);
			navigationView.refresh();
		}
	}

	private final void selectPenMode() {
		// Calls the listener directly instead of setChecked(true). setChecked fires nothing when
		// the pen is already checked, and this call always runs the pen-on branch and its mode
		// setters.
		this.penEraserCheckedListener.onCheckedChanged(this.penButton, true);
	}

	private final boolean hasNoteOnDate() {
		boolean result = false;

		// True when the query for rows relative to the current update date returns any row.
		// deleteCurrentNote uses it to decide whether to move to the next note.
		SQLiteQueryBuilder q = new SQLiteQueryBuilder();
		q.setTables(R.equals("", 92));
		Cursor cursor = q.query(
				this.database,
				new String[] {
					R.equals("", 109),
				},
				String.format(R.equals("", 90), this.noteUpdateDate),
						null,
						null,
						null,
						R.equals("", 2),
						R.equals("", 81)
		);

		cursor.moveToFirst();
		try {
			result = cursor.getCount() > 0;
		} finally {
			cursor.close();
		}

		return result;
	}

	private final void showDeleteDialog() {
		showDialog(deleteDialogId);
	}

	
	private final void openBackgroundPicker() {
		// Passes the current background colour and pen colour to the background picker. The result
		// returns under EXECUTE_BACKGROUND_PICKER.
		int color = scrollView.getCurrentBackColor();

		Intent intent = new Intent(this, MNoteBackgroundPicker.class);
		intent.setAction(R.equals("", 103));
		intent.putExtra(R.equals("", 67), color);
		intent.putExtra(R.equals("", 106), drawingLayout.getCurrentPenColor());

		startActivityForResult(intent, MNoteCommonConsts.EXECUTE_BACKGROUND_PICKER);
	}
}
