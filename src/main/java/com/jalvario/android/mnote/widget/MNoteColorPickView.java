/*
 * Shows a color spectrum image stretched to the view's size and lets the user pick a color by
 * touching it. onDraw builds scaledBitmap once from spectrumBitmap and draws a ring marker at the
 * selected point. Touch events move that point and report the pixel under it to the listener,
 * calling onChangeColor on down, move and up, and also onSelectColor on up. setColor works the
 * other way: it stores a target color, and the next draws search scaledBitmap for a pixel of that
 * color to move the marker there. selectedX, selectedY, hasSelection and colorChanged are shared
 * between the touch handler, setColor and onDraw.
 */
package com.jalvario.android.mnote.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jalvario.android.mnote.R;

public class MNoteColorPickView extends ImageView {
    private static final String TAG = "MNoteColorPickView";
    /**
     * Stays null until setOnSelectColorListener is called; touches then only move the marker.
     */
    private OnSelectColorListener colorListener = null;
    /**
     * Null until the first onDraw and again after destroyDrawingCache; touches read picked colors
     * from it.
     */
    private Bitmap scaledBitmap = null;
    private Bitmap spectrumBitmap = null;
    /**
     * selectedX and selectedY are view pixel coordinates, written by touches and by the color
     * search and read by drawSelector.
     */
    private float selectedX = 0f;
    private float selectedY = 0f;
    /**
     * The marker is drawn only once this is true, after the first ACTION_DOWN or a matching pixel
     * found by the search.
     */
    private boolean hasSelection = false;
    private Paint paint = null;
    private int targetColor = Color.BLACK;
    /**
     * Set by setColor and cleared by any touch; while it is set, every onDraw repeats the search.
     */
    private boolean colorChanged = false;

    /**
     * Constructor
     *
     * @param context
     */
    public MNoteColorPickView(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public MNoteColorPickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public MNoteColorPickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // enable focus and click event
        setFocusable(true);
        setClickable(true);

        // drawSelector sets the color and stroke width again each time it draws a ring.
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.5f);

        // Load color spectrum image
        spectrumBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_color_spectrum);
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
    }

    /**
     * Draw a selector in current point
     *
     * @param canvas
     */
    private final void drawSelector(Canvas canvas) {
        // A touch at (40, 60) gives a black ring from (38, 58) to (42, 62) inside a light gray
        // ring from (35, 55) to (45, 65).
        final RectF circle = new RectF(selectedX - 2, selectedY - 2, selectedX + 2, selectedY + 2);
        final RectF shadow = new RectF(selectedX - 5, selectedY - 5, selectedX + 5, selectedY + 5);

        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(0.5f);
        canvas.drawArc(circle, 0, 360, false, paint);

        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(1.0f);
        canvas.drawArc(shadow, 0, 360, false, paint);
    }

    /**
     * Find a point in the scaled bitmap whose pixel has the target color
     */
    private final void findColorPosition() {
        if (scaledBitmap != null) {
            // Both loops start at 1, so row 0 and column 0 are never checked, and a pixel must
            // match the full ARGB value, alpha included.
            for (int x = 1; x < scaledBitmap.getWidth(); x++) {
                for (int y = 1; y < scaledBitmap.getHeight(); y++) {
                    if (scaledBitmap.getPixel(x, y) == targetColor) {
                        selectedX = (float) x;
                        selectedY = (float) y;
                        hasSelection = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Release bitmaps
     */
    @Override
    public void destroyDrawingCache() {
        // Both bitmaps are released and nulled. onDraw loads spectrumBitmap again when it next
        // builds scaledBitmap.
        if (spectrumBitmap != null) {
            spectrumBitmap.recycle();
            spectrumBitmap.isRecycled();
            spectrumBitmap = null;
        }
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap.isRecycled();
            scaledBitmap = null;
        }
        super.destroyDrawingCache();
    }

    /**
     * Destructor
     */
    @Override
    protected void finalize() throws Throwable {
        // Drops the references to the listener, bitmaps and paint before the superclass finalizer
        // runs.
        colorListener = null;
        scaledBitmap = null;
        spectrumBitmap = null;
        paint = null;
        super.finalize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scaledBitmap == null) {
            // The bitmap takes the size the view was measured at, and the spectrum is decoded
            // again if destroyDrawingCache released it.
            scaledBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            if (spectrumBitmap == null) {
                spectrumBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_color_spectrum);
            }

            final Rect srcRect = new Rect(0, 0, spectrumBitmap.getWidth(), spectrumBitmap.getHeight());
            final Rect dstRect = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
            final Canvas cv = new Canvas(scaledBitmap);
            // The whole spectrum is stretched into the whole bitmap, so its aspect ratio is not
            // kept.
            cv.drawBitmap(spectrumBitmap, srcRect, dstRect, null);
        }
        if (colorChanged) {
            findColorPosition();
        }
        canvas.drawBitmap(scaledBitmap, 0, 0, null);
        if (hasSelection) {
            drawSelector(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        selectedX = event.getX();
        selectedY = event.getY();
        // A touch replaces any point set through setColor, so the search no longer moves the
        // marker.
        colorChanged = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasSelection = true;
                invalidate();
                // For a 200 by 100 bitmap, a touch at (150, 99.5) passes and reads pixel (150,
                // 99), while one at x 0 or y 100 reports nothing.
                if (colorListener != null &&
                        scaledBitmap.getHeight() > selectedY &&
                        scaledBitmap.getWidth() > selectedX &&
                        selectedX > 0 && selectedY > 0) {
                    int pixel = scaledBitmap.getPixel((int) selectedX, (int) selectedY);
                    colorListener.onChangeColor(pixel);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                invalidate();
                if (colorListener != null &&
                        scaledBitmap.getHeight() > selectedY &&
                        scaledBitmap.getWidth() > selectedX &&
                        selectedX > 0 && selectedY > 0) {
                    int pixel = scaledBitmap.getPixel((int) selectedX, (int) selectedY);
                    colorListener.onChangeColor(pixel);
                }
                break;
            case MotionEvent.ACTION_UP:
                invalidate();
                if (colorListener != null &&
                        scaledBitmap.getHeight() > selectedY &&
                        scaledBitmap.getWidth() > selectedX &&
                        selectedX > 0 && selectedY > 0) {
                    int pixel = scaledBitmap.getPixel((int) selectedX, (int) selectedY);
                    colorListener.onChangeColor(pixel);
                    // On release the listener hears onChangeColor first, then onSelectColor with
                    // the same pixel.
                    colorListener.onSelectColor(pixel);
                }
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, makes the view receive the MOVE and UP
        // events that follow.
        return true;
    }

    /**
     * Nothing is redrawn here; the marker moves only on the next onDraw.
     */
    public void setColor(int color) {
        colorChanged = true;
        targetColor = color;
    }
    /**
     * Register the listener for select color event
     *
     * @param listener
     */
    public void setOnSelectColorListener(OnSelectColorListener listener) {
        // Passing null removes the current listener.
        if (colorListener != listener) {
            colorListener = listener;
        }
    }

    public interface OnSelectColorListener {
        /**
         * Occur when touch event state is ACTION_DOWN, ACTION_MOVE or ACTION_UP
         *
         * @param color
         */
        public void onChangeColor(int color);

        /**
         * Occur when touch event state is ACTION_UP
         *
         * @param color
         */
        public void onSelectColor(int color);
    }
}
