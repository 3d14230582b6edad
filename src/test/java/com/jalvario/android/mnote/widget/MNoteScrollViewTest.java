/*
 * Robolectric tests with native graphics check how the editor's scroll view builds its background
 * bitmap. They cover a solid colour sized to the parent, an asset stretched over the view, and a
 * file image stretched and turned by an angle. Rotation requested through the inner page steps the
 * angle and wraps at 360. A missing file or asset falls back to the default paper asset, and a
 * missing asset also shows a toast. setUp inflates the editor layout, runs layout, and reads the
 * asset directory from a string resource.
 */
package com.jalvario.android.mnote.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.view.MNoteScrollViewInnerLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MNoteScrollViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Activity activity;
	private MNoteScrollView scroll;
	private View root;
	private String assetDir;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = LayoutInflater.from(activity).inflate(R.layout.mnote_editor_layout, null);
		activity.setContentView(root);
		// Idling the main looper completes layout, so the scroll view and its parent have real
		// sizes before the backgrounds are built.
		shadowOf(Looper.getMainLooper()).idle();
		scroll = root.findViewById(R.id.mnote_editor_scroll);
		// Asset names are joined onto this directory, so it must end in a form that can take a
		// file name directly.
		assetDir = activity.getString(R.string.mnote_editor_default_background_path);
	}

	private int assetColor(String name) throws Exception {
		// Pixel (0,0) stands for an asset's colour, which holds for these solid-colour
		// backgrounds.
		return BitmapFactory.decodeStream(activity.getAssets().open(assetDir + name)).getPixel(0, 0);
	}

	@Test
	public void colourBackgroundFillsParentSizeInThatColour() {
		// A colour background takes the parent's size, not the scroll view's.
		View parent = (View) scroll.getParent();
		scroll.createBackGroundColor(Color.GREEN);
		Bitmap bg = scroll.getBackgroundImage();
		assertEquals(parent.getWidth(), bg.getWidth());
		assertEquals(parent.getHeight(), bg.getHeight());
		assertEquals(Color.GREEN, bg.getPixel(bg.getWidth() - 1, bg.getHeight() - 1));
		// setCurrentBackColorNow rebuilds the bitmap at once, so the new colour shows in the very
		// next read.
		scroll.setCurrentBackColorNow(Color.MAGENTA);
		assertEquals(Color.MAGENTA, scroll.getBackgroundImage().getPixel(0, 0));
	}

	@Test
	public void releasedBackgroundBitmapIsNoLongerDrawn() {
		// The test has no assertions. It passes when each draw completes after the background is
		// replaced, reloaded from an asset, or its drawing cache destroyed.
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		scroll.createBackGroundShape(true, false, assetDir + "blue.png", 0);
		scroll.setCurrentBackColor(Color.GREEN);
		scroll.draw(canvas);
		scroll.createBackGroundColor(Color.GREEN);
		scroll.setBackgroundImage(true, assetDir + "blue.png");
		scroll.draw(canvas);
		scroll.createBackGroundColor(Color.GREEN);
		scroll.destroyDrawingCache();
		scroll.draw(canvas);
	}

	@Test
	public void assetBackgroundIsStretchedOverTheView() throws Exception {
		scroll.createBackGroundShape(true, false, assetDir + "blue.png", 0);
		Bitmap bg = scroll.getBackgroundImage();
		assertEquals(scroll.getWidth(), bg.getWidth());
		assertEquals(scroll.getHeight(), bg.getHeight());
		assertEquals(assetColor("blue.png"), bg.getPixel(bg.getWidth() / 2, bg.getHeight() - 1));
	}

	@Test
	public void fileBackgroundIsStretchedAndTurnedByItsAngle() throws Exception {
		// The 20 by 40 source has a red top half and a green bottom half, so orientation can be
		// read from the colours.
		Bitmap image = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.GREEN);
		// The red half fills rows 0 to 19 across all 20 columns.
		for (int y = 0; y < 20; y++) {
			for (int x = 0; x < 20; x++) {
				image.setPixel(x, y, Color.RED);
			}
		}
		String file = tmp.getRoot() + "/photo.png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		int w = scroll.getWidth(), h = scroll.getHeight();
		scroll.createBackGroundShape(false, true, file, 0);
		Bitmap bg = scroll.getBackgroundImage();
		assertEquals(Color.RED, bg.getPixel(w / 2, 2));
		assertEquals(Color.GREEN, bg.getPixel(w / 2, h - 3));
		// The pixels checked sit 2 or 3 in from each edge so that scaling at the borders cannot
		// blend the colours.
		scroll.createBackGroundShape(false, true, file, 90);
		bg = scroll.getBackgroundImage();
		// At 90 degrees the red top half ends up on the right and the green half on the left.
		assertEquals(Color.GREEN, bg.getPixel(2, h / 2));
		assertEquals(Color.RED, bg.getPixel(w - 3, h / 2));
	}

	@Test
	public void pageRotationStepsAngleRedrawsAssetAndWrapsAt360() throws Exception {
		// The page forwards its background settings to the scroll view once setParentView has
		// linked them.
		MNoteScrollViewInnerLayout page = root.findViewById(R.id.mnote_editor_drawing_abstract);
		page.setParentView(scroll);
		page.setCurrentBackGroundUseAsset(true);
		page.setCurrentBackGroundImageFullPath(assetDir + "green.png");
		// Rotating redraws the asset at once, and the scroll view reports the new angle.
		page.setCurrentBackGroundRotate(90);
		assertEquals(90, scroll.getBackImageAngle());
		assertEquals(assetColor("green.png"), scroll.getBackgroundImage().getPixel(0, 0));
		page.setCurrentBackGroundRotate(180);
		// Each call adds its angle: 90, then 270, then 360, which wraps to 0.
		page.setCurrentBackGroundRotate(90);
		assertEquals(0, scroll.getBackImageAngle());
	}

	@Test
	public void missingFileOrAssetFallsBackToDefaultAssetAndMissingAssetIsReported() throws Exception {
		// The default paper asset is the expected fallback, and its colour is taken from pixel
		// (0,0).
		int paper = assetColor(activity.getString(R.string.mnote_editor_default_background_file));
		String removed = activity.getString(R.string.mnote_common_background_image_removed);
		// A background file that does not exist falls back to the paper asset and shows no removal
		// toast.
		scroll.createBackGroundShape(false, true, tmp.getRoot() + "/gone.png", 0);
		assertEquals(paper, scroll.getBackgroundImage().getPixel(10, 10));
		scroll.createBackGroundColor(Color.GREEN);
		// The background is reset to green between the two cases, so the paper colour read
		// afterwards comes from the second fallback. A missing asset also shows the removal
		// message.
		scroll.createBackGroundShape(true, true, assetDir + "gone.png", 0);
		assertEquals(removed, ShadowToast.getTextOfLatestToast());
		assertEquals(paper, scroll.getBackgroundImage().getPixel(10, 10));
	}
}
