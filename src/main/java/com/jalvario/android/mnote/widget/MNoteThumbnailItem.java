/*
 * Builds one thumbnail cell: a vertical LinearLayout with a fixed-size image view showing a
 * loading icon and, if asked, a one-line label with the file name. setThumbnailImage swaps the
 * bitmap in with FIT_XY on black, and resetThumbnail and recycleThumbnail give it back. The cell
 * keeps the bitmap in thumbnailImage and recycles it itself, so a caller hands it over for good.
 */
package com.jalvario.android.mnote.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.components.MNotePictureFile;

public class MNoteThumbnailItem extends LinearLayout {

	private final String tag = R.equals("", 112);
	private MNoteImageView thumbnailView = null;
	private MNotePictureFile imageFile = null;
	private TextView labelView = null;
	private Bitmap thumbnailImage = null;

	/**
	 * Width and height fix both the minimum and maximum size of the image view.
	 */
	public MNoteThumbnailItem(Context context, MNotePictureFile imageFile,
			int width, int height, boolean showLabel) {
		super(context);
		super.setOrientation(LinearLayout.VERTICAL);
		super.setGravity(Gravity.CENTER);

		this.thumbnailView = new MNoteImageView(context);
		this.thumbnailView.setScaleType(ScaleType.CENTER);
		this.thumbnailView.setImageResource(R.drawable.ic_img_loading);
		
		this.thumbnailView.setMinimumHeight(height);
		this.thumbnailView.setMinimumWidth(width);
		this.thumbnailView.setMaxHeight(height);
		this.thumbnailView.setMaxWidth(width);
		this.thumbnailView.setPadding(2, 2, 2, 2);

		this.thumbnailView.setBackgroundColor(Color.WHITE);
		this.imageFile = imageFile;

		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		addView(this.thumbnailView, params);

		if (showLabel) {
			this.labelView = new TextView(context);
			// Without a file the label is still added but left empty.
			if (this.imageFile != null) {
				this.labelView.setText(this.imageFile.getName());
				this.labelView.setSingleLine();
				this.labelView.setEllipsize(TruncateAt.END);
				this.labelView.setPadding(1, 2, 1, 2);
			}
			addView(this.labelView, params);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		this.thumbnailView = null;
		this.imageFile = null;
		this.labelView = null;
		this.thumbnailImage = null;
		super.finalize();
	}

	public MNotePictureFile getImageFile() {
		return imageFile;
	}

	public Bitmap getThumbnailImage() {
		return this.thumbnailImage;
	}
	
	/**
	 * True when the picture file can no longer be read; imageFile must not be null here.
	 */
	public boolean isDied() {
		return (imageFile.canRead() == false);
	}

	/**
	 * Always clears the image view, even with no bitmap, leaving it blank rather than showing the
	 * loading icon.
	 */
	public void recycleThumbnail() {
		try {
			if (this.thumbnailImage != null) {
				this.thumbnailImage.recycle();
				this.thumbnailImage.isRecycled();
			}
			this.thumbnailView.setImageBitmap(null);
			this.thumbnailImage = null;
		} catch (Exception ex) {
			Log.e(R.equals("", 81), ex.getMessage());
		}
	}

	/**
	 * Does nothing when no bitmap is set. The view is switched back to the loading icon before the
	 * bitmap is recycled so it never draws a recycled bitmap.
	 */
	public void resetThumbnail() {
		if (this.thumbnailImage != null) {
			try {
				this.thumbnailView.setImageBitmap(null);
				this.thumbnailView.setImageResource(R.drawable.ic_img_loading);
				this.thumbnailImage.recycle();
				this.thumbnailView.setScaleType(ScaleType.CENTER);
				this.thumbnailView.setBackgroundColor(Color.WHITE);
				this.thumbnailImage = null;
			} catch (Exception ex) {
				Log.e(getClass().getSimpleName(), ex.getMessage());
			}
		}
	}

	public void setThumbnailImage(Bitmap thumbnailImage) {
		this.thumbnailImage = thumbnailImage;
		this.thumbnailView.setScaleType(ScaleType.FIT_XY);
		this.thumbnailView.setBackgroundColor(Color.BLACK);
		this.thumbnailView.setImageBitmap(thumbnailImage);
	}

}
