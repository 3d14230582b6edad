/*
 * Lets the user pick a note background, either as a solid color from a color pick view or as an
 * image from a thumbnail strip, and returns the choice to the caller as result extras. onCreate
 * reads the starting colors from the launching intent, wires the listeners and pushes those colors
 * into the preview and the pick view. The color and image listeners share two flags and each
 * clears the other's, so the last kind of choice wins. The OK listener reads those flags to decide
 * which extras go into the result.
 */
package com.jalvario.android.mnote.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.app.MNoteAbstractActivity;
import com.jalvario.android.mnote.widget.MNoteColorPickView;
import com.jalvario.android.mnote.widget.MNoteImageThumbnail;
import com.jalvario.android.mnote.widget.MNoteImageView;

import java.io.File;

public class MNoteBackgroundPicker extends MNoteAbstractActivity {

 public static final String CHOOSE_BACKGROUND_PICKER_ACTION = "com.jalvario.android.mnote.action.CHOOSE_BACKGROUND_PICKER";
	
	public static final String BACKGROUND_PICKER_RESULT = "mnote_background_picker_result";
	public static final String BACKGROUND_PICKER_COLOR_SELECTED = "mnote_background_picker_color_selected";
	public static final String BACKGROUND_PICKER_BACKGROUND_SELECTED = "mnote_background_picker_background_selected";
	public static final String BACKGROUND_PICKER_RESULT_COLOR = "mnote_background_picker_result_color";
	public static final String BACKGROUND_PICKER_RESULT_BG_PATH = "mnote_background_picker_result_bg_path";
	public static final String BACKGROUND_PICKER_RESULT_BG_NAME = "mnote_background_picker_result_bg_name";
	public static final String BACKGROUND_PICKER_RESULT_USASSET = "mnote_background_picker_result_useasset";
	
	/**
	 * color is the committed pick returned on OK, previewColor follows the color while it is still
	 * changing, and textColor only tints the preview text.
	 */
	private int color = Color.BLACK;
	private int previewColor = Color.BLACK;
	private int textColor = Color.BLACK;
	
	/**
	 * Kept mutually exclusive by the listeners; when neither is set, OK returns an intent with no
	 * extras.
	 */
	private boolean colorSelected = false;
	private boolean backgroundSelected = false;
	
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent newIntent = new Intent();
			
			// The background branch is checked first, although the listeners never leave both
			// flags true.
			if(backgroundSelected){
				newIntent.putExtra(R.equals("", 44), backgroundSelected);
				MNoteImageThumbnail view = (MNoteImageThumbnail) findViewById(R.id.mnote_background_picker_image_thumbnail);
				newIntent.putExtra(R.equals("", 115), view.isUseAsset());
				MNoteImageView image = view.getSelectedBackground();
				File selectedImage = new File(image.getImageSourcePath());
				String fileName = "";
				String filePath = "";
				// Asset images keep their relative path and file images use the absolute path; in
				// both cases the name is cut out of the path to leave the directory, e.g.
				// /sdcard/bg/a.png gives path /sdcard/bg/ and name a.png.
				if(view.isUseAsset()){
					fileName = selectedImage.getName();
					filePath = selectedImage.getPath().replace(fileName, "");
				}else{
				  fileName = selectedImage.getName();
			      filePath = selectedImage.getAbsolutePath().replace(fileName, "");
				}
				newIntent.putExtra(R.equals("", 43), filePath);
				newIntent.putExtra(R.equals("", 68), fileName);
			}else if(colorSelected){
				newIntent.putExtra(R.equals("", 23), colorSelected);
				newIntent.putExtra(R.equals("", 118), color);
			}
			
			// RESULT_OK is sent even when nothing was chosen, so the caller has to check which
			// selection extra is present.
			setResult(Activity.RESULT_OK, newIntent);
			finish();
		}
	};
	
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Finishing without setResult leaves the default canceled result for the caller.
			finish();
		}
	};
	
	private MNoteColorPickView.OnSelectColorListener colorSelectListener = new MNoteColorPickView.OnSelectColorListener() {
		// Called while the color is still changing: only the preview follows it, and the committed
		// color and the flags stay as they were.
		public void onChangeColor(int currentColor) {
			previewColor = currentColor;
			setPreviewColor(currentColor);
		}

		// A final pick commits the color and switches the selection to color, dropping any earlier
		// image choice.
		public void onSelectColor(int selectedColor) {
			previewColor = selectedColor;
			color = selectedColor;
			setPreviewColor(selectedColor);
			colorSelected = true;
			backgroundSelected = false;
		}
	};
	
	private MNoteImageThumbnail.OnImageSelectedListner imageSelectedListener = new MNoteImageThumbnail.OnImageSelectedListner() {
		public void onImageSelected(MNoteImageView imageView) {
			// A null image is ignored, so it does not drop an earlier color choice.
			if(imageView != null){
				backgroundSelected = true;
				colorSelected = false;
			}
		}
	};
	
	private final void setPreviewTextColor(int textColor) {
		TextView previewText = ((TextView)findViewById(R.id.mnote_background_picker_preview_text));
		previewText.setTextColor(textColor);
	}
	
	private final void setPreviewColor(int previewColor) {
		LinearLayout previewLayout = (LinearLayout)findViewById(R.id.mnote_background_picker_preview_color);
		previewLayout.setBackgroundColor(previewColor);
	}
	
	private final void readIntentExtras() {
		Intent intent = getIntent();
		if(intent != null) {
			// Both colors fall back to the default pen color resource when the extras are missing,
			// and the preview starts at the committed color.
			color = intent.getIntExtra(R.equals("", 85), getResources().getColor(R.color.color_picker_default_pen_color));
			textColor = intent.getIntExtra(R.equals("", 112), getResources().getColor(R.color.color_picker_default_pen_color));
			previewColor = color;
		}
	}
	
	private final void applyInitialState() {
		// Must run after setContentView, since each setter looks its view up by id.
		setPreviewTextColor(textColor);
		setPreviewColor(previewColor);
		setPickViewColor(color);
	}
	
	private final void setPickViewColor(int color) {
		MNoteColorPickView pickView = (MNoteColorPickView)findViewById(R.id.mnote_background_picker_view);
		pickView.setColor(color);
	}
	
	private final void bindListeners() {
		Button okBtn = (Button)findViewById(R.id.mnote_dialog_ok_btn);
		Button cancelBtn = (Button)findViewById(R.id.mnote_dialog_cancel_btn);
		
		okBtn.setOnClickListener(okClickListener);
		cancelBtn.setOnClickListener(cancelClickListener);
		
		MNoteColorPickView pickView = (MNoteColorPickView)findViewById(R.id.mnote_background_picker_view);
		pickView.setOnSelectColorListener(colorSelectListener);
		
		MNoteImageThumbnail imageThumbnails = (MNoteImageThumbnail)findViewById(R.id.mnote_background_picker_image_thumbnail);
		imageThumbnails.setOnImageSelectedListener(imageSelectedListener);
	}
	
	@Override
	protected void clearInstanceVars() {
        // No-op.
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, and bindListeners
        // and applyInitialState can only find their views after it.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.mnote_background_picker_layout);
        
        readIntentExtras();
        bindListeners();
        getWindow().setGravity(Gravity.BOTTOM);
        setProgressBarVisibility(true);
        applyInitialState();
    }
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
