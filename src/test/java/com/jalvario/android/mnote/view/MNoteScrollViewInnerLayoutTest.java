/*
 * Robolectric tests with native graphics exercise the editor's inner page layout. They cover pen
 * and eraser strokes on a drawing-view child, saving and reloading the page with its child PNG and
 * background, missing note and image files, resizing, and the share image and thumbnail built from
 * background and strokes. newPage inflates the editor layout, links the page to its scroll view
 * and counts onDrawCompleted callbacks. pageWithDrawingView then adds one drawing view the size of
 * the scroll view and switches to draw mode. Saved child PNGs go to a shared image directory, so
 * each test clears them before and after it runs.
 */
package com.jalvario.android.mnote.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.consts.MNoteCommonEnums.PenSubMode;
import com.jalvario.android.mnote.consts.MNoteCommonEnums.UpdateMode;
import com.jalvario.android.mnote.widget.MNoteDrawingView;
import com.jalvario.android.mnote.widget.MNoteScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MNoteScrollViewInnerLayoutTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private MNoteScrollView scroll;
	private MNoteScrollViewInnerLayout page;
	private int drawCompleted;

	/**
	 * The method runs both before and after each test, so PNGs left by a failed run cannot affect
	 * the next test.
	 */
	@Before
	@After
	public void deleteSavedDrawings() {
		String prefix = RuntimeEnvironment.getApplication().getString(R.string.mnote_drawing_viewer_file_prefix);
		// The image directory path comes from a string resource. listFiles gives null when the
		// directory does not exist, and the loop guards against that.
		File[] files = new File(RuntimeEnvironment.getApplication().getString(R.string.mnote_editor_file_image_dir)).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().startsWith(prefix)) {
				files[i].delete();
			}
		}
	}

	private MNoteScrollViewInnerLayout newPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View root = LayoutInflater.from(activity).inflate(R.layout.mnote_editor_layout, null);
		activity.setContentView(root);
		scroll = root.findViewById(R.id.mnote_editor_scroll);
		page = root.findViewById(R.id.mnote_editor_drawing_abstract);
		// The page must know its scroll view before layout, because the drawing child is sized
		// from the scroll view and the background comes from it.
		page.setParentView(scroll);
		page.setMNoteInnerLayoutEvent(new MNoteScrollViewInnerLayout.IMNoteInnerLayoutEvent() {
			public void onDrawCompleted() {
				drawCompleted++;
			}

			public void onRawStrokesHistoryChanged() {
			}
		});
		// Idling the main looper runs the posted layout and callbacks, so sizes and the draw count
		// are settled when the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	private MNoteDrawingView pageWithDrawingView() throws Exception {
		newPage();
		// The child takes the scroll view's current size. Registering the page as its event
		// listener routes the child's drawing events back to the page.
		MNoteDrawingView v = (MNoteDrawingView) page.addChild(MNoteDrawingView.class.getName(), scroll.getWidth(), scroll.getHeight());
		v.setMNoteDrawingViewEvent(page);
		shadowOf(Looper.getMainLooper()).idle();
		page.setCurrentPenSubMode(PenSubMode.PEN_SUB_DRAW);
		return v;
	}

	private static Bitmap decode(String path) throws Exception {
		byte[] bytes = Files.readAllBytes(new File(path).toPath());
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * A horizontal stroke at height y: pen down, two moves, then pen up.
	 */
	private void stroke(float x0, float x1, float x2, float y) {
		page.penDown(x0, y);
		page.penMove(x1, y);
		page.penMove(x2, y);
		page.penUp();
	}

	@Test
	public void penDrawsInPenColourAndSizeAndMarksPageModified() throws Exception {
		MNoteDrawingView view = pageWithDrawingView();
		// Adding the child gives exactly one draw-completed callback.
		assertEquals(1, drawCompleted);
		page.setCurrentPenColor(Color.RED);
		page.setCurrentPenSize(10);
		stroke(20, 100, 180, 50);
		// The blue segment is drawn without a penUp, so a stroke shows on the bitmap while the pen
		// is still down.
		page.setCurrentPenColor(Color.BLUE);
		page.penDown(60, 100);
		page.penMove(60, 150);
		Bitmap b = view.convertToBitmap();
		assertEquals(Color.RED, b.getPixel(60, 50));
		assertEquals(Color.RED, b.getPixel(60, 53));
		assertEquals(Color.RED, b.getPixel(178, 50));
		// A size 10 stroke along y=50 covers y=53 but not y=58, about 5 pixels either side. Pixel
		// x=178 near the end point is still red.
		assertEquals(0, b.getPixel(60, 58));
		assertEquals(Color.BLUE, b.getPixel(60, 110));
		assertEquals(UpdateMode.MODIFY, page.getNoteUpdateMode());
	}

	@Test
	public void eraserClearsItsSizeAroundThePointAndSkipsPixelsOffTheView() throws Exception {
		MNoteDrawingView view = pageWithDrawingView();
		page.setCurrentPenColor(Color.RED);
		// The red stroke is 30 wide, so it covers about y=35 to y=65 from x=20 onward.
		page.setCurrentPenSize(30);
		stroke(20, 120, 220, 50);
		page.setCurrentPenSubMode(PenSubMode.PEN_SUB_ERASE);
		page.setCurrentEraserSize(20);
		// The size 20 eraser at (80,50) clears (90,60), 10 pixels right and down, but keeps
		// (92,50) and (80,62), 12 pixels off. The cleared area therefore reaches the corners of a
		// box 20 wide.
		page.penDown(80, 50);
		// The eraser works only at the points given. At x=2 part of its box lies left of the view,
		// and those pixels are skipped.
		page.penMove(2, 50);
		Bitmap b = view.convertToBitmap();
		assertEquals(0, b.getPixel(80, 50));
		assertEquals(0, b.getPixel(90, 60));
		// Nothing is erased along the path between 80 and 2: x=14 stays red while x=10, inside the
		// box around x=2, is cleared.
		assertEquals(Color.RED, b.getPixel(92, 50));
		assertEquals(Color.RED, b.getPixel(80, 62));
		assertEquals(0, b.getPixel(10, 50));
		assertEquals(Color.RED, b.getPixel(14, 50));
	}

	@Test
	public void saveWritesChildPngAndPageAndLoadRestoresChildrenAndBackground() throws Exception {
		MNoteDrawingView view = pageWithDrawingView();
		page.setCurrentPenColor(Color.RED);
		page.setCurrentPenSize(10);
		stroke(20, 100, 180, 50);
		page.setCurrentBackGroundColor(Color.GREEN);
		// The note file goes to the temporary folder, but the child's PNG is written to the image
		// directory from the string resource.
		String note = tmp.getRoot() + "/page.note";
		page.saveToFile("title", note);
		String png = view.getFileName();
		assertEquals(new File(RuntimeEnvironment.getApplication().getString(R.string.mnote_editor_file_image_dir)), new File(png).getParentFile());
		assertEquals(Color.RED, decode(png).getPixel(60, 50));

		// A fresh page restores the single child with its PNG path, the saved layout size and the
		// green background.
		newPage().loadFromFile(note);
		MNoteDrawingView restored = page.getDrawingView();
		assertEquals(1, page.getChildCount());
		assertEquals(png, restored.getFileName());
		assertEquals(view.getWidth(), restored.getLayoutParams().width);
		assertEquals(view.getHeight(), restored.getLayoutParams().height);
		assertEquals(Color.GREEN, page.getCurrentBackGroundColor());
		assertEquals(Color.GREEN, page.getBackgroundImage().getPixel(5, 5));
		// The restored child's strokes appear only after pending main-thread work has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.RED, restored.convertToBitmap().getPixel(60, 50));
	}

	@Test
	public void loadWithMissingChildPngShowsMessageAndMissingNoteThrows() throws Exception {
		MNoteDrawingView view = pageWithDrawingView();
		String note = tmp.getRoot() + "/page.note";
		// The page is saved with an empty drawing, and then the child PNG is removed so the reload
		// meets a missing image.
		page.saveToFile("title", note);
		File png = new File(view.getFileName());
		png.delete();
		newPage();
		// The counter is reset so that only callbacks from the load are counted.
		drawCompleted = 0;
		page.loadFromFile(note);
		shadowOf(Looper.getMainLooper()).idle();
		// The missing PNG is reported by a toast formatted with its file name. The load still
		// completes with one draw callback and leaves the child without a file name.
		assertEquals(String.format(page.getResources().getString(R.string.mnote_common_not_exist_file), png.getName()),
				ShadowToast.getTextOfLatestToast());
		assertEquals(1, drawCompleted);
		assertNull(page.getDrawingView().getFileName());
		// A note file that does not exist makes loadFromFile throw FileNotFoundException.
		try {
			page.loadFromFile(tmp.getRoot() + "/none.note");
			throw new AssertionError();
		} catch (FileNotFoundException expected) {
		}
		// Saving must still work after a load whose child has no image file.
		page.saveToFile("title", note);
	}

	@Test
	public void drawingViewKeepsUnsavedStrokesWhenResizedAndLaysOutAnUndecodableFile() throws Exception {
		MNoteDrawingView view = pageWithDrawingView();
		page.setCurrentPenColor(Color.RED);
		page.setCurrentPenSize(10);
		stroke(20, 100, 180, 50);
		// Growing the view by 40 pixels keeps strokes that were never saved.
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom() + 40);
		assertEquals(Color.RED, view.convertToBitmap().getPixel(60, 50));

		// The new temporary file is empty and cannot be decoded. Loading it and laying out again
		// gives a blank bitmap without throwing.
		view.loadFromFile(tmp.newFile("bad.png").getPath());
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom() + 40);
		assertEquals(0, view.convertToBitmap().getPixel(60, 50));
	}

	@Test
	public void shareAndThumbnailImagesCombineBackgroundAndSavedStrokesWhereTheirViewSits() throws Exception {
		MNoteDrawingView view = pageWithDrawingView();
		// A blue background and a 100-wide red stroke through the view's centre give each composed
		// image one red and one blue point to check.
		scroll.createBackGroundColor(Color.BLUE);
		int cx = view.getWidth() / 2, cy = view.getHeight() / 2;
		page.setCurrentPenColor(Color.RED);
		page.setCurrentPenSize(100);
		stroke(0, cx, view.getWidth(), cy);
		page.saveToFile("title", tmp.getRoot() + "/page.note");
		String share = tmp.getRoot() + "/share.png";
		page.saveForShareImage(share);
		Bitmap shared = decode(share);
		// The share image has the background's size. It is red at the centre and blue near the
		// top, away from the stroke.
		assertEquals(page.getBackgroundImage().getWidth(), shared.getWidth());
		assertEquals(Color.RED, shared.getPixel(cx, cy));
		assertEquals(Color.BLUE, shared.getPixel(cx, 5));
		byte[] bytes = page.getThumbnailImageBytes();
		Bitmap thumb = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		// The thumbnail is a square with the platform app icon size. It keeps red at the centre
		// and blue along the top edge.
		int size = (int) page.getResources().getDimension(android.R.dimen.app_icon_size);
		assertEquals(size, thumb.getWidth());
		assertEquals(size, thumb.getHeight());
		assertEquals(Color.RED, thumb.getPixel(size / 2, size / 2));
		assertEquals(Color.BLUE, thumb.getPixel(size / 2, 0));

		((MNoteAbsoluteLayout.LayoutParams) view.getLayoutParams()).y = 60;
		// The child was moved down 60 pixels through its layout params just above, so the resaved
		// images must shift the stroke by that amount.
		page.saveToFile("title", tmp.getRoot() + "/page.note");
		page.saveForShareImage(share);
		shared = decode(share);
		// The stroke first spanned cy-50 to cy+50 and now spans cy+10 to cy+110, so cy-30 is blue
		// and cy+80 is red.
		assertEquals(Color.BLUE, shared.getPixel(cx, cy - 30));
		assertEquals(Color.RED, shared.getPixel(cx, cy + 80));
		Bitmap background = page.getBackgroundImage();
		thumb = page.getThumbnailImage();
		// In the thumbnail the 60-pixel shift is scaled by size over the background's shorter
		// side. For example, size 48 and a shorter side of 480 move the red point 6 pixels below
		// the centre, plus one to land inside the stroke.
		assertEquals(Color.RED, thumb.getPixel(size / 2, size / 2 + 60 * size / Math.min(background.getWidth(), background.getHeight()) + 1));
		assertEquals(Color.BLUE, thumb.getPixel(size / 2, size / 2 - 5));

		// The thumbnail is built from the immutable copy set as the scroll view's drawable. It
		// keeps the icon size, and that bitmap is left unrecycled.
		Bitmap immutable = background.copy(Bitmap.Config.ARGB_8888, false);
		scroll.setBackgroundDrawable(new BitmapDrawable(page.getResources(), immutable));
		assertEquals(size, page.getThumbnailImage().getWidth());
		assertFalse(immutable.isRecycled());
	}
}
