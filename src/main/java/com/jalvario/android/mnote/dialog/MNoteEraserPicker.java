/*
 * Lets the user choose an eraser size and returns it to the caller on OK. The size is shown both
 * as text and as an icon whose width and height in pixels equal the size. Taps on the side buttons
 * change the size by a small step and long presses by a larger one, each clamped to resource
 * bounds, and every change goes through updateIcon to redraw the label and the icon. Activity
 * preferences carry the size across pause and resume and are cleared on create, OK and cancel.
 */
package com.jalvario.android.mnote.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.app.MNoteAbstractActivity;

public class MNoteEraserPicker extends MNoteAbstractActivity {
	public static final String CHOOSE_ERASER_PICKER_ACTION = "com.jalvario.android.mnote.action.CHOOSE_COLOR_PICKER";
	public static final String ERASER_PICKER_RESULT = "mnote_color_picker_result";
	public static final String ERASER_PICKER_RESULT_PENSIZE = "mnote_color_picker_result_pensize";
	
	private int penSize = 1;
	private int maxPenSize = 0;
	private int minPenSize = 0;
	/**
	 * Increments for a tap and a long press; a result past a bound is clamped to it.
	 */
	private int penSizeStep = 2;
	private int penSizeLongStep = 10;
	
	/**
	 * A single params object, built in readIntentExtras and resized in place by updateIcon.
	 */
	private ImageView eraserIcon;
	private LinearLayout.LayoutParams iconLayoutParams = null;
	
	private View.OnClickListener penSizeUpListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(penSize == maxPenSize) {
				return;
			}
			
			// Example: with a max of 50, a size of 49 plus a tap gives 51, which is clamped to 50,
			// and the next tap returns early.
			penSize += penSizeStep;
			if(penSize > maxPenSize) {
				penSize = maxPenSize;
			}
			updateIcon();
		}
	};
	
	private View.OnLongClickListener penSizeUpLongListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			boolean longClickHandled = false;
			if(penSize == maxPenSize) {
				// If the pen size is already at the maximum then leave the event unhandled.
				longClickHandled = false;
			} else {
				// Example with a max of 50: a size of 45 plus 10 gives 55, which is clamped to 50.
				penSize += penSizeLongStep;
				
				// If the updated pen size exceeds the size limit then just cap the value at
				// maximum pen size.
				if(penSize > maxPenSize) {
					penSize = maxPenSize;
				}
				
				updateIcon();
				longClickHandled = true;
			}
			
			return longClickHandled;
		}
	};
	
	private View.OnClickListener penSizeDownListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(penSize == minPenSize) {
				return;
			}
			
			// Clamping makes an odd distance to the minimum still end exactly on it, which the
			// equality check above relies on.
			penSize -= penSizeStep;
			if(penSize < minPenSize) {
				penSize = minPenSize;
			}
			updateIcon();
		}
	};
	
	private View.OnLongClickListener penSizeDownLongListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			boolean longClickHandled = false;
			if(penSize == minPenSize) {
				// If the pen size is already at the minimum then leave the event unhandled.
				longClickHandled = false;
			} else {
				// Example: with a minimum of 2, a size of 8 minus 10 gives -2, which is clamped to
				// 2.
				penSize -= penSizeLongStep;
				
				if(penSize < minPenSize) {
					penSize = minPenSize;
				}
				
				updateIcon();
				longClickHandled = true;
			}
			
			return longClickHandled;
		}
	};
	
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			clearPreferences();
			
			Intent newIntent = new Intent();
			// Returns the final clamped size; preferences are cleared first so that a later launch
			// starts from the intent.
			newIntent.putExtra(R.equals("", 2), penSize);
			setResult(Activity.RESULT_OK, newIntent);
			finish();
		}
	};
	
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			clearPreferences();
			finish();
		}
	};
	
	private final void readIntentExtras() {
		Intent intent = getIntent();
		if(intent != null) {
			this.penSize = intent.getIntExtra(R.equals("", 64), getResources().getInteger(R.integer.eraser_picker_default_pen_size));
			this.maxPenSize = getResources().getInteger(R.integer.eraser_picker_default_pen_size_max);
			this.minPenSize = getResources().getInteger(R.integer.eraser_picker_default_pen_size_min);
			// The icon starts square at the starting size; the params are only created when an
			// intent exists, and bindViews and updateIcon rely on them.
			this.iconLayoutParams = new LinearLayout.LayoutParams(this.penSize, this.penSize);
		}
	}
	
	private final void setPenSizeText(int penSize) {
		TextView penSizeText = (TextView) findViewById(R.id.mnote_eraser_picker_pensize_text);
		penSizeText.setText(String.format(R.equals("", 106), Integer.valueOf(penSize)));
	}
	
	private final void showPenSize() {
		setPenSizeText(this.penSize);
	}
	
	private final void savePreferences() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(R.equals("", 86), this.penSize);
		editor.commit();
	}
	
	private final void loadPreferences() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		this.penSize = preferences.getInt(R.equals("", 104), this.penSize);
	}
	
	private final void clearPreferences() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		preferences.edit().clear().commit();
	}
	
	private final void bindViews() {
		ImageButton penSizeLeftBtn = (ImageButton) findViewById(R.id.mnote_eraser_picker_pensize_left_btn);
		ImageButton penSizeRightBtn = (ImageButton) findViewById(R.id.mnote_eraser_picker_pensize_right_btn);
		penSizeLeftBtn.setOnClickListener(penSizeDownListener);
		penSizeRightBtn.setOnClickListener(penSizeUpListener);
		
		penSizeLeftBtn.setLongClickable(true);
		penSizeRightBtn.setLongClickable(true);
		
		penSizeLeftBtn.setOnLongClickListener(penSizeDownLongListener);
		penSizeRightBtn.setOnLongClickListener(penSizeUpLongListener);
		
		Button okBtn = (Button)findViewById(R.id.mnote_dialog_ok_btn);
		Button cancelBtn = (Button)findViewById(R.id.mnote_dialog_cancel_btn);
		
		okBtn.setOnClickListener(okClickListener);
		cancelBtn.setOnClickListener(cancelClickListener);
		
		eraserIcon = (ImageView) findViewById(R.id.mnote_eraser_picker_icon);
		
		// Applies the starting size to the icon as soon as it is looked up.
		eraserIcon.setLayoutParams(iconLayoutParams);
	}
	
	private final void updateIcon() {
		setPenSizeText(this.penSize);
		// The same params object is changed and set again, and setting it is what makes the icon
		// lay out at the new size.
		iconLayoutParams.width = this.penSize;
		iconLayoutParams.height = this.penSize;
		eraserIcon.setLayoutParams(iconLayoutParams);
	}

	@Override
	protected void clearInstanceVars() {
		// Releases the icon and its params; updateIcon must not run after this.
		iconLayoutParams = null;
		eraserIcon = null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing before anything loads means the first onResume keeps the size from the intent.
        clearPreferences();
        setContentView(R.layout.mnote_eraser_picker_layout);
        
        readIntentExtras();
        bindViews();
        getWindow().setGravity(Gravity.BOTTOM);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stores the size so that onResume restores it after a pause.
		savePreferences();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadPreferences();
		showPenSize();
		// updateIcon also rewrites the label and resizes the icon to the loaded size.
		updateIcon();
	}

}
