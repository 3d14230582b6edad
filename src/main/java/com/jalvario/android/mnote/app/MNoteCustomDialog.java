/*
 * Shows a message box as an activity. The caller's intent extras pick an icon, a button set, a
 * title, a text and an optional bundle, and onCreate turns them into window features, layout and
 * buttons. Each button listener puts a result code under an extra key, sets RESULT_OK and
 * finishes, so the caller tells choices apart by the extra rather than by the result code. The OK
 * and YES listeners also return the caller's bundle when one was given.
 */
package com.jalvario.android.mnote.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.consts.MNoteDialogConsts;

public class MNoteCustomDialog extends MNoteAbstractActivity  {

	public static final String DIALOG_RESULT = "result";
	
	public static final String EXT_VAL_ICON_NM = "icon";
	public static final String EXT_VAL_CAPT_NM = "caption";
	public static final String EXT_VAL_TEXT_NM = "text";
	public static final String EXT_VAL_BTNS_NM = "buttons";
	public static final String EXT_VAL_BUNDLE = "bundle";
		
	/**
	 * View ids given to the buttons built in createButtons; they are small local numbers, not
	 * resource ids.
	 */
	private static final int BUTTON_ID_OK = 0;
	private static final int BUTTON_ID_CANCEL = 1;
	private static final int BUTTON_ID_YES = 2;
	private static final int BUTTON_ID_NO = 3;
	private static final int BUTTON_ID_RETRY = 4;
	
	private String text = null;
	private String title = null;
	private Bundle bundle = null;
	
