/*
 * Extends ImageView with a hook for extra drawing and a stored source path. After the normal image
 * drawing, onDraw hands the canvas to the registered paint listener, if any, so the listener draws
 * on top of the image.
 */
package com.jalvario.android.mnote.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MNoteImageView extends ImageView {

	public interface OnPaintListener {
		void onPaint(MNoteImageView view, Canvas canvas);
	}

	private OnPaintListener	paintListener	= null;
	/**
	 * Holds whatever path the caller sets; the thumbnail grid stores the asset path here and then
	 * opens the asset by reading it back.
	 */
	private String			imageSourcePath	= "";

	public MNoteImageView(final Context context) {
		this(context, null);
	}

	public MNoteImageView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MNoteImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void finalize() throws Throwable {
		this.paintListener = null;
		this.imageSourcePath = null;
		super.finalize();
	}

	public String getImageSourcePath() {
		return this.imageSourcePath;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if(this.paintListener != null) {
			this.paintListener.onPaint(this, canvas);
		}
	}

	public void setImageSourcePath(final String imageSourcePath) {
		this.imageSourcePath = imageSourcePath;
	}

	public void setOnPaintListener(final OnPaintListener listener) {
		if(this.paintListener != listener) {
			this.paintListener = listener;
		}
	}
}
