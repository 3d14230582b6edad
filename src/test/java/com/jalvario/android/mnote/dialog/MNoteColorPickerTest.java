/*
 * Robolectric tests, with native graphics, for MNoteColorPicker, which sets a pen size with plus
 * and minus buttons and a pen colour from a spectrum. Each test starts the picker from an intent
 * whose int extra is 7, reads the OK result's int extra, and checks size steps, size limits,
 * spectrum touches and cancel.
 */
package com.jalvario.android.mnote.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvario.android.mnote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MNoteColorPickerTest {

	// size and colour are both put under the hidden key "", so the caller's 7 is both
	private static ActivityController<MNoteColorPicker> start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MNoteColorPicker.class);
		intent.setAction("");
		intent.putExtra("", 7);
		return Robolectric.buildActivity(MNoteColorPicker.class, intent).setup();
	}

	private static MNoteColorPicker open() {
		return start().get();
	}

	/**
	 * Gives -1 if the result intent lacks the int extra, so a missing result fails the equality
	 * checks.
	 */
	private static int clickOk(MNoteColorPicker a) {
		a.findViewById(R.id.mnote_dialog_ok_btn).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent().getIntExtra("", -1);
	}

	/**
	 * An event at time 0 with no meta state; only the action and position matter here.
	 */
	private static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void plusAndMinusStepPenSizeAndOkReturnsIt() {
		ActivityController<MNoteColorPicker> c = start();
		MNoteColorPicker a = c.get();
		View up = a.findViewById(R.id.mnote_color_picker_pensize_up_btn);
		// Two steps up and one down from 7 give 8.
		up.performClick();
		up.performClick();
		a.findViewById(R.id.mnote_color_picker_pensize_down_btn).performClick();
		// Pausing and resuming keeps the stepped size instead of resetting it to the intent's.
		c.pause().resume();
		assertEquals(8, clickOk(a)); // starts at the intent's size
		// Stopping is what clears the size; the pause above alone kept it.
		c.pause().stop();
		assertEquals(7, clickOk(open())); // the saved size is cleared for the next picker
	}

	@Test
	public void penSizeStopsAtMaxAndMin() {
		MNoteColorPicker a = open();
		View up = a.findViewById(R.id.mnote_color_picker_pensize_up_btn);
		// Twenty steps up from 7 stop at 20, the maximum; ten steps down stop at 1, the minimum.
		for (int i = 0; i < 20; i++) {
			up.performClick();
		}
		assertEquals(20, clickOk(a));
		a = open();
		View down = a.findViewById(R.id.mnote_color_picker_pensize_down_btn);
		for (int i = 0; i < 10; i++) {
			down.performClick();
		}
		assertEquals(1, clickOk(a));
	}

	@Test
	public void spectrumTouchTintsSizeTextUntilReleasedAndOffSpectrumIsIgnored() {
		MNoteColorPicker a = open();
		View pick = a.findViewById(R.id.mnote_color_picker_view);
		TextView text = a.findViewById(R.id.mnote_color_picker_pensize_text);
		// Before any touch, the size text's colour is the intent's int, 7.
		assertEquals(7, text.getCurrentTextColor());
		Bitmap shot = Bitmap.createBitmap(pick.getWidth(), pick.getHeight(), Bitmap.Config.ARGB_8888);
		pick.draw(new Canvas(shot));
		int x1 = pick.getWidth() / 5, x2 = pick.getWidth() * 3 / 5, y = pick.getHeight() / 2;
		// The two sample points must differ in colour, or the test could not tell which touch set
		// the tint.
		assertNotEquals(shot.getPixel(x1, y), shot.getPixel(x2, y));
		touch(pick, MotionEvent.ACTION_DOWN, x1, y);
		// Touch down already tints the text with the colour under the finger.
		assertEquals(shot.getPixel(x1, y), text.getCurrentTextColor());
		touch(pick, MotionEvent.ACTION_UP, x2, y);
		// A release at another point tints with the release point's colour.
		assertEquals(shot.getPixel(x2, y), text.getCurrentTextColor());
		// A down beyond the view's width is ignored, and the up at x 0 after it changes nothing,
		// so the tint stays at the x2 colour.
		touch(pick, MotionEvent.ACTION_DOWN, pick.getWidth() + 5, y);
		touch(pick, MotionEvent.ACTION_UP, 0, y);
		assertEquals(shot.getPixel(x2, y), text.getCurrentTextColor());
		assertEquals(7, clickOk(a)); // pen size put last under "" wins over the colour
	}

	@Test
	public void cancelFinishesWithoutResult() {
		MNoteColorPicker a = open();
		a.findViewById(R.id.mnote_color_picker_pensize_up_btn).performClick();
		a.findViewById(R.id.mnote_dialog_cancel_btn).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		// Cancel finishes with RESULT_CANCELED and no result intent, even after the size was
		// changed.
		assertNull(shadowOf(a).getResultIntent());
	}
}
