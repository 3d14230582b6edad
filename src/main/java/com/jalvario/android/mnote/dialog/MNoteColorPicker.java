/*
 * Lets the user choose a pen color and pen size and returns both to the caller on OK. Starting
 * values come from the launching intent, the size buttons step the size by one inside resource
 * bounds, and color pick callbacks update the two color fields and redraw the size label, which is
 * drawn in the current color. The activity preferences hold the working color and size across
 * pause and resume: onCreate clears them, onPause saves, onResume loads and redraws, and both OK
 * and cancel clear them again.
 */
package com.jalvario.android.mnote.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.app.MNoteAbstractActivity;
import com.jalvario.android.mnote.widget.MNoteColorPickView;

public class MNoteColorPicker extends MNoteAbstractActivity {
	
	public static final String CHOOSE_COLOR_PICKER_ACTION = "";
	
	public static final String COLOR_PICKER_RESULT = "";
	public static final String COLOR_PICKER_RESULT_PENSIZE = "";
	public static final String COLOR_PICKER_RESULT_COLOR = "";
	
	/**
	 * The bounds stay 0 until readIntentExtras loads them from resources.
	 */
	private int penSize = 1;
	private int maxPenSize = 0;
	private int minPenSize = 0;
	/**
	 * selectedColor is the committed pick returned on OK; currentColor follows live changes and
	 * tints the size label.
	 */
	private int selectedColor = Color.BLACK;
	private int currentColor = Color.BLACK;
	
	private View.OnClickListener penSizeUpListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The size moves by one, so the equality checks stop exactly at a bound when the size
			// starts inside the range; with a max of 10, a size of 10 ignores further taps.
			if(penSize == maxPenSize) {
				return;
			}
			
			penSize += 1;
			refreshPenSize();
		}
	};
	
	private View.OnClickListener penSizeDownListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(penSize == minPenSize) {
				return;
			}
			
			penSize -= 1;
			refreshPenSize();
		}
	};
	
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			clearPreferences();
			
			Intent newIntent = new Intent();
			// Only the committed selectedColor is returned, not a color that is still being
			// previewed.
			newIntent.putExtra(R.equals("", 58), selectedColor);
			newIntent.putExtra(R.equals("", 25), penSize);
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
	
	private MNoteColorPickView.OnSelectColorListener colorSelectListener = new MNoteColorPickView.OnSelectColorListener() {
		// Live changes touch only currentColor, so the label is recolored while the result color
		// stays put.
		public void onChangeColor(int currentColor) {
			MNoteColorPicker.this.currentColor = currentColor;
			
			refreshPenSize();
		}
		
		public void onSelectColor(int currentColor) {
			MNoteColorPicker.this.currentColor = currentColor;
			selectedColor = currentColor;
			
			refreshPenSize();
		}
	};
	
	private final void clearPreferences() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		preferences.edit().clear().commit();
	}
	
	private final void savePreferences() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(R.equals("", 83), currentColor);
		editor.putInt(R.equals("", 121), penSize);
		editor.commit();
	}
	
	private final void loadPreferences() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		// Stored values replace the fields, missing keys fall back to the current values, and the
		// loaded color also becomes the selected color.
		currentColor = preferences.getInt(R.equals("", 89), currentColor);
		selectedColor = currentColor;
		penSize = preferences.getInt(R.equals("", 7), penSize);
	}
	
	private final void applyState() {
		showPenSize(penSize);
		setPickViewColor(selectedColor);
	}
	
	private final void setPickViewColor(int color) {
		MNoteColorPickView pickView = (MNoteColorPickView)findViewById(R.id.mnote_color_picker_view);
		pickView.setColor(color);
	}
	
	private final void bindListeners() {
		ImageButton penSizeUpBtn = (ImageButton) findViewById(R.id.mnote_color_picker_pensize_up_btn);
		ImageButton penSizeDownBtn = (ImageButton) findViewById(R.id.mnote_color_picker_pensize_down_btn);
		penSizeDownBtn.setOnClickListener(penSizeDownListener);
		penSizeUpBtn.setOnClickListener(penSizeUpListener);
		
		Button okBtn = (Button)findViewById(R.id.mnote_dialog_ok_btn);
		Button cancelBtn = (Button)findViewById(R.id.mnote_dialog_cancel_btn);
		
		okBtn.setOnClickListener(okClickListener);
		cancelBtn.setOnClickListener(cancelClickListener);
		
		MNoteColorPickView pickView = (MNoteColorPickView)findViewById(R.id.mnote_color_picker_view);
		pickView.setOnSelectColorListener(colorSelectListener);
	}
	
	private final void showPenSize(int penSize) {
		TextView penSizeText = (TextView) findViewById(R.id.mnote_color_picker_pensize_text);
		penSizeText.setText(String.format(R.equals("", 67), Integer.valueOf(penSize)));
		// Tinting the label with currentColor lets it double as the color preview.
		penSizeText.setTextColor(currentColor);
	}
	
	private final void refreshPenSize() {
		showPenSize(penSize);
	}
	
	private final void readIntentExtras() {
		Intent intent = getIntent();
		if(intent != null) {
			// Pen size and color fall back to resource defaults when the extras are missing, and
			// the min and max bounds are loaded only here.
			penSize = intent.getIntExtra(R.equals("", 77), getResources().getInteger(R.integer.color_picker_default_pen_size));
			selectedColor = intent.getIntExtra(R.equals("", 100), getResources().getColor(R.color.color_picker_default_pen_color));
			currentColor = selectedColor;
			
			maxPenSize = getResources().getInteger(R.integer.color_picker_default_pen_size_max);
			minPenSize = getResources().getInteger(R.integer.color_picker_default_pen_size_min);
		}
	}
	
	@Override
	protected void clearInstanceVars() {
        // No-op.
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing first drops any state left in preferences, so the load in onResume starts from
        // the intent values.
        clearPreferences();
        setContentView(R.layout.mnote_color_picker_layout);
        
        readIntentExtras();
        bindListeners();     
        getWindow().setGravity(Gravity.BOTTOM);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saves the working state so that it survives the pause and can be reloaded by onResume.
		savePreferences();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadPreferences();
		// applyState pushes the loaded color into the pick view and shows the size.
		applyState();
		refreshPenSize();
	}
}
