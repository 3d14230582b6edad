/*
 * Robolectric tests drive the eraser size picker activity through its launch intent, its two step
 * buttons and its OK and Cancel buttons. open puts the starting size in an int extra and runs the
 * activity through setup, and iconSize reads the current size back from the preview icon's square
 * layout params. The tests trace the size arithmetic: a short press moves the size by 2 and a long
 * press by 10, within the range 10 to 60. OK returns the size in the result intent, Cancel returns
 * no result, and a finished picker's size never reaches the next picker.
 */
package com.jalvario.android.mnote.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalvario.android.mnote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MNoteEraserPickerTest {

	/**
	 * setup() takes the activity through create, start and resume, so the buttons are inflated and
	 * clickable when the test gets the activity.
	 */
	private static ActivityController<MNoteEraserPicker> open(int size) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MNoteEraserPicker.class);
		intent.setAction("");
		intent.putExtra("", size);
		return Robolectric.buildActivity(MNoteEraserPicker.class, intent).setup();
	}

	private static int iconSize(Activity a) {
		View icon = a.findViewById(R.id.mnote_eraser_picker_icon);
		// The icon must stay square, so each read also checks that width and height changed
		// together.
		assertEquals(icon.getLayoutParams().width, icon.getLayoutParams().height);
		return icon.getLayoutParams().width;
	}

	@Test
	public void stepsResizeIconAndOkReturnsSizeWhichNextPickerStartsAt() {
		ActivityController<MNoteEraserPicker> c = open(44);
		MNoteEraserPicker a = c.get();
		assertEquals(44, iconSize(a)); // the intent's size
		View right = a.findViewById(R.id.mnote_eraser_picker_pensize_right_btn);
		View left = a.findViewById(R.id.mnote_eraser_picker_pensize_left_btn);
		// Trace from 44: a short press right gives 46, a long press gives 56, a short press left
		// gives 54, and a long press left brings it back to 44.
		right.performClick();
		assertEquals(46, iconSize(a));
		assertTrue(right.performLongClick());
		assertEquals(56, iconSize(a));
		left.performClick();
		assertTrue(left.performLongClick());
		assertEquals(44, iconSize(a));
		right.performClick();
		a.findViewById(R.id.mnote_dialog_ok_btn).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(46, shadowOf(a).getResultIntent().getIntExtra("", -1));
		// The first picker is paused and stopped before the second is built, so the check covers a
		// picker opened after the earlier one has left the screen.
		c.pause().stop();
		assertEquals(30, iconSize(open(30).get())); // the saved size is cleared for the next picker
	}

	@Test
	public void sizeClampsAtMinAndMaxAndLongPressAtLimitIsUnhandled() {
		MNoteEraserPicker a = open(20).get();
		View right = a.findViewById(R.id.mnote_eraser_picker_pensize_right_btn);
		View left = a.findViewById(R.id.mnote_eraser_picker_pensize_left_btn);
		// From 20: a short press left gives 18, and a long press would give 8, so it is clamped to
		// the minimum of 10.
		left.performClick();
		assertTrue(left.performLongClick());
		assertEquals(10, iconSize(a));
		left.performClick();
		// At the minimum the long press returns false (reported as unhandled), and the size stays
		// 10.
		assertFalse(left.performLongClick());
		assertEquals(10, iconSize(a));
		// Five long presses step 10 up to 60, and the last one starts from the maximum.
		for (int i = 0; i < 5; i++) {
			right.performLongClick();
		}
		assertEquals(60, iconSize(a));
		right.performClick();
		// At 60 a short press right also leaves the size at 60, and the long press is unhandled,
		// which mirrors the lower limit.
		assertFalse(right.performLongClick());
		assertEquals(60, iconSize(a));
		// Leaving the limit works normally again: 60 minus 2 gives 58.
		left.performClick();
		assertEquals(58, iconSize(a));
	}

	@Test
	public void cancelFinishesWithoutResult() {
		MNoteEraserPicker a = open(20).get();
		// A size change made before Cancel must not leak into the result.
		a.findViewById(R.id.mnote_eraser_picker_pensize_right_btn).performClick();
		a.findViewById(R.id.mnote_dialog_cancel_btn).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertNull(shadowOf(a).getResultIntent());
	}
}
