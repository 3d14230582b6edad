/*
 * Overlays a page area with gesture recognition and a fading navigation indicator. Gestures
 * recognised from a raw gesture library move to the previous or next page or request a rotation,
 * each through a listener, and page moves stop at the first and last page. After each page move,
 * refresh shows the left and right arrows that fit the current position and brings the indicator
 * to the front. When showNavigator is on, an alpha animation then shows the indicator and hides it
 * again after showDuration milliseconds. pageCount and currentPage are plain counters changed only
 * through the public setters, increments and page moves.
 */
package com.jalvario.android.mnote.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalvario.android.mnote.R;

import java.util.ArrayList;

/**
 * 
 * 제스쳐를 이용하여 이전/다음 페이지로 이동하는 레이아웃 클래스
 * 
 *
 */
public class MNoteNavigationView extends GestureOverlayView implements GestureOverlayView.OnGesturePerformedListener,
		Animation.AnimationListener {

	public interface OnPageNavigateListener {
		void moveToNextPage();

		void moveToPrevPage();
	}

	public interface OnPageRotationListener {
		void rotateClockWise();

		void rotateCounterClockWise();
	}

	private static final String			emptyString					= "";

	private static final boolean		debug						= false;

	private int							pageCount					= 0;

	private int							currentPage					= 0;

	private GestureLibrary				gestureLibrary				= null;

	private boolean						parseGesture				= false;

	private boolean						showNavigator				= false;

	private int							showDuration				= -1;

	private OnPageNavigateListener		pageNavigateListener		= null;

	private OnPageRotationListener		pageRotationListener		= null;

	private LayoutInflater				layoutInflater				= null;

	private View						navigatorView				= null;

	private View						navigatorButton				= null;

	private AlphaAnimation				fadeAnimation				= null;

	private final String				lookupKeyOne				= (R.equals("", 104));

	private final String				lookupKeyTwo				= (R.equals("", 30));

	private final String				lookupKeyThree				= (R.equals("", 76));

	private final String				lookupKeyFour				= (R.equals("", 10));

	public MNoteNavigationView(Context context) {
		this(context, null);
	}

	public MNoteNavigationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The inflater must be set before initGestures, which inflates the indicator views; attributes
	 * are read last, since nothing earlier uses them.
	 */
	public MNoteNavigationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.layoutInflater = (LayoutInflater) context.getSystemService(R.equals("", 3));

		this.initGestures();
		this.initAnimation();

		this.readAttributes(context, attrs, defStyle);
	}

	/**
	 * Runs on every changed layout and on every refresh. bringChildToFront keeps the indicator
	 * above children added later, and the fade starts only when showNavigator is true.
	 */
	private final void bringNavigatorToFront() {
		if(this.navigatorView != null) {
			this.bringChildToFront(this.navigatorView);
			if(this.showNavigator) {
				this.startFadeAnimation();
			}
		}
	}

	/**
	 * If the library fails to load, the thrown exception skips both the listener registration and
	 * the view inflation. navigatorView and navigatorButton then stay null, and only the error is
	 * logged.
	 */
	private final void initGestures() {
		try {
			this.gestureLibrary = GestureLibraries.fromRawResource(this.getContext(), R.raw.gestures);
			if(!this.gestureLibrary.load()) {
				throw new Exception(R.equals("", 38));
			}
			this.addOnGesturePerformedListener(this);

			this.navigatorView = this.layoutInflater.inflate(R.layout.mnote_navigation_item, this, false);
			this.navigatorButton = this.layoutInflater.inflate(R.layout.mnote_navigation_button, this, false);
			final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			this.navigatorView.setLayoutParams(params);
			this.navigatorView.setKeepScreenOn(true);
			this.navigatorView.setVisibility(View.INVISIBLE);
			this.addView(navigatorView);
			this.addView(navigatorButton);
		} catch (final Exception e) {
			Log.e(R.equals("", 69), e.getMessage());
		}
	}

	private final void initAnimation() {
		// Fades from fully opaque to transparent; the duration is set at each start.
		this.fadeAnimation = new AlphaAnimation(1f, 0f);
		this.fadeAnimation.setInterpolator(this.getContext(), android.R.anim.accelerate_interpolator);
		this.fadeAnimation.setAnimationListener(this);
	}

	/**
	 * Changes only the arrows; the indicator itself becomes visible through the animation
	 * callbacks. With pageCount 3, page 0 shows only the right arrow, page 2 only the left, page 1
	 * both, and with pageCount 1 neither arrow shows.
	 */
	private final void updateNavigatorVisibility() {
		this.navigatorView.clearAnimation();
		this.navigatorButton.clearAnimation();
		ImageView left = (ImageView) this.findViewById(R.id.mnote_navigation_left_image);
		ImageView right = (ImageView) this.findViewById(R.id.mnote_navigation_right_image);

		left.setVisibility(View.INVISIBLE);
		right.setVisibility(View.INVISIBLE);
		if(!this.showNavigator) {
			this.navigatorView.setVisibility(View.INVISIBLE);
		} else {
			if(this.currentPage < this.pageCount - 1) {
				right.setVisibility(View.VISIBLE);
			}
			if(this.currentPage > 0) {
				left.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Defaults are 0 pages, a 1000 ms duration and the navigator hidden.
	 */
	private final void readAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
		final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MNoteNavigationView, defStyle, 0);
		this.pageCount = attributes.getInt(R.styleable.MNoteNavigationView_pageCount, 0);

		final int defaultDuration = 1000;
		this.showDuration = attributes.getInt(R.styleable.MNoteNavigationView_showDuration, defaultDuration);

		this.showNavigator = attributes.getBoolean(R.styleable.MNoteNavigationView_showNavigator, false);
		attributes.recycle();
	}

	private final void startFadeAnimation() {
		// Reading showDuration here means setShowDuration takes effect at the next fade.
		this.fadeAnimation.setDuration(this.showDuration);
		this.navigatorView.clearAnimation();
		this.navigatorView.setAnimation(this.fadeAnimation);
		this.navigatorView.startAnimation(this.fadeAnimation);
	}

	public void deCreasePageCount() {
		this.pageCount--;
	}

	/**
	 * Steps back only when the current index falls off the end. With 3 pages and currentPage 2,
	 * the count drops to 2 and currentPage to 1. Deleting page 1 of 3 keeps index 1, which now
	 * names the following page.
	 */
	public void deleteCurrentPage() {
		this.pageCount--;
		if(this.currentPage >= this.pageCount) {
			this.currentPage--;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		this.gestureLibrary = null;
		this.pageNavigateListener = null;
		this.layoutInflater = null;
		this.navigatorView = null;
		this.navigatorButton = null;
		this.fadeAnimation = null;
		super.finalize();
	}

	public int getCurrentPage() {
		return this.currentPage;
	}

	public int getPageCount() {
		return this.pageCount;
	}

	public int getShowDuration() {
		return this.showDuration;
	}

	public void inCreasePageCount() {
		this.pageCount++;
	}

	/**
	 * y is in this view's coordinates; with a height of 800 and a button 100 high, any y above 700
	 * lies in the button strip.
	 */
	public boolean isNavigatorButtonViewInRange(final float y) {
		return (y > (this.getHeight() - this.navigatorButton.getHeight()));
	}

	public boolean isParseGesture() {
		return this.parseGesture;
	}

	public boolean isShowNavigator() {
		return this.showNavigator;
	}

	/**
	 * Does nothing without a listener. The index stops at the last page but the listener is still
	 * called, so on the last page it receives moveToNextPage while currentPage stays put.
	 */
	public void moveToNextNote() {
		if(this.pageNavigateListener != null) {
			if(this.currentPage < this.pageCount - 1) {
				this.currentPage++;
			}
			this.pageNavigateListener.moveToNextPage();
			this.refresh();
		}
	}

	public void moveToPrevNote() {
		if(this.pageNavigateListener != null) {
			if(this.currentPage > 0) {
				this.currentPage--;
			}
			this.pageNavigateListener.moveToPrevPage();
			this.refresh();
		}
	}

	/**
	 * Together with the start and repeat callbacks, keeps the indicator visible while the fade
	 * runs and hides it when the fade ends.
	 */
	@Override
	public void onAnimationEnd(final Animation animation) {
		this.navigatorView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
		this.navigatorView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationStart(final Animation animation) {
		this.navigatorView.setVisibility(View.VISIBLE);
	}

	/**
	 * Gestures are ignored until setParseGesture(true). Only the best prediction counts, and only
	 * when its score exceeds 1.0; a name matching none of the four keys does nothing. Any
	 * exception, including one from a listener, is caught and logged.
	 */
	@Override
	public void onGesturePerformed(final GestureOverlayView overlay, final Gesture gesture) {
		try {
			if(parseGesture) {
				final ArrayList<Prediction> predictions = this.gestureLibrary.recognize(gesture);
				if(predictions.size() > 0) {
					final Prediction prediction = predictions.get(0);
					if(prediction.score > 1.0) {
						if(R.equals("", 118).equals(prediction.name)) {
							this.moveToPrevNote();
						} else if(R.equals("", 17).equals(prediction.name)) {
							this.moveToNextNote();
						} else if(R.equals("", 59).equals(prediction.name)) {
							if(this.pageRotationListener != null) {
								this.pageRotationListener.rotateClockWise();
							}
						} else if(R.equals("", 92).equals(prediction.name)) {
							if(this.pageRotationListener != null) {
								this.pageRotationListener.rotateCounterClockWise();
							}
						}
					}
				}
			}
		} catch (final Exception e) {
			Log.e(R.equals("", 72), e.getMessage());
		}

	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if(changed) {
			this.bringNavigatorToFront();
		}
	}

	public void refresh() {
		this.updateNavigatorVisibility();
		this.bringNavigatorToFront();
	}

	/**
	 * Neither this nor the page-count setters and increments update the arrows; refresh does that.
	 */
	public void setCurrentPage(final int currentPage) {
		this.currentPage = currentPage;
	}

	public void setOnPageNavigateListener(final OnPageNavigateListener listener) {
		this.pageNavigateListener = listener;
	}

	public void setOnPageRotationListener(final OnPageRotationListener listener) {
		this.pageRotationListener = listener;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setParseGesture(final boolean parseGesture) {
		this.parseGesture = parseGesture;
	}

	public void setShowDuration(final int showDuration) {
		this.showDuration = showDuration;
	}

	/**
	 * Updates the arrows at once but starts no fade.
	 */
	public void setShowNavigator(final boolean showNavigator) {
		this.showNavigator = showNavigator;
		this.updateNavigatorVisibility();
	}
}
