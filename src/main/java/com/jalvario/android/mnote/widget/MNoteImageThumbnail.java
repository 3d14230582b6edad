/*
 * Shows a scrollable grid of image thumbnails read from an asset folder, optionally showing a
 * centred progress spinner first. The constructor reads the XML attributes and builds the border
 * paints. When the window gains focus and nothing is loaded yet, a delayed message makes the
 * handler build a three-column table of scaled bitmaps and swap it in for the spinner. Each
 * thumbnail draws its own border through a shared paint listener, and a shared click listener
 * records the tapped view as the selection and reports it. destroyDrawingCache removes the table
 * and recycles the bitmaps, so the next focus gain loads them again.
 */
package com.jalvario.android.mnote.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.utils.MNoteStringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 
 * 이미지 썸네일 그리드 레이아웃 클래스
 * 
 *
 */
public class MNoteImageThumbnail extends ScrollView {

	private static final boolean		DEBUG						= false;

	private final String				tag							= R.equals("", 11);

	private static final int			MSG_LOAD_THUMBNAILS			= 0xff0000;

	/**
	 * Created in the constructor with no explicit Looper, so its messages are handled on the
	 * thread whose Looper was current then, and the table is built and attached on that thread.
	 */
	private class ThumbnailHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_LOAD_THUMBNAILS:
					// When useAsset is false the message does nothing, so any progress frame stays
					// in place.
					if(MNoteImageThumbnail.this.useAsset) {
						final ViewGroup thumbnailTable = MNoteImageThumbnail.this.createThumbnailTable(MNoteImageThumbnail.this.getContext());
						MNoteImageThumbnail.this.replaceProgressView(thumbnailTable);
					}
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	}

	private ThumbnailHandler			thumbnailHandler			= null;

	private ArrayList<Bitmap>			bitmaps						= null;

	private OnImageSelectedListner		onImageSelectedListener		= null;

	/**
	 * Draws each thumbnail's border after its image. The view identical to selectedBackground gets
	 * the selected colour and width, and every other view gets the normal border.
	 */
	private MNoteImageView.OnPaintListener paintListener			= new MNoteImageView.OnPaintListener() {

																				@Override
																				public void onPaint(final MNoteImageView view, final Canvas canvas) {
																					if(MNoteImageThumbnail.this.selectedBackground == view) {
																						canvas.drawRect(canvas.getClipBounds(), MNoteImageThumbnail.this.paintImgSelected);
																					} else {
																						canvas.drawRect(canvas.getClipBounds(), MNoteImageThumbnail.this.paintImgStroke);
																					}
																				}
																			};

	/**
	 * Stores the tapped view before notifying, so a listener calling getSelectedBackground sees
	 * the new choice.
	 */
	private OnClickListener				clickListener				= new OnClickListener() {
																				@Override
																				public void onClick(final View v) {
																					MNoteImageThumbnail.this.selectedBackground = (MNoteImageView) v;
																					MNoteImageThumbnail.this.invalidate();
																					if(MNoteImageThumbnail.this.onImageSelectedListener != null) {
																						MNoteImageThumbnail.this.onImageSelectedListener.onImageSelected(MNoteImageThumbnail.this.selectedBackground);
																					}
																				}
																			};

	private Paint						paintImgStroke				= null;

	private Paint						paintImgSelected			= null;

	private MNoteImageView				selectedBackground			= null;

	/**
	 * Thumbnail bitmap size in pixels, taken from XML integers without density scaling.
	 * adjustImageWidth may lower the width in place, and later builds keep the lowered value.
	 */
	private int							imageWidth					= 100;

	private int							imageHeight					= 80;

	private int							imageBackColor				= Color.BLACK;
	private int							imageSelectedColor			= Color.CYAN;
	private int							imageBackStroke				= 1;
	private int							imageSelectedStroke			= 2;

	/**
	 * Set only after an asset listing finishes without an IOException, and cleared by
	 * destroyDrawingCache. While it is false, every window focus gain schedules another load.
	 */
	private boolean						loaded						= false;

	private boolean						showProgress				= false;

	/**
	 * Fixed ids given to the progress frame and the thumbnail table, so that replaceProgressView
	 * and destroyDrawingCache can find them among this view's children.
	 */
	private int							frameLayoutId				= 0x09FF0000;

	private int							unusedLayoutId				= 0x09FF0020;

	private int							tableLayoutId				= 0x09FF0040;

	private boolean						useAsset					= false;

	private String						imagePath					= "";

	public MNoteImageThumbnail(final Context context) {
		this(context, null);
	}

	public MNoteImageThumbnail(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Attributes are read first because both the progress decision and the paint colours and
	 * widths depend on them.
	 */
	public MNoteImageThumbnail(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.readAttributes(context, attrs);

		if(this.showProgress) {
			final FrameLayout progressLayout = this.createProgressLayout(this.getContext());
			this.replaceProgressView(progressLayout);
		}

		this.bitmaps = new ArrayList<Bitmap>();

		this.paintImgStroke = new Paint();
		this.paintImgStroke.setStyle(Paint.Style.STROKE);
		this.paintImgStroke.setColor(this.imageBackColor);
		this.paintImgStroke.setStrokeWidth(this.imageBackStroke);

		this.paintImgSelected = new Paint();
		this.paintImgSelected.setStyle(Paint.Style.STROKE);
		this.paintImgSelected.setColor(this.imageSelectedColor);
		this.paintImgSelected.setStrokeWidth(this.imageSelectedStroke);
		this.thumbnailHandler = new ThumbnailHandler();
	}

	/**
	 * Padding equal to the normal border width insets the bitmap by that amount from the view
	 * edge, where the paint listener draws the border.
	 */
	private final void configureImageView(final MNoteImageView imageView) {
		final int margin = this.imageBackStroke;
		imageView.setOnPaintListener(this.paintListener);
		imageView.setOnClickListener(this.clickListener);
		imageView.setPadding(margin, margin, margin, margin);
		imageView.setFocusable(true);
		imageView.setClickable(true);
	}

	/**
	 * ScrollView accepts only one direct child and throws if a second is added. Both the progress
	 * frame and any earlier table are therefore removed before the new content goes in.
	 */
	private final void replaceProgressView(final ViewGroup contentView) {
		final FrameLayout progressFrame = (FrameLayout) this.findViewById(this.frameLayoutId);
		if(progressFrame != null) {
			this.removeView(progressFrame);
		}
		this.removeView(this.findViewById(this.tableLayoutId));
		this.addView(contentView);
		this.invalidate();
	}

	/**
	 * Colours arrive as strings and go through Color.parseColor, which throws
	 * IllegalArgumentException on a string it cannot parse; a missing or empty string keeps the
	 * default. Integer attributes default to the current field values.
	 */
	private final void readAttributes(final Context context, final AttributeSet attrs) {
		final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MNoteImageThumbnail);
		this.useAsset = attributes.getBoolean(R.styleable.MNoteImageThumbnail_useAsset, false);
		this.imagePath = MNoteStringUtil.getNullToString(attributes.getString(R.styleable.MNoteImageThumbnail_path));
		this.showProgress = attributes.getBoolean(R.styleable.MNoteImageThumbnail_show_progress, false);

		if(this.imagePath.startsWith("")) {
			this.imagePath = this.imagePath.substring(1);
		}

		if(this.imagePath.endsWith("")) {
			this.imagePath = this.imagePath.substring(0, this.imagePath.length() - 1);
		}

		this.imageHeight = attributes.getInt(R.styleable.MNoteImageThumbnail_image_height, this.imageHeight);
		this.imageWidth = attributes.getInt(R.styleable.MNoteImageThumbnail_image_width, this.imageWidth);

		final String backColorStr = attributes.getString(R.styleable.MNoteImageThumbnail_image_back_color);
		if(backColorStr != null && backColorStr.length() > 0) {
			this.imageBackColor = Color.parseColor(backColorStr);
		}

		final String selectedStr = attributes.getString(R.styleable.MNoteImageThumbnail_image_selected_color);
		if(selectedStr != null && selectedStr.length() > 0) {
			this.imageSelectedColor = Color.parseColor(selectedStr);
		}

		this.imageBackStroke = attributes.getInt(R.styleable.MNoteImageThumbnail_image_stroke_width, this.imageBackStroke);
		this.imageSelectedStroke = attributes.getInt(R.styleable.MNoteImageThumbnail_image_selected_width, this.imageSelectedStroke);
		attributes.recycle();
	}

	/**
	 * Recycles every thumbnail but leaves it in the list; createThumbnailTable clears the list
	 * before the next build.
	 */
	private final void recycleBitmaps() {
		for(final Bitmap bitmap : this.bitmaps) {
			bitmap.recycle();
			bitmap.isRecycled();
		}
	}
	
	/**
	 * The spinner sits in a full-size, centred LinearLayout inside a FrameLayout that carries
	 * frameLayoutId. If creating the ProgressBar throws, the error is logged and the frame is
	 * returned empty.
	 */
	private final FrameLayout createProgressLayout(final Context context) {
		final FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		frameParams.gravity = Gravity.CENTER;
		final FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setId(this.frameLayoutId);
		frameLayout.setLayoutParams(frameParams);

		final android.widget.LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		linearParams.gravity = Gravity.CENTER;
		final LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setLayoutParams(linearParams);

		final android.widget.LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		try {
			final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
			progressBar.setLayoutParams(linearParams2);
			linearLayout.addView(progressBar);
		} catch (final Exception e) {
			Log.e(R.equals("", 89), MNoteStringUtil.getPrintStackTrace(e));
		}

		frameLayout.addView(linearLayout);

		return frameLayout;
	}

	/**
	 * Places one view per listed file, three per TableRow, with i tracking the position in the
	 * current row. For files a, b, c, d, i goes 1, 2, 3 and then resets to 0, so d starts a second
	 * row. Every row shares the one rowParams object, and every image view shares columnParams.
	 */
	private final ViewGroup createThumbnailTable(final Context context) {
		this.bitmaps.clear();

		final TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		final TableLayout tableLayout = new TableLayout(context);
		tableLayout.setId(this.tableLayoutId);
		tableLayout.setOrientation(LinearLayout.HORIZONTAL);

		final AssetManager assetManager = context.getAssets();
		final TableRow.LayoutParams rowParams = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rowParams.topMargin = 6;
		rowParams.bottomMargin = 6;
		final TableRow.LayoutParams columnParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		columnParams.leftMargin = 13;
		columnParams.rightMargin = 13;

		adjustImageWidth(columnParams.leftMargin, columnParams.rightMargin, 3);

		try {
			int i = 0;
			MNoteImageView imageView = null;
			TableRow tableRow = null;
			for(final String fileName : assetManager.list(this.imagePath)) {
				if(i == 0) {
					tableRow = new TableRow(context);
					tableRow.setGravity(Gravity.CENTER);
					tableLayout.addView(tableRow);
					tableRow.setLayoutParams(rowParams);
				}
				i++;
				imageView = new MNoteImageView(context);
				this.configureImageView(imageView);

				imageView.setImageSourcePath(this.imagePath + "" + fileName);
				final InputStream is = assetManager.open(imageView.getImageSourcePath());

				// 원본 이미지를 썸네일 크기의 Bitmap에 옮겨 그린 뒤 원본 Bitmap은 해제한다.
				final Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();

				// The original is stretched to exactly imageWidth by imageHeight without keeping
				// its aspect ratio; with the defaults, a 400x300 image becomes 100x80.
				final Bitmap thumbnail = Bitmap.createBitmap(this.imageWidth, this.imageHeight, Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas(thumbnail);
				canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, thumbnail.getWidth(), thumbnail.getHeight()), null);
				imageView.setImageBitmap(thumbnail);
				tableRow.addView(imageView);
				// Only the scaled copy is kept for recycleBitmaps, since the decoded original is
				// recycled once it has been drawn.
				this.bitmaps.add(thumbnail);

				imageView.setLayoutParams(columnParams);

				bitmap.recycle();

				if(i > 2) {
					i = 0;
				}
			}
			tableLayout.setLayoutParams(tableParams);
			this.loaded = true;
		} catch (final IOException e) {
			Log.e(R.equals("", 97), R.equals("", 24));
		}

		return tableLayout;
	}

	/**
	 * Runs before any bitmap is made, so all thumbnails in a build share the result. Example:
	 * width 300, margins 13 and 13, count 3, imageWidth 100. Here (26 + 100) * 3 = 378 exceeds
	 * 300, so imageWidth becomes (300 - 78) / 3 = 74. Columns that already fit leave it unchanged,
	 * and the height is never adjusted.
	 */
	private final void adjustImageWidth(final int marginLeft, final int marginRight, final int count) {
		// 레이아웃 폭과 이미지 폭을 도출 
		final int total = this.getWidth();
		final int each = (total - (marginLeft + marginRight) * count) / count;

		if((marginLeft + marginRight + this.imageWidth) * count > total) {
			this.imageWidth = each;
		}
	}

	/**
	 * Removes the table before recycling, because drawing a recycled bitmap throws. Clearing
	 * loaded lets the next focus gain rebuild everything.
	 */
	@Override
	public void destroyDrawingCache() {
		this.removeView(this.findViewById(this.tableLayoutId));
		this.loaded = false;
		this.recycleBitmaps();
		super.destroyDrawingCache();
	}

	@Override
	protected void finalize() throws Throwable {
		this.imagePath = null;
		this.paintImgStroke = null;
		this.paintImgSelected = null;
		this.selectedBackground = null;
		this.onImageSelectedListener = null;
		this.thumbnailHandler = null;
		this.bitmaps = null;
		super.finalize();
	}

	public int getImageBackColor() {
		return this.imageBackColor;
	}

	public int getImageBackStroke() {
		return this.imageBackStroke;
	}

	public int getImageHeight() {
		return this.imageHeight;
	}

	public String getImagePath() {
		return this.imagePath;
	}

	public int getImageSelectedColor() {
		return this.imageSelectedColor;
	}

	public int getImageSelectedStroke() {
		return this.imageSelectedStroke;
	}

	public int getImageWidth() {
		return this.imageWidth;
	}

	public Paint getPaintImgSelected() {
		return this.paintImgSelected;
	}

	public Paint getPaintImgStroke() {
		return this.paintImgStroke;
	}

	public MNoteImageView getSelectedBackground() {
		return this.selectedBackground;
	}

	public boolean isUseAsset() {
		return this.useAsset;
	}

	/**
	 * Removing any pending message before posting leaves at most one load queued. The 500 ms delay
	 * postpones the load until after focus arrives.
	 */
	@Override
	public void onWindowFocusChanged(final boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if(hasWindowFocus && !this.loaded) {
			this.thumbnailHandler.removeMessages(MSG_LOAD_THUMBNAILS);
			this.thumbnailHandler.sendEmptyMessageDelayed(MSG_LOAD_THUMBNAILS, 500);
		}
	}
	
	public void setOnImageSelectedListener(final OnImageSelectedListner listener) {
		if(this.onImageSelectedListener != listener) {
			this.onImageSelectedListener = listener;
		}
	}

	public interface OnImageSelectedListner {
		void onImageSelected(MNoteImageView selectedImage);
	}
}
