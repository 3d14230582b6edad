/*
 * Robolectric tests, with native graphics, for MNoteBackgroundPicker, which offers a colour
 * spectrum and a grid of image thumbnails. OK returns either the last released colour as an int
 * extra or the chosen image's file name as a string extra, and cancel returns nothing. Native
 * graphics let the tests draw the spectrum into a bitmap and read the colour under the touch
 * point, and the main looper is advanced so thumbnail work has run before the thumbnails are
 * counted.
 */
package com.jalvario.android.mnote.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.widget.MNoteImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MNoteBackgroundPickerTest {

	private static MNoteBackgroundPicker open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MNoteBackgroundPicker.class);
		intent.setAction("");
		intent.putExtra("", Color.WHITE);
		intent.putExtra("", Color.BLUE);
		// The activity is set up and given window focus before any view is measured or touched.
		return Robolectric.buildActivity(MNoteBackgroundPicker.class, intent).setup().windowFocusChanged(true).get();
	}

	private static int previewColor(Activity a) {
		// Reads the preview colour from the view's background, which must be a ColorDrawable or
		// the cast fails.
		return ((ColorDrawable) a.findViewById(R.id.mnote_background_picker_preview_color).getBackground()).getColor();
	}

	/**
	 * Draws the spectrum first and returns the pixel under the touch, so the test knows which
	 * colour lies at the point; with a 300-pixel width, x is 100.
	 */
	private static int touchSpectrum(Activity a, boolean release) {
		View pick = a.findViewById(R.id.mnote_background_picker_view);
		Bitmap shot = Bitmap.createBitmap(pick.getWidth(), pick.getHeight(), Bitmap.Config.ARGB_8888);
		pick.draw(new Canvas(shot));
		int x = pick.getWidth() / 3, y = pick.getHeight() / 2;
		pick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Without ACTION_UP the touch is never released; the last test uses this to show that OK
		// then returns no colour.
		if (release) {
			pick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		}
		return shot.getPixel(x, y);
	}

	private static List<MNoteImageView> thumbnails(Activity a) {
		// Advances the main looper clock by 500 ms so pending thumbnail work runs before the grid
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		List<MNoteImageView> images = new ArrayList<>();
		// The grid holds one table whose rows hold the image views; every row child is cast to
		// MNoteImageView.
		ViewGroup table = (ViewGroup) ((ViewGroup) a.findViewById(R.id.mnote_background_picker_image_thumbnail)).getChildAt(0);
		for (int r = 0; r < table.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) table.getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++) {
				images.add((MNoteImageView) row.getChildAt(i));
			}
		}
		return images;
	}

	private static Intent clickOk(Activity a) {
		a.findViewById(R.id.mnote_dialog_ok_btn).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}

	@Test
	public void spectrumSetsPreviewColourAndOkReturnsReleasedColour() {
		MNoteBackgroundPicker a = open();
		assertEquals(Color.BLUE, previewColor(a)); // last int put under "" is the pen colour
		int colour = touchSpectrum(a, true);
		// The preview follows the touched colour, and OK returns that same int.
		assertEquals(colour, previewColor(a));
		assertEquals(colour, clickOk(a).getIntExtra("", -1));
	}

	@Test
	public void thumbnailsLoadAssetImagesAndTapSelectsFileNameUntilColourReleased() {
		MNoteBackgroundPicker a = open();
		List<MNoteImageView> images = thumbnails(a);
		// Three asset images give three thumbnails.
		assertEquals(3, images.size());
		View grid = a.findViewById(R.id.mnote_background_picker_image_thumbnail);
		// Dropping the cache, redrawing and refocusing the grid must not add thumbnails: the count
		// stays at three.
		grid.destroyDrawingCache();
		grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
		grid.dispatchWindowFocusChanged(true);
		images = thumbnails(a);
		assertEquals(3, images.size());
		MNoteImageView green = null;
		for (MNoteImageView image : images) {
			// Thumbnails are matched by their asset path; OK returns only the file name,
			// green.png, not the path.
			if (image.getImageSourcePath().equals("backgrounds/green.png")) {
				green = image;
			}
		}
		green.performClick();
		assertEquals("green.png", clickOk(a).getStringExtra(""));
		a = open();
		// A tapped image followed by a released colour: the colour wins and OK returns an int.
		thumbnails(a).get(0).performClick();
		int colour = touchSpectrum(a, true);
		assertEquals(colour, clickOk(a).getIntExtra("", -1));
	}

	@Test
	public void okWithoutReleasedChoiceReturnsNoExtrasAndCancelNoResult() {
		MNoteBackgroundPicker a = open();
		touchSpectrum(a, false);
		// A touch down without release leaves no choice, so the result intent has no extra.
		assertFalse(clickOk(a).hasExtra(""));
		a = open();
		touchSpectrum(a, true);
		// Cancel after a released colour still gives RESULT_CANCELED and no result intent.
		a.findViewById(R.id.mnote_dialog_cancel_btn).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertNull(shadowOf(a).getResultIntent());
	}
}