	/**
	 * Defaults used when the intent supplies no usable value: a single OK button and no icon.
	 */
	private int buttonsType = MNoteDialogConsts.MB_BTN_OK;
	private int iconType = MNoteDialogConsts.MB_ICON_NONE;
	
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The caller's bundle is passed back with the answer so the caller can tell what the
			// confirmation referred to.
			if(bundle != null) {
				intent.putExtra(R.equals("", 86), bundle);
			}
			intent.putExtra(R.equals("", 27), MNoteDialogConsts.MR_OK);
			setResult(RESULT_OK, intent);
			finish();
		}		
	};
	
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Cancel still reports RESULT_OK; the choice lives only in the extra.
			intent.putExtra(R.equals("", 110), MNoteDialogConsts.MR_CANCEL);
			setResult(RESULT_OK, intent);
			finish();
		}		
	};
	
	private View.OnClickListener yesClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			if(bundle != null) {
				intent.putExtra(R.equals("", 86), bundle);
			}
			intent.putExtra(R.equals("2$16(1", 64), MNoteDialogConsts.MR_YES);
			setResult(RESULT_OK, intent);
			finish();
		}		
	};
	
	private View.OnClickListener noClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra(R.equals("", 4), MNoteDialogConsts.MR_NO);
			setResult(RESULT_OK, intent);
			finish();
		}		
	};
	
	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra(R.equals("", 19), MNoteDialogConsts.MR_RETRY);
			setResult(RESULT_OK, intent);
			finish();
		}		
	};
	
	private final void readIntentExtras() {
		Intent intent = getIntent();
		
		int extType;
		int btnType;
		
		// The icon extra is kept only if it equals one of the three icon constants; a missing
		// extra reads as -1 and leaves iconType at none.
		extType = intent.getIntExtra(R.equals("", 64), -1);
		if((extType > -1) && 
				((extType == MNoteDialogConsts.MB_ICON_ALERT) || (extType == MNoteDialogConsts.MB_ICON_INFO) || (extType == MNoteDialogConsts.MB_ICON_NONE))) {
			
			iconType = extType;	
		}
		
		// Any non-negative button type is taken as is; a value matching none of the four cases in
		// createButtons adds no button.
		btnType = intent.getIntExtra(R.equals(":,./33-", 120), -1);
		if(btnType > -1) {
			buttonsType = btnType;
		}
		
		// Title and text stay null when their extras are absent, and applyTitleAndText then leaves
		// the window title and the layout text as they are.
		title = intent.getStringExtra(R.equals("74&#164", 116));
		text = intent.getStringExtra(R.equals("", 121));
		
		bundle = intent.getBundleExtra(R.equals("1!;2;=", 115));
	}
	
	private final void applyIconFeature() {

		// Sets the drawable only when an icon was requested, matching the feature asked for in
		// requestFeatures.
		if(iconType != MNoteDialogConsts.MB_ICON_NONE) {
			Window window = getWindow();
			if(iconType == MNoteDialogConsts.MB_ICON_INFO) {
				window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
			}
			else if(iconType == MNoteDialogConsts.MB_ICON_ALERT) {
				window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_alert);
			}	
		}
	}
	
	private final void createButtons() {
		
		// The row fills the table while each button wraps its content; setWidth and setHeight
		// below give sizes in pixels.
		TableRow.LayoutParams lpTbl = new TableRow.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT);
		
		TableRow.LayoutParams lpRow = new TableRow.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		TableRow row = (TableRow)findViewById(R.id.mnote_dialog_buttons_row);
		
		row.setLayoutParams(lpTbl);
		
		// Two-button sets are added by explicit index, the first button at 0 (left) and the second
		// at 1 (right).
		if(buttonsType == MNoteDialogConsts.MB_BTN_OK) {
			Button btnOk = new Button(context);
			btnOk.setId(BUTTON_ID_OK);
			btnOk.setText(R.string.mnote_dialog_button_ok);
			btnOk.setWidth(100);
			btnOk.setHeight(35);
			btnOk.setLayoutParams(lpRow);
			btnOk.setOnClickListener(okClickListener);
			
			row.addView(btnOk);
		}
		else if(buttonsType == MNoteDialogConsts.MB_BTN_OKCANCEL) {
			
			//OK버튼을 왼쪽에, 그리고 CANCEL버튼을 오른쪽에 출력한다.
			
			//왼쪽 OK버튼
			Button btnOk = new Button(context);
			btnOk.setId(BUTTON_ID_OK);
			btnOk.setText(R.string.mnote_dialog_button_ok);
			btnOk.setWidth(100);
			btnOk.setHeight(35);
			btnOk.setLayoutParams(lpRow);
			btnOk.setOnClickListener(okClickListener);
						
			row.addView(btnOk, 0);
			
			//오른쪽 CANCEL버튼
			Button btnCancel = new Button(context);
			btnCancel.setId(BUTTON_ID_CANCEL);
			btnCancel.setText(R.string.mnote_dialog_button_cancel);
			btnCancel.setHeight(35);
			btnCancel.setLayoutParams(lpRow);
			btnCancel.setOnClickListener(cancelClickListener);
			
			row.addView(btnCancel, 1);
		}
		
		else if(buttonsType == MNoteDialogConsts.MB_BTN_YESNO) {
		
			//왼쪽 YES버튼
			Button btnYes = new Button(context);
			btnYes.setId(BUTTON_ID_YES);
			btnYes.setText(R.string.mnote_dialog_button_yes);
			btnYes.setWidth(100);
			btnYes.setHeight(35);
			btnYes.setLayoutParams(lpRow);
			btnYes.setOnClickListener(yesClickListener);
						
			row.addView(btnYes, 0);
			
			//오른쪽 NO버튼
			Button btnNo = new Button(context);
			btnNo.setId(BUTTON_ID_NO);
			btnNo.setText(R.string.mnote_dialog_button_no);
			btnNo.setWidth(100);
			btnNo.setHeight(35);
			btnNo.setLayoutParams(lpRow);
			btnNo.setOnClickListener(noClickListener);
			
			row.addView(btnNo, 1);
		}
		else if(buttonsType == MNoteDialogConsts.MB_BTN_RETRYCANCEL) {
			
			//왼쪽 RETRY버튼
			Button btnRty = new Button(context);
			btnRty.setId(BUTTON_ID_RETRY);
			btnRty.setText(R.string.mnote_dialog_button_retry);
			btnRty.setWidth(100);
			btnRty.setHeight(35);
			btnRty.setLayoutParams(lpRow);
			btnRty.setOnClickListener(retryClickListener);
						
			row.addView(btnRty, 0);
			
			//오른쪽 CANCEL버튼
			Button btnCancel = new Button(context);
			btnCancel.setId(BUTTON_ID_CANCEL);
			btnCancel.setText(R.string.mnote_dialog_button_cancel);
			btnCancel.setWidth(100);
			btnCancel.setHeight(35);
			btnCancel.setLayoutParams(lpRow);
			btnCancel.setOnClickListener(cancelClickListener);
			
			row.addView(btnCancel, 1);
		}
	}
	
	/**
	 * Null title or text leaves the matching view untouched.
	 */
	private final void applyTitleAndText() {
		
		//Apply Title
		if(title!=null) {
			setTitle(title);
		}
		
		if(text!=null) {
			//Apply Text
			TextView txtMsg = (TextView)findViewById(R.id.mnote_dialog_text);
			txtMsg.setText(text);	
		}
		
	}

	/**
	 * Must run before setContentView, because a window feature cannot be requested once content
	 * has been set.
	 */
	private final void requestFeatures() {
		if(iconType != MNoteDialogConsts.MB_ICON_NONE) {
			requestWindowFeature(Window.FEATURE_LEFT_ICON);
		}
	}
	
	/**
	 * Drops the strings and the bundle on destroy; the int types keep their values.
	 */
	@Override
	protected void clearInstanceVars() {
		
		text = null;
		title = null;
		bundle = null;
		
	}

	/**
	 * Extras are read first because requestFeatures depends on iconType; the icon drawable is
	 * applied last, once the content view exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		readIntentExtras();
		requestFeatures();
		
		setContentView(R.layout.dialog_layout);
		
		createButtons();
		applyTitleAndText();
		applyIconFeature();
			
	}
}
