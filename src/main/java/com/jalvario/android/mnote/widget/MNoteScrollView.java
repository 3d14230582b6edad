/*
 * Paints a scroll view's background from a solid colour, a bundled asset image or an image file,
 * and can lock scrolling while still passing touches to the single child. Each source is rendered
 * into one ARGB bitmap held in backgroundBitmap, sized to the view or its parent, which
 * applyBackground installs as the view's background drawable. Every loader first recycles the
 * previous bitmap, so at most one is held at a time. Setters that only record a colour or path
 * also drop the bitmap, and onLayout rebuilds it from the stored mode, path and colour on the next
 * changed layout.
 */
package com.jalvario.android.mnote.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.consts.MNoteCommonEnums.BackgroundMode;
import com.jalvario.android.mnote.consts.MNoteCommonEnums.NoteScrollMode;
import com.jalvario.android.mnote.utils.MNoteUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MNoteScrollView extends ScrollView {

	private static final String emptyString = "";
	private static final boolean disabledFlag = false;
	/**
	 * Chooses between the asset manager and the file system when refreshBackground reloads an
	 * image.
	 */
	private boolean useAsset = disabledFlag;
	private boolean stretchToFill = disabledFlag;
	private String backgroundImagePath = emptyString;
	private String backgroundImageName = emptyString;
	private Bitmap backgroundBitmap = null;
	private NoteScrollMode scrollMode = NoteScrollMode.SCROLL;
	private Context context = null;
	private int currentBackColor = 0;
	private BackgroundMode backgroundMode = BackgroundMode.COLOR;
	private String defaultAssetBackgroundImage = emptyString;
	private OnBackgroundLoadListener backgroundLoadListener = null;
	/**
	 * Last laid-out size from onLayout; loadFileImage sizes its target bitmap and sample ratio
	 * from these.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;
	/**
	 * Rotation in degrees applied to a decoded image before it is drawn; only values above zero
	 * cause rotation.
	 */
	private int backImageAngle = 0;

	// event 전달을 위한 rectangle
	private final Rect hitRect = new Rect();

	public interface OnBackgroundLoadListener {
		void loadBackgroundComplete();
	}

	public MNoteScrollView(Context context) {
		this(context, null);
	}

	public MNoteScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MNoteScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
	}

	/**
	 * Decodes the file twice: first bounds only, to pick a sample size, then the pixels. The
	 * result is drawn into a fresh view-sized bitmap, either centred and scaled with the default
	 * asset behind it, or stretched to fill.
	 */
	private final void loadFileImage(String imageFile) {
		recycleBackgroundBitmap();
		Bitmap bgImage = null;
		try {
			Options opts = new Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFile, opts);
			float ratioX = (float) opts.outWidth / (float) viewWidth;
			float ratioY = (float) opts.outHeight / (float) viewHeight;
			// Takes the larger ratio so the sampled image fits both ways, e.g. a 2000x1500 image
			// in a 1000x500 view gives ratios 2 and 3, so inSampleSize 3.
			float sampleRatio = Math.max(ratioY, ratioX);
			opts.inJustDecodeBounds = false;

			opts.inSampleSize = (int) sampleRatio;
			if (backImageAngle > 0) { // 회전인 경우..
				Matrix matrix = new Matrix();
				matrix.postRotate(backImageAngle);
				Bitmap src = BitmapFactory.decodeFile(imageFile, opts);
				// 회전 시킨 이미지를 생성한다.
				bgImage = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
				src.recycle();
			} else {
				bgImage = BitmapFactory.decodeFile(imageFile, opts);
			}
			// Must exist before drawDefaultAssetBackground, which sizes its drawing from this
			// bitmap.
			backgroundBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
			Canvas draw = new Canvas(backgroundBitmap);

			// stretch 옵션 처리..
			Matrix m = new Matrix();
			float left = 0;
			float top = 0;
			float right;
			float bottom;
			// Centring: an image smaller than the view is offset by half the spare space, e.g. a
			// 600x400 image in a 1000x800 view gives left 200, top 200, right 800, bottom 600,
			// exactly the image's size. A larger side keeps the full view extent and is scaled
			// down by ScaleToFit.CENTER.
			if (stretchToFill == false) {
				if (viewWidth >= bgImage.getWidth()) {
					left = (float) viewWidth / 2f - (float) bgImage.getWidth() / 2f;
				}
				if (viewHeight >= bgImage.getHeight()) {
					top = (float) viewHeight / 2f - (float) bgImage.getHeight() / 2f;
				}
				// Fills the areas the centred image leaves uncovered with the default asset image.
				drawDefaultAssetBackground(draw);
				right = (float) viewWidth;
				bottom = (float) viewHeight;
				if (bgImage.getWidth() < (float) viewWidth) {
					right = (float) viewWidth - left;
				}
				if (bgImage.getHeight() < (float) viewHeight) {
					bottom = (float) viewHeight - top;
				}
				m.setRectToRect(new RectF(0, 0, bgImage.getWidth(), bgImage.getHeight()), new RectF(left, top, right, bottom), ScaleToFit.CENTER);
				draw.drawBitmap(bgImage, m, null);
			} else {
				right = getWidth();
				bottom = getHeight();
				m.setRectToRect(new RectF(0, 0, bgImage.getWidth(), bgImage.getHeight()), new RectF(left, top, right, bottom), ScaleToFit.FILL);
				draw.drawBitmap(bgImage, m, null);
			}

			invalidate();
			bgImage.recycle();
		} catch (Exception ex) {
			// Any decoding or drawing failure ends here; the file-missing message is only shown
			// when the file is really gone.
			Log.e(R.equals("", 42), R.equals("", 79));
			if (MNoteUtil.isFileExist(imageFile) == false) {
				if (context != null) {
					String fileNotFoundMsg = context.getResources().getString(R.string.mnote_common_background_image_removed);
					MNoteUtil.showMessage(context, fileNotFoundMsg, 3000);
				}
			}
			// A half-drawn bitmap is discarded so applyBackground falls back to the default asset
			// image.
			try {
				if (backgroundBitmap != null) {
					backgroundBitmap.recycle();
					backgroundBitmap = null;
				}
			} catch (Exception ex2) {

			}
		}
	}

	private final void loadCurrentFileImage() {
		// Joins the stored directory and name with the format string from R.equals; nothing is
		// loaded if the result is empty.
		String imageFile = String.format(R.equals("", 124), backgroundImagePath, backgroundImageName);
		if (imageFile.length() < 1)
			return;
		loadFileImage(imageFile);
	}

	private final void loadAssetImageFromPath() {
		String imageFile = String.format(R.equals("", 82), backgroundImagePath, backgroundImageName);
		loadAssetImage(imageFile);
	}

	/**
	 * Loads the default asset image from string resources when nothing was produced, then swaps
	 * the drawable. The listener is notified even if the bitmap is still null.
	 */
	private final void applyBackground() {
		if (backgroundBitmap == null) {
			String newImgPath = context.getResources().getString(R.string.mnote_editor_default_background_path);
			String newImgName = context.getResources().getString(R.string.mnote_editor_default_background_file);
			loadAssetImage(newImgPath + newImgName);
		}
		if (backgroundBitmap != null) {
			// refreash background...
			setBackgroundDrawable(null);
			setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
		}
		if (backgroundLoadListener != null) {
			backgroundLoadListener.loadBackgroundComplete();
		}
	}

	/**
	 * Detaches the drawable before recycling so the view never draws a recycled bitmap.
	 */
	private final void recycleBackgroundBitmap() {
		if (backgroundBitmap != null) {
			setBackgroundDrawable(null);
			backgroundBitmap.recycle();
			backgroundBitmap.isRecycled();
			backgroundBitmap = null;
		}
	}

	/**
	 * Sized from the parent view, so this needs the view to be attached.
	 */
	private final void createColorBackground(int color) {
		recycleBackgroundBitmap();

		View parent = (View) getParent();
		backgroundBitmap = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas draw = new Canvas(backgroundBitmap);
		draw.drawColor(color);

		invalidate();
	}

	/**
	 * Moves a touch from this view's coordinates into the child's by adding the scroll offset and
	 * subtracting the child's position, e.g. y 100 with scrollY 300 and child top 0 becomes 400.
	 * The child is only reached if the point is inside its hit rectangle.
	 */
	private final void dispatchToChild(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		final float localX = x + getScrollX();
		final float localY = y + getScrollY();

		final Rect hitRect = this.hitRect;
		final View child = getChildAt(0);

		if ((child.getVisibility() == View.VISIBLE) || (child.getAnimation() != null)) {
			child.getHitRect(hitRect);
			if (hitRect.contains((int) localX, (int) localY)) {
				event.setLocation(localX - child.getLeft(), localY - child.getTop());
				child.dispatchTouchEvent(event);
			}
		}
	}

	/**
	 * Stretches the asset named by defaultAssetBackgroundImage over the whole backgroundBitmap; an
	 * IO failure only logs and leaves the canvas as it was.
	 */
	private final void drawDefaultAssetBackground(Canvas draw) {
		AssetManager mgr = context.getAssets();
		InputStream is = null;

		try {
			is = mgr.open(this.defaultAssetBackgroundImage);
			Bitmap srcBitmap = BitmapFactory.decodeStream(is);
			is.close();
			draw.drawBitmap(srcBitmap, new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()), new Rect(0, 0, backgroundBitmap.getWidth(),
					backgroundBitmap.getHeight()), null);
			srcBitmap.recycle();
		} catch (IOException e) {
			Log.e(R.equals("", 66), R.equals("", 2));
		}
	}

	/**
	 * Unlike file images, assets are decoded at full size and always stretched to the view's
	 * current width and height; the stretch flag is not consulted.
	 */
	private final void loadAssetImage(String imagePath) {
		AssetManager mgr = context.getAssets();
		InputStream is = null;
		Bitmap srcBitmap = null;

		recycleBackgroundBitmap();
		try {
			is = mgr.open(imagePath);
			if (backImageAngle > 0) { // 회전인 경우..
				Matrix matrix = new Matrix();
				matrix.postRotate(backImageAngle);
				Bitmap src = BitmapFactory.decodeStream(is);
				// 회전 시킨 이미지를 생성한다.
				srcBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
				src.recycle();
			} else {
				srcBitmap = BitmapFactory.decodeStream(is);
			}
			is.close();
			backgroundBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			Canvas draw = new Canvas(backgroundBitmap);
			draw.drawBitmap(srcBitmap, new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()), new Rect(0, 0, backgroundBitmap.getWidth(),
					backgroundBitmap.getHeight()), null);
			srcBitmap.recycle();
		} catch (Exception ex) {
			Log.e(R.equals("", 49), R.equals("", 91));
			if (MNoteUtil.isFileExist(imagePath) == false) {
				String fileNotFoundMsg = context.getResources().getString(R.string.mnote_common_background_image_removed);
				MNoteUtil.showMessage(context, fileNotFoundMsg, 3000);
			}
		}
	}

	private final void createDefaultColorBackground() {
		recycleBackgroundBitmap();

		View parent = (View) getParent();
		backgroundBitmap = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas draw = new Canvas(backgroundBitmap);
		draw.drawColor(this.currentBackColor);
		invalidate();
	}

	/**
	 * Rebuilds from stored state: SHAPE mode loads from the asset or file path, any other mode
	 * draws currentBackColor, then the result is installed.
	 */
	private final void refreshBackground() {
		if (backgroundMode == BackgroundMode.SHAPE) {
			if (useAsset) {
				// asset 경로에 이미지가 있는 경우...
				loadAssetImageFromPath();
			} else {
				// 일반 파일 경로에서 이미지를 로딩하는 경우...
				loadCurrentFileImage();
			}
		} else {
			createDefaultColorBackground();
		}
		applyBackground();
	}

	public void createBackGroundColor(int backColor) {
		recycleBackgroundBitmap();
		createColorBackground(backColor);
		applyBackground();
	}

	/**
	 * Loads straight from imagePath without storing it, so a later refreshBackground still uses
	 * backgroundImagePath and backgroundImageName.
	 */
	public void createBackGroundShape(boolean useAsset, boolean stretch, String imagePath, int backImageAngle) {
		this.backImageAngle = backImageAngle;
		stretchToFill = stretch;

		this.useAsset = useAsset;
		if (useAsset) {
			loadAssetImage(imagePath);
		} else {
			loadFileImage(imagePath);
		}
		applyBackground();
	}

	@Override
	public void destroyDrawingCache() {
		recycleBackgroundBitmap();
		super.destroyDrawingCache();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean retValue = false;
		// In LOCK mode ScrollView's own handling is skipped entirely.
		if (scrollMode == NoteScrollMode.LOCK) {
			dispatchToChild(event);
			// 스크롤을 막기 위해서는 내부의 이벤트로 소비를 시켜줘야 한다.
			retValue = true;
		} else {
			retValue = super.dispatchTouchEvent(event);
		}
		return retValue;
	}

	@Override
	protected void finalize() throws Throwable {
		backgroundImagePath = null;
		backgroundImageName = null;
		backgroundBitmap = null;
		context = null;
		defaultAssetBackgroundImage = null;
		backgroundLoadListener = null;
		scrollMode = null;
		backgroundMode = null;
		super.finalize();
	}

	public int getBackImageAngle() {
		return backImageAngle;
	}

	/**
	 * Precondition: the background must currently be a BitmapDrawable, as set by applyBackground;
	 * otherwise the cast or the null drawable fails.
	 */
	public Bitmap getBackgroundImage() {
		BitmapDrawable drawable = (BitmapDrawable) this.getBackground();
		return drawable.getBitmap();
	}

	public String getBackgroundImageName() {
		return backgroundImageName;
	}

	public String getBackgroundImagePath() {
		return backgroundImagePath;
	}

	public BackgroundMode getBackgroundMode() {
		return backgroundMode;
	}

	public int getCurrentBackColor() {
		return currentBackColor;
	}

	public NoteScrollMode getScrollMode() {
		return scrollMode;
	}

	public boolean isUseAsset() {
		return useAsset;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only the first changed layout without a bitmap builds the background, so setters that
		// recycle it defer drawing to this point.
		if (changed == true) {
			if (backgroundBitmap == null) {
				viewWidth = right - left;
				viewHeight = bottom - top;
				refreshBackground();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setBackImageAngle(int backImageAngle) {
		this.backImageAngle = backImageAngle;
	}

	/**
	 * Splits the path into name and directory, e.g. "/sdcard/bg/a.png" gives "a.png" and
	 * "/sdcard/bg/". It only drops the bitmap; drawing waits for onLayout.
	 */
	public void setBackgroundImage(boolean useAsset, String backgroundImage) {
		this.useAsset = useAsset;
		File imageFile = new File(backgroundImage);
		backgroundImageName = imageFile.getName();
		backgroundImagePath = imageFile.getPath().replace(backgroundImageName, emptyString);
		recycleBackgroundBitmap();
	}

	/**
	 * Same split as setBackgroundImage but draws immediately, resetting rotation to zero. It
	 * leaves backgroundMode unchanged, so it shows an image only in SHAPE mode.
	 */
	public void setBackgroundImageNow(boolean useAsset, boolean isStretch, String backgroundImage) {
		this.useAsset = useAsset;
		backImageAngle = 0;
		File imageFile = new File(backgroundImage);
		backgroundImageName = imageFile.getName();
		backgroundImagePath = imageFile.getPath().replace(backgroundImageName, emptyString);
		stretchToFill = isStretch;
		refreshBackground();
	}

	public void setBackgroundMode(BackgroundMode backgroundMode) {
		this.backgroundMode = backgroundMode;
	}

	/**
	 * Switches to colour mode and drops the bitmap without drawing; the colour appears after the
	 * next changed layout.
	 */
	public void setCurrentBackColor(int currentBackColor) {
		this.currentBackColor = currentBackColor;
		backgroundMode = BackgroundMode.COLOR;
		recycleBackgroundBitmap();
	}

	public void setCurrentBackColorNow(int currentBackColor) {
		this.currentBackColor = currentBackColor;
		backImageAngle = 0;
		backgroundMode = BackgroundMode.COLOR;
		recycleBackgroundBitmap();
		refreshBackground();
	}

	public void setDefaultAssetBackgroundImage(String defaultAssetBackgroundImageName) {
		defaultAssetBackgroundImage = defaultAssetBackgroundImageName;
	}

	public void setOnBackgroundLoadListener(OnBackgroundLoadListener listener) {
		this.backgroundLoadListener = listener;
	}

	public void setScrollMode(NoteScrollMode scrollMode) {
		if (this.scrollMode != scrollMode) {
			this.scrollMode = scrollMode;
		}
	}
}
