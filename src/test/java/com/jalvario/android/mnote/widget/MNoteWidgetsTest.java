/*
 * Robolectric tests for the app's custom widgets. They check the list view's ruled lines against
 * its dividers, the image button's swap of drawables on enable and disable, and the image view's
 * paint listener. They also check the labelling and reset of a thumbnail item and page deletion in
 * the navigation view. Each test builds its widget in code or from a layout, drives it through
 * measure, layout, draw or state setters, then inspects the result.
 */
package com.jalvario.android.mnote.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.components.MNotePictureFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MNoteWidgetsTest {

	/**
	 * JUnit creates a new test instance per test method, so every test gets its own freshly set-up
	 * activity to use as context.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Records the start y of every drawLine call and skips the real drawing, so tests can count
	 * ruled lines and check where they fall; the backing bitmap gives the draw pass a target of
	 * the requested size.
	 */
	private static class LineCanvas extends Canvas {
		final List<Float> ys = new ArrayList<>();

		LineCanvas(int w, int h) {
			super(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
			ys.add(y0);
		}
	}

	/**
	 * Builds a list of count rows, each rowHeight px high, and lays it out at exactly 200 by 600
	 * px so the recorded lines have known positions; getView ignores the convert view and always
	 * makes a new row.
	 */
	private MNoteListView list(final int count, final int rowHeight) {
		MNoteListView list = new MNoteListView(activity);
		list.setAdapter(new BaseAdapter() {
			public int getCount() {
				return count;
			}

			public Object getItem(int i) {
				return i;
			}

			public long getItemId(int i) {
				return i;
			}

			public View getView(int i, View convert, ViewGroup parent) {
				View row = new View(activity);
				row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
				return row;
			}
		});
		// Every list test depends on this mode, whose effect shows through getDividerHeight and
		// the lines drawn.
		list.setAdjustDivider();
		list.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
		list.layout(0, 0, 200, 600);
		return list;
	}

	@Test
	public void listViewRulesLinesAtRowHeightBelowLimit() {
		// Three 100 px rows fill only 300 of 600 px, yet lines run down the whole height: 600 /
		// 100 = 6 lines, each 0.25 px below a row boundary (100.25 to 600.25), with the dividers
		// kept at 0.
		MNoteListView list = list(3, 100);
		LineCanvas canvas = new LineCanvas(200, 600);
		list.draw(canvas);
		assertEquals(6, canvas.ys.size());
		assertEquals(100.25f, canvas.ys.get(0), 0.001f);
		assertEquals(600.25f, canvas.ys.get(5), 0.001f);
		assertEquals(0, list.getDividerHeight());
	}

	@Test
	public void listViewEmptyRulesLinesAtDefaultItemHeight() {
		// With no rows, the spacing falls back to 60 px: 600 / 60 = 10 lines, the first at 60.25.
		MNoteListView list = list(0, 100);
		LineCanvas canvas = new LineCanvas(200, 600);
		list.draw(canvas);
		assertEquals(10, canvas.ys.size());
		assertEquals(60.25f, canvas.ys.get(0), 0.001f);
	}

	@Test
	public void listViewAtLimitUsesDividersInsteadOfRuledLines() {
		// Seven 100 px rows need 700 px, more than the 600 px view, so no lines are drawn and a 1
		// px divider separates the rows instead.
		MNoteListView list = list(7, 100);
		LineCanvas canvas = new LineCanvas(200, 600);
		list.draw(canvas);
		assertTrue(canvas.ys.isEmpty());
		assertEquals(1, list.getDividerHeight());
	}

	@Test
	public void imageButtonShowsDisableImageWhenDisabledAndEnableImageAgain() {
		// The undo button is taken from the inflated editor layout because its enable and disable
		// images are set there; a button made in code has none, as the next test shows.
		View footer = LayoutInflater.from(activity).inflate(R.layout.mnote_editor_layout, null);
		MNoteImageButton undo = (MNoteImageButton) footer.findViewById(R.id.mnote_editor_footer_undo_btn);
		// The shadow's getCreatedFromResId tells which resource the current drawable was loaded
		// from.
		assertEquals(R.drawable.menu_icon_undo, shadowOf(undo.getDrawable()).getCreatedFromResId());
		undo.setEnabled(false);
		assertFalse(undo.isEnabled());
		assertEquals(R.drawable.arrow_left, shadowOf(undo.getDrawable()).getCreatedFromResId());
		undo.setEnabled(true);
		assertEquals(R.drawable.menu_icon_undo, shadowOf(undo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void imageButtonWithoutImagesKeepsItsOwnWhenDisabled() {
		// Built without layout attributes, this button has no enable or disable images, so
		// disabling it leaves the drawable from setImageResource.
		MNoteImageButton button = new MNoteImageButton(activity);
		button.setImageResource(R.drawable.pen);
		button.setEnabled(false);
		assertEquals(R.drawable.pen, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void imageViewHandsEachDrawToItsPaintListener() {
		MNoteImageView view = new MNoteImageView(activity);
		final List<Canvas> painted = new ArrayList<>();
		// One-element arrays and a final list let the anonymous listener record its arguments,
		// since it can only capture effectively final locals.
		final MNoteImageView[] source = new MNoteImageView[1];
		view.setOnPaintListener(new MNoteImageView.OnPaintListener() {
			public void onPaint(MNoteImageView v, Canvas canvas) {
				source[0] = v;
				painted.add(canvas);
			}
		});
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		assertSame(view, source[0]);
		assertEquals(1, painted.size());
		assertSame(canvas, painted.get(0));
		// A null listener detaches the callback, so the second draw must leave the count at 1.
		view.setOnPaintListener(null);
		view.draw(canvas);
		assertEquals(1, painted.size());
	}

	@Test
	public void thumbnailItemLabelsFileAndResetRestoresLoadingImage() throws Exception {
		// A real empty file is needed because isDied follows the file's existence: false while it
		// exists, true after the delete below.
		File file = new File(activity.getCacheDir(), "photo.png");
		file.createNewFile();
		// With the last flag true the item has two children, the image at index 0 and the
		// file-name label at index 1; with false it has only one.
		MNoteThumbnailItem item = new MNoteThumbnailItem(activity, new MNotePictureFile(file.getPath(), null), 80, 60, true);
		ImageView image = (ImageView) item.getChildAt(0);
		assertEquals("photo.png", ((TextView) item.getChildAt(1)).getText().toString());
		assertFalse(item.isDied());

		Bitmap thumb = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		// A set thumbnail is stretched with FIT_XY; resetThumbnail recycles that bitmap, so
		// callers must not use it afterwards, and shows the loading image centred.
		item.setThumbnailImage(thumb);
		assertEquals(ImageView.ScaleType.FIT_XY, image.getScaleType());
		item.resetThumbnail();
		assertTrue(thumb.isRecycled());
		assertNull(item.getThumbnailImage());
		assertEquals(ImageView.ScaleType.CENTER, image.getScaleType());
		assertEquals(R.drawable.ic_img_loading, shadowOf(image.getDrawable()).getCreatedFromResId());

		file.delete();
		assertTrue(item.isDied());
		// A null picture file with the flag false still builds an item, holding only the image
		// child.
		assertEquals(1, new MNoteThumbnailItem(activity, null, 80, 60, false).getChildCount());
	}

	@Test
	public void navigationDeleteOfLastPageMovesBackOneAndOfFirstPageStays() {
		// Pages are zero-based. Deleting the last page (index 2 of 3) moves the current page back
		// to 1, while deleting page 0 keeps the current page at 0; setPageCount(3) sets up the
		// second case afresh.
		MNoteNavigationView nav = new MNoteNavigationView(activity);
		nav.setPageCount(3);
		nav.setCurrentPage(2);
		nav.deleteCurrentPage();
		assertEquals(2, nav.getPageCount());
		assertEquals(1, nav.getCurrentPage());

		nav.setPageCount(3);
		nav.setCurrentPage(0);
		nav.deleteCurrentPage();
		assertEquals(2, nav.getPageCount());
		assertEquals(0, nav.getCurrentPage());
	}
}
