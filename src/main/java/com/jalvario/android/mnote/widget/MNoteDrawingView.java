/*
 * A touch-drawing surface that keeps strokes in an off-screen ARGB bitmap, paints that bitmap with
 * a pen icon in onDraw, and saves it to or loads it from an image file. Touches reach penDown,
 * penMove and penUp only while the parent layout's scroll mode is LOCK. The draw sub-mode adds
 * smoothed quadratic segments through drawingCanvas, and any other sub-mode clears a square of
 * pixels. Before each stroke the whole bitmap is copied into a ByteBuffer and registered with the
 * undo manager as a reflective call that restores it, so undo and redo swap full snapshots. The
 * bitmaps are rebuilt in onLayout, from filePath when one is set, and every resource is released
 * when the view is detached.
 */
package com.jalvario.android.mnote.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.component.MNoteUndoManager;
import com.jalvario.android.mnote.consts.MNoteCommonEnums.NoteScrollMode;
import com.jalvario.android.mnote.consts.MNoteCommonEnums.PenSubMode;
import com.jalvario.android.mnote.consts.MNoteCommonEnums.StoredFileType;
import com.jalvario.android.mnote.consts.MNoteCommonEnums.UpdateMode;
import com.jalvario.android.mnote.graphics.MNoteBitmap;
import com.jalvario.android.mnote.graphics.Point;
import com.jalvario.android.mnote.graphics.PointF;
import com.jalvario.android.mnote.interfaces.IMNoteScrollViewInnerLayout;
import com.jalvario.android.mnote.interfaces.IMNoteStoredDrawingItemEx;
import com.jalvario.android.mnote.utils.MNoteStringUtil;
import com.jalvario.android.mnote.utils.MNoteUtil;
import com.jalvario.android.mnote.view.MNoteScrollViewInnerLayout;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public class MNoteDrawingView extends ImageView implements IMNoteStoredDrawingItemEx, MNoteUndoManager.MNoteUndoManagerStackClearHandler {
	private static final boolean debug = false;
	private static final String emptyPrefix = "";
	private static final String emptyTag = "";
	private static final String emptyKey = "";
	/**
	 * Static, so one flag is shared by every instance; it keeps changePenIcon from starting again
	 * while a change is in progress.
	 */
	private static boolean changingPenIcon = false;

	/**
	 * Position of the latest pen move, -1 until the first one; penUp ends the stroke here and
	 * getLastStrokePoint reports it rounded.
	 */
	private float lastX = -1f;
	private float lastY = -1f;
	private OnPaintListener paintListener = null;
	private String filePath = null;
	private Paint paint = null;
	/**
	 * Holds the strokes; drawingCanvas draws into it, so the two are replaced together whenever
	 * the bitmap is rebuilt.
	 */
	private Bitmap drawingBitmap = null;
	private Bitmap backBitmap = null;
	private Bitmap penIconBitmap = null;
	private Canvas drawingCanvas = null;
	private IMNoteScrollViewInnerLayout scrollLayout = null;
	private IMNoteDrawingViewEvent eventListener = null;
	/**
	 * Latest pen position; onDraw centres the pen icon on it.
	 */
	private PointF currentPoint = null;
	private MNoteUndoManager undoManager = null;
	/**
	 * Smoothing state for adjustPathToPoint: the previous touch point and the midpoint where the
	 * last segment ended, with lastMidPoint.x set to -1 by penDown to mark a new stroke.
	 */
	private PointF previousPoint = null;
	private PointF lastMidPoint = null;
	/**
	 * Set from outside and cleared at the end of every onLayout pass.
	 */
	private boolean computeSizeMode = false;
	
	/////////////////////////////////////////////////////////////////////////

	public static interface OnPaintListener {
		void onPaint(Canvas canvas);
	}
	
	/////////////////////////////////////////////////////////////////////////

	public static interface IMNoteDrawingViewEvent {
		void onDrawCompleted();
		void onRawStrokesHistoryChanged();
	}
	
	/////////////////////////////////////////////////////////////////////////

	public MNoteDrawingView(Context context) {
		this(context, null);
	}

	/////////////////////////////////////////////////////////////////////////

	public MNoteDrawingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/////////////////////////////////////////////////////////////////////////

	public MNoteDrawingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		super.setFocusable(true);
		super.setClickable(true);
		super.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
		super.setDrawingCacheEnabled(true);

		// The view passes itself as the manager's stack-clear handler, the role it takes by
		// implementing MNoteUndoManagerStackClearHandler.
		undoManager = new MNoteUndoManager(this, R.equals("", 2), R.equals("", 31));
		currentPoint = new PointF();
		previousPoint = new PointF();
		lastMidPoint = new PointF();
		// Full-size pen icon until changePenIcon rescales it.
		penIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pen);
	}
	
	/////////////////////////////////////////////////////////////////////////

	public MNoteDrawingView(MNoteScrollViewInnerLayout layout) {
		this(layout.getContext(), null);
		// Set after construction; onLayout falls back to the parent as scroll layout only while
		// this is still null.
		this.scrollLayout = layout;
	}
	
	/////////////////////////////////////////////////////////////////////////

	public void addBitmapImageToUndoStack(ByteBuffer buffer) {
		Method imageMethod = null;

		try {
			// Looks up by name a public method of this class taking one ByteBuffer; the undo
			// manager later invokes it with the snapshot below.
			imageMethod = this.getClass().getMethod(R.equals("", 15), 
					new Class[] { ByteBuffer.class });

			// snapshot of the current pixels, restored through reflection on undo/redo
			ByteBuffer cloneBuffer = ByteBuffer.allocate(drawingBitmap.getRowBytes() * drawingBitmap.getHeight());
			// The buffer is sized rowBytes × height, one bitmap's pixel data: a 200×100 ARGB_8888
			// bitmap has 800 row bytes, giving 80,000 bytes.
			drawingBitmap.copyPixelsToBuffer(cloneBuffer);
			// The snapshot is registered before any pixels change, so undoing restores the bitmap
			// as it is at this moment.
			undoManager.prepareWithInvocationTarget(this, imageMethod, new Object[] { cloneBuffer });
			cloneBuffer = null;

			if (eventListener != null) {
				eventListener.onRawStrokesHistoryChanged();
			}

			// A null buffer, as penDown passes, only records the snapshot; otherwise rewind resets
			// the position that copyPixelsToBuffer advanced, because copyPixelsFromBuffer reads
			// from the current position.
			if (buffer != null) {
				buffer.rewind();
				drawingBitmap.eraseColor(Color.TRANSPARENT);
				drawingBitmap.copyPixelsFromBuffer(buffer);
			}
		} catch (SecurityException se) {
			Log.e(R.equals("", 104), MNoteStringUtil.getPrintStackTrace(se));
		} catch (NoSuchMethodException nsme) {
			Log.e(R.equals("", 97), MNoteStringUtil.getPrintStackTrace(nsme));
		}
	}
	
	/////////////////////////////////////////////////////////////////////////

	public void changePenIcon(int iconSize) {
		// Skipped while a change is in progress; otherwise the old icon is always released first,
		// so iconSize 0 leaves no icon and onDraw draws none.
		if (changingPenIcon == false) {
			changingPenIcon = true;

			if (penIconBitmap != null) {
				penIconBitmap.recycle();
				penIconBitmap = null;
			}

			if (iconSize == 0) {
				changingPenIcon = false;
			} else {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first pass reads only the resource's dimensions, which the sample size below
				// is based on.
				opts.inJustDecodeBounds = true;

				if (scrollLayout.getCurrentPenSubMode() == PenSubMode.PEN_SUB_DRAW) {
					BitmapFactory.decodeResource(getResources(), R.drawable.pen, opts);
				} else if (scrollLayout.getCurrentPenSubMode() == PenSubMode.PEN_SUB_ERASE) {
					BitmapFactory.decodeResource(getResources(), R.drawable.erase, opts);
				}

				// The sample size is the larger of the two ratios, truncated: a 128×96 resource
				// with iconSize 32 gives 4 and 3, so inSampleSize 4 and a 32×24 icon. A ratio
				// under 1 truncates to 0, which BitmapFactory treats as 1.
				float widthRate = (float) opts.outWidth / iconSize;
				float heightRate = (float) opts.outHeight / iconSize;
				float optScale = widthRate > heightRate ? widthRate : heightRate;
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = (int) optScale;

				if (scrollLayout.getCurrentPenSubMode() == PenSubMode.PEN_SUB_DRAW) {
					penIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pen, opts);
				} else if (scrollLayout.getCurrentPenSubMode() == PenSubMode.PEN_SUB_ERASE) {
					penIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.erase, opts);
				}
	
				changingPenIcon = false;
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////

	@Override
	public void clearHistory() {
		undoManager.clearHistory();
	}
	
	/////////////////////////////////////////////////////////////////////////

	@Override
	public Bitmap convertToBitmap() {
		Bitmap bitmap = null;
		
		// Returns a new ARGB_8888 bitmap of the same size holding a copy of the strokes, or null
		// while no drawing bitmap exists.
		if (drawingBitmap != null) {
			bitmap = Bitmap.createBitmap(drawingBitmap.getWidth(), drawingBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(drawingBitmap, 0f, 0f, null);
		}
		
		return bitmap;
	}
	
	/////////////////////////////////////////////////////////////////////////

	public void createBitmapFromFile(int width, int height) {
		// Rebuilds the drawing bitmap at width × height from the image at filePath, stretched to
		// fill it; if the file cannot be decoded, the bitmap starts blank.
		recycleDrawingBitmap();

		if (paint == null) {
			initPaint();
		}
		
		Bitmap original = BitmapFactory.decodeFile(filePath);
		drawingBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawingCanvas = new Canvas(drawingBitmap);
		if (original != null) {
			Rect src = new Rect(0, 0, original.getWidth(), original.getHeight());
			Rect dest = new Rect(0, 0, width, height);
			drawingCanvas.drawBitmap(original, src, dest, null);
			original.recycle();
		}
	}

	/////////////////////////////////////////////////////////////////////////

	@Override
	public void destroyDrawingCache() {
		// Recycles the stroke bitmap and waits for pending finalizers before the base class drops
		// its cache.
		recycleDrawingBitmap();
		runFinalization();
	
		super.destroyDrawingCache();
	}

	/////////////////////////////////////////////////////////////////////////

	@Override
	protected void finalize() throws Throwable {
		// Only drops references; recycling is done in releaseResources and recycleDrawingBitmap.
		paintListener = null;
		filePath = null;
		paint = null;
		drawingBitmap = null;
		backBitmap = null;
		penIconBitmap = null;
		drawingCanvas = null;
		scrollLayout = null;
		eventListener = null;
		currentPoint = null;
		undoManager = null;
		previousPoint = null;
		lastMidPoint = null;

		super.finalize();
	}

	/////////////////////////////////////////////////////////////////////////
	
	private final void dispatchPenEvent(MotionEvent event) {
		// Each handled action redraws the view; other actions, such as ACTION_CANCEL, are ignored
		// and leave the stroke state unchanged.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			penDown(event.getX(), event.getY());
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			penUp();
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:							
			penMove(event.getX(), event.getY());
			invalidate();
			break;
		}
	}

	/////////////////////////////////////////////////////////////////////////

	protected void adjustPathToPoint(PointF currentPoint, Path path) {
		// A last midpoint whose x is at or below 0, including the -1 set by penDown, restarts the
		// segment from the current point.
		if (lastMidPoint.x <= 0) {
			previousPoint = currentPoint;
		}

		// Example: previous (10,10) and current (20,30) give midpoint (15,20). The curve runs from
		// the last midpoint to this midpoint with the previous point as control, so consecutive
		// segments meet at midpoints and join smoothly.
		PointF midPoint = new PointF((previousPoint.x + currentPoint.x) / 2, (previousPoint.y + currentPoint.y) / 2);

		if (lastMidPoint.x != -1) {
			path.setLastPoint(lastMidPoint.x, lastMidPoint.y);
			path.quadTo(previousPoint.x, previousPoint.y, midPoint.x, midPoint.y);
		} else {
			path.setLastPoint(previousPoint.x, previousPoint.y);
			path.lineTo(midPoint.x, midPoint.y);
		}

		lastMidPoint = midPoint;
		previousPoint = currentPoint;
	}
	
	/////////////////////////////////////////////////////////////////////////

	private final void applyPenSettings() {
		// Pen size and colour are read from the scroll layout; without one, the paint keeps its
		// current settings.
		if (scrollLayout != null) {
			paint.setStrokeWidth(scrollLayout.getCurrentPenSize());
			paint.setColor(scrollLayout.getCurrentPenColor());
		}
	}

	/////////////////////////////////////////////////////////////////////////

	private final void eraseAt(float x, float y) {
		scrollLayout.setNoteUpdateMode(UpdateMode.MODIFY);
		float size = scrollLayout.getCurrentEraserSize();
		// A square whose side is the eraser size, centred on the touch: size 10 at (50,50) spans
		// 45..55 on both axes, and because both ends are inclusive, 11×11 pixels are cleared.
		Rect nbrhood = new Rect((int) (x - size / 2), (int) (y - size / 2), (int) (x + size / 2), (int) (y + size / 2));

		for (int tempX = nbrhood.left; tempX <= nbrhood.right; ++tempX) {
			for (int tempY = nbrhood.top; tempY <= nbrhood.bottom; ++tempY) {
				// setPixel throws for coordinates outside the bitmap; those pixels are skipped, so
				// erasing near an edge clears only the part inside.
				try {
					drawingBitmap.setPixel(tempX, tempY, Color.TRANSPARENT);
				} catch (Exception e) {
					continue;
				}
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////
	
	private final File getNumberedFile(String savePath) {
		return MNoteUtil.getNumbericFile(
			savePath, 
			getResources().getString(R.string.mnote_drawing_viewer_file_prefix), 
			getResources().getString(R.string.mnote_drawing_viewer_file_extension)
		);
	}

	/////////////////////////////////////////////////////////////////////////

	private final void initBitmaps() {
		// Creates blank view-sized stroke and back bitmaps. This needs a finished layout, because
		// getWidth and getHeight are 0 before it and createBitmap rejects zero sizes.
		recycleDrawingBitmap();

		if (paint == null) {
			initPaint();
		}

		drawingBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		if (backBitmap != null) {
			backBitmap.recycle();
		}
		backBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		drawingCanvas = new Canvas(drawingBitmap);
	}

	/////////////////////////////////////////////////////////////////////////

	private final void initPaint() {
		// The stroke style with round caps gives rounded line ends; pen size and colour come from
		// applyPenSettings.
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.BEVEL);
		paint.setStrokeCap(Paint.Cap.ROUND);

		applyPenSettings();
	}
	
	/////////////////////////////////////////////////////////////////////////

	private final void recycleDrawingBitmap() {
		if (drawingBitmap != null) {
			drawingBitmap.recycle();
			drawingBitmap = null;
		}
	}
	
	/////////////////////////////////////////////////////////////////////////

	private final void releaseResources() {
		// Runs on detach: recycles the bitmaps, clears the undo history and drops every reference,
		// leaving the view with no bitmaps, listeners or undo manager.
		if (drawingBitmap != null) {
			drawingBitmap.recycle();
		}

		if (backBitmap != null) {
			backBitmap.recycle();
		}

		if (penIconBitmap != null) {
			penIconBitmap.recycle();
		}

		if (paint != null) {
			paint.reset();
		}
		
		if (undoManager != null) {
			undoManager.clearHistory();
		}

		paintListener = null;
		filePath = null;
		paint = null;
		drawingBitmap = null;
		backBitmap = null;
		penIconBitmap = null;
		drawingCanvas = null;
		scrollLayout = null;
		eventListener = null;
		currentPoint = null;
		undoManager = null;
		previousPoint = null;
		lastMidPoint = null;
	}
	
	/////////////////////////////////////////////////////////////////////////

	private final void runFinalization() {
		// Asks the Dalvik runtime to run pending finalizers synchronously.
		VMRuntime.getRuntime().runFinalizationSync();
	}

	/////////////////////////////////////////////////////////////////////////

	@Override
	public void RedoDraw() {
		// Failures of the stored reflective call are only logged; the history listener and a
		// redraw follow either way.
		try {
			undoManager.redo();
		} catch (IllegalArgumentException e) {
			Log.e(R.equals("", 114),	MNoteStringUtil.getPrintStackTrace(e));
		} catch (IllegalAccessException e) {
			Log.e(R.equals("", 68),	MNoteStringUtil.getPrintStackTrace(e));
		} catch (InvocationTargetException e) {
			Log.e(R.equals("", 90),	MNoteStringUtil.getPrintStackTrace(e));
		}
		
		if (eventListener != null) {
			eventListener.onRawStrokesHistoryChanged();
		}

		invalidate();
	}

	/////////////////////////////////////////////////////////////////////////

	@Override
	public void UndoDraw() {
		// Mirror of RedoDraw, stepping the undo stack back instead.
		try {
			undoManager.undo();
		} catch (IllegalArgumentException e) {
			Log.e(R.equals("", 123),	MNoteStringUtil.getPrintStackTrace(e));
		} catch (IllegalAccessException e) {
			Log.e(R.equals("", 115),	MNoteStringUtil.getPrintStackTrace(e));
		} catch (InvocationTargetException e) {
			Log.e(R.equals("", 74),	MNoteStringUtil.getPrintStackTrace(e));
		}
		
		if (eventListener != null) {
			eventListener.onRawStrokesHistoryChanged();
		}
		
		invalidate();
	}

	/////////////////////////////////////////////////////////////////////////

	@Override
	public String getFileName() {
		return filePath;
	}
	
	/////////////////////////////////////////////////////////////////////////

	@Override
	public StoredFileType getFileType() {
		return StoredFileType.FILE;
	}

	/////////////////////////////////////////////////////////////////////////

	@Override
	public Point getLastStrokePoint() {
		// Rounds the last pen position; before any move it is (-1,-1).
		Point p = new Point();
		p.x = Math.round(lastX);
		p.y = Math.round(lastY);

		return p;
	}

	/////////////////////////////////////////////////////////////////////////
	
	public OnPaintListener getPaintListener() {
		return paintListener;
	}

	/////////////////////////////////////////////////////////////////////////

	@Override
	public int getRedoCount() {
		return undoManager.getRedoCount();
	}
	
	/////////////////////////////////////////////////////////////////////////

	@Override
	public int getUndoCount() {
		return undoManager.getUndoCount();
	}
	
	/////////////////////////////////////////////////////////////////////////

	public boolean isComputeSizeMode() {
		return this.computeSizeMode;
	}
	
	/////////////////////////////////////////////////////////////////////////
	
	@Override
	public void loadFromFile(String path) throws IOException {		
		// Stored first, so the next layout pass rebuilds from this file even if decoding below
		// fails.
		filePath = path;
		
		try {
			if (drawingBitmap != null) {
				drawingBitmap.recycle();
				drawingBitmap = null;
			}
			
			if (backBitmap != null) {
				backBitmap.recycle();
				backBitmap = null;
			}
			
			// Two separate decodes give the stroke and back bitmaps independent copies of the same
			// image; any exception is logged by message and not rethrown.
			drawingBitmap = BitmapFactory.decodeFile(path);
			backBitmap = BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			Log.e(R.equals("", 24), e.getMessage());
		}
	}

	/////////////////////////////////////////////////////////////////////////

	protected void movePathToPoint(PointF p) {
		// A new path per segment is drawn straight onto the stroke bitmap, so the bitmap alone
		// holds the stroke; the note is then marked as modified.
		Path path = new Path();
		adjustPathToPoint(p, path);
		drawingCanvas.drawPath(path, paint);
		path.reset();
		scrollLayout.setNoteUpdateMode(UpdateMode.MODIFY);
	}
	
	/////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseResources();
	}
	
	/////////////////////////////////////////////////////////////////////////

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A paint listener takes over drawing entirely; otherwise the strokes and pen icon are
		// drawn only once a scroll layout is known.
		if (paintListener == null) {
			if (scrollLayout != null) {
				canvas.drawBitmap(drawingBitmap, 0f, 0f, paint);
				
				if (penIconBitmap != null) {
					// Centres the icon on the pen: a 32×32 icon at (100,50) is drawn from (84,34).
					float left = currentPoint.x - (penIconBitmap.getWidth() / 2);
					float top = currentPoint.y - (penIconBitmap.getHeight() / 2);
					canvas.drawBitmap(penIconBitmap, left, top, null);
				}
			}
		} else {
			paintListener.onPaint(canvas);
		}
	}
	
	/////////////////////////////////////////////////////////////////////////

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Bitmaps are rebuilt only when the size or position changed.
		if (changed) {
			if (scrollLayout == null) {
				// Without a layout given at construction, the parent is taken as the scroll
				// layout; it must implement IMNoteScrollViewInnerLayout, or the cast throws
				// ClassCastException.
				scrollLayout = (IMNoteScrollViewInnerLayout) getParent();
			}

			if (filePath != null) {
				// For a file-backed drawing, the file image replaces the current bitmap at the new
				// size.
				createBitmapFromFile(getWidth(), getHeight());
			} else {
				// The old bitmap is unhooked from the field first so initBitmaps does not recycle
				// it; its pixels are copied unscaled into the new bitmap's top-left corner, and
				// only then is it recycled.
				Bitmap previous = drawingBitmap;
				drawingBitmap = null;
				initBitmaps();
				if (previous != null) {
					drawingCanvas.drawBitmap(previous, 0f, 0f, null);
					previous.recycle();
				}
			}
			
			if (eventListener != null) {
				eventListener.onDrawCompleted();
			}
		}
		
		// Cleared on every layout pass, changed or not.
		computeSizeMode = false;
	}	
	
	/////////////////////////////////////////////////////////////////////////

	@Override
	public void onRequestCleansingArgumentsObject(Object[] args) {
		// Resets the position and limit of each ByteBuffer argument; arguments of other types are
		// left alone.
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				if (args[i] instanceof ByteBuffer) {
					ByteBuffer targetBuffer = (ByteBuffer) args[i];
					targetBuffer.clear();
					targetBuffer = null;
				}
			}
		}
	}
	
	/////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Stays true for pen handling and after a logged exception, so the view keeps receiving
		// the gesture.
		boolean result = true;
		
		try {
			// Strokes are drawn only in LOCK scroll mode; in other modes touches go to the
			// ImageView handling.
			if (scrollLayout.getCurrentNoteScrollMode() == NoteScrollMode.LOCK) {
				dispatchPenEvent(event);
			} else {
				result = super.onTouchEvent(event);
			}
		} catch (Exception e) {
			Log.e(R.equals("", 103), MNoteStringUtil.getPrintStackTrace(e));
		}
		
		return result;
	}

	/////////////////////////////////////////////////////////////////////////

	public void penDown(float x, float y) {
		penHover(x, y);
		
		// The snapshot is taken before the first segment, so one undo removes the whole stroke.
		undoManager.setCurrentActionName(R.equals("", 12));
		addBitmapImageToUndoStack(null);
		
		applyPenSettings();
		// Marks a new stroke, so the first segment in adjustPathToPoint is straight rather than
		// curving from the previous stroke's last midpoint.
		lastMidPoint.x = -1;
		penMove(x, y);
	}

	/////////////////////////////////////////////////////////////////////////

	public void penHover(float x, float y) {
		currentPoint.x = x;
		currentPoint.y = y;
	}

	/////////////////////////////////////////////////////////////////////////

	public void penMove(float x, float y) {
		penHover(x, y);

		// The draw sub-mode adds a smoothed segment; any other sub-mode erases a square around the
		// point.
		if (scrollLayout.getCurrentPenSubMode() == PenSubMode.PEN_SUB_DRAW) {
			movePathToPoint(new PointF(x, y));
		} else {
			eraseAt(x, y);
		}

		/**
		 * FOR MEASURING MOVE POSITION LATER ON
		 */
		lastX = x;
		lastY = y;
	}

	/////////////////////////////////////////////////////////////////////////

	public void penUp() {
		// Repeats the last point so the curve, which otherwise stops at the last midpoint, reaches
		// the final touch position; erase strokes need no finishing.
		if (scrollLayout.getCurrentPenSubMode() == PenSubMode.PEN_SUB_DRAW) {
			movePathToPoint(new PointF(lastX, lastY));
		}
	}

	/////////////////////////////////////////////////////////////////////////

	/**
	 * save bitmap data to specific image file and return path is
	 * 
	 * @param base
	 *            is input drawing image path
	 * @throws Exception
	 *             can occur while saving
	 */
	@Override
	public String saveToFile(String base) throws Exception {
		// Ensures the directory exists and picks a numbered file on the first save; later saves
		// overwrite that same path.
		MNoteUtil.checkAndCreateDir(base);

		if (filePath == null) {
			filePath = getNumberedFile(base).getPath();
		}

		if (drawingBitmap != null) {
			MNoteBitmap.CompressFormat format = MNoteBitmap.CompressFormat.PNG;

			// The format name from the resource must match a constant of both
			// MNoteBitmap.CompressFormat and Bitmap.CompressFormat, since each valueOf throws
			// IllegalArgumentException otherwise.
			format = Enum.valueOf(
				MNoteBitmap.CompressFormat.class, getResources().getString(R.string.mnote_editor_drawing_picture_format)
			);

			FileOutputStream stream = null;

			try {
				stream = new FileOutputStream(filePath);

				Bitmap.CompressFormat androidFormat = Bitmap.CompressFormat.valueOf(format.name());
				drawingBitmap.compress(androidFormat, 100, stream);
				stream.flush();
			} catch (Exception e) {
				// Logged and rethrown; the finally block closes the stream either way.
				Log.e(R.equals("", 4), MNoteStringUtil.getPrintStackTrace(e));
				throw e;
			} finally {
				if (stream != null) {
					stream.close();
				}
			}
		}

		// Returns the path even when there was no bitmap and nothing was written.
		return filePath;
	}
	
	/////////////////////////////////////////////////////////////////////////

	public void setComputeSizeMode(boolean computeSizeMode) {
		this.computeSizeMode = computeSizeMode;
	}

	/////////////////////////////////////////////////////////////////////////

	public void setMNoteDrawingViewEvent(IMNoteDrawingViewEvent eventListener) {
		this.eventListener = eventListener;
	}

	/////////////////////////////////////////////////////////////////////////	

	public void setOnPaintListener(OnPaintListener listener) {
		// Passing null returns onDraw to drawing the stroke bitmap and pen icon.
		if (paintListener != listener) {
			paintListener = listener;
		}
	}
}
