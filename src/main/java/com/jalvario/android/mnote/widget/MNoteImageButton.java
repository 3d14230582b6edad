/*
 * An image button whose picture follows its enabled state, using the disableImage and enableImage
 * drawables read from the MNoteImageButton styled attributes at construction.
 */
package com.jalvario.android.mnote.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.jalvario.android.mnote.R;

public class MNoteImageButton extends ImageButton {
	private Drawable disabledDrawable = null;
	private Drawable enabledDrawable = null;

	public MNoteImageButton(Context context) {
		this(context, null);
	}

	public MNoteImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MNoteImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setFocusable(true);
		setClickable(true);

		// defStyle is passed as the default style attribute, and the TypedArray is recycled once
		// both drawables are read.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MNoteImageButton, defStyle, 0);
		this.disabledDrawable = array.getDrawable(R.styleable.MNoteImageButton_disableImage);
		this.enabledDrawable = array.getDrawable(R.styleable.MNoteImageButton_enableImage);

		if (enabledDrawable != null) {
			setImageDrawable(enabledDrawable);
		}

		array.recycle();
	}
	
	@Override
	protected void finalize() throws Throwable {
		disabledDrawable = null;
		enabledDrawable = null;
		super.finalize();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		// A state without its own drawable keeps whatever image is showing, so a button given only
		// an enabled picture shows it when disabled too.
		if ((enabled == true) && (enabledDrawable != null)) {
			setImageDrawable(enabledDrawable);
		} else if ((enabled == false) && (disabledDrawable != null))  {
			setImageDrawable(disabledDrawable);
		}
	}
}
