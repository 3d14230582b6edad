/*
 * Robolectric tests check the spectrum colour picker. The view is measured, laid out and drawn at
 * exactly the spectrum drawable's size, so touch coordinates map one to one onto its pixels. The
 * listener records each callback as a string. Down and move report the colour under the finger
 * through onChangeColor, and up reports it once more and then calls onSelectColor. Touches on the
 * right or bottom edge or outside the view report nothing but are still consumed.
 */
package com.jalvario.android.mnote.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalvario.android.mnote.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MNoteColorPickViewTest {
	private final List<String> events = new ArrayList<>();
	private MNoteColorPickView view;
	private Bitmap spectrum;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		spectrum = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_color_spectrum);
		view = new MNoteColorPickView(activity);
		// An exact measure spec ties the view size to the bitmap, so pixel (x, y) of the spectrum
		// is what a touch at (x, y) should report.
		view.measure(View.MeasureSpec.makeMeasureSpec(spectrum.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(spectrum.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(0, 0, spectrum.getWidth(), spectrum.getHeight());
		view.setOnSelectColorListener(new MNoteColorPickView.OnSelectColorListener() {
			public void onChangeColor(int color) {
				events.add("change " + color);
			}

			public void onSelectColor(int color) {
				events.add("select " + color);
			}
		});
		// One draw before any touch puts the spectrum in place for colour lookups.
		view.draw(new Canvas(Bitmap.createBitmap(spectrum.getWidth(), spectrum.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Down time and event time are the same, and meta state is 0. The return value is whether the
	 * view consumed the event.
	 */
	private boolean touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		return view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void touchReportsSpectrumColourUnderFingerAndReleaseSelectsIt() {
		int left = spectrum.getPixel(10, 16), right = spectrum.getPixel(200, 5);
		assertNotEquals(left, right);
		touch(MotionEvent.ACTION_DOWN, 10, 16);
		// The fractional position 200.6, 5.4 is expected to report pixel (200,5), so the view
		// truncates coordinates and does not round them.
		touch(MotionEvent.ACTION_MOVE, 200.6f, 5.4f);
		touch(MotionEvent.ACTION_UP, 200, 5);
		// The release gives one more change and then the select, both for the colour under the
		// finger.
		assertEquals(Arrays.asList("change " + left, "change " + right, "change " + right, "select " + right), events);
	}

	@Test
	public void spectrumIsDrawnAgainAfterTheDrawingCacheIsDestroyed() {
		// After the drawing cache is destroyed, the next draw still reproduces the spectrum pixel,
		// so the view rebuilds what it draws.
		view.destroyDrawingCache();
		Bitmap shot = Bitmap.createBitmap(spectrum.getWidth(), spectrum.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		assertEquals(spectrum.getPixel(200, 5), shot.getPixel(200, 5));
	}

	@Test
	public void touchesOnOrOutsideTheEdgesReportNothingButAreConsumed() {
		int w = spectrum.getWidth(), h = spectrum.getHeight();
		// x=0, x=width, y=height and x=-5 all lie on or outside the edges. Each event returns true
		// yet no callback fires.
		assertTrue(touch(MotionEvent.ACTION_DOWN, 0, 10));
		assertTrue(touch(MotionEvent.ACTION_MOVE, w, 10));
		assertTrue(touch(MotionEvent.ACTION_MOVE, 10, h));
		assertTrue(touch(MotionEvent.ACTION_UP, -5, 10));
		assertTrue(events.isEmpty());
	}
}
