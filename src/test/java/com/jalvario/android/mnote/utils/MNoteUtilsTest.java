/*
 * Tests cover the string, date and general utility helpers. These are: number parsing with
 * defaults, charset re-decoding, padding and tokens, date reformatting, resource lookup by field
 * name, file save, read, copy and delete, asset copying, thumbnail decoding, and converting older
 * serialized page lists to MNoteDrawingList3. The file tests write under the Robolectric
 * application's cache directory.
 */
package com.jalvario.android.mnote.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.Toast;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.components.MNoteDrawingItem;
import com.jalvario.android.mnote.components.MNoteDrawingList;
import com.jalvario.android.mnote.components.MNoteDrawingList2;
import com.jalvario.android.mnote.components.MNoteDrawingList3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MNoteUtilsTest {

	/**
	 * All file tests write beneath this directory, so paths are built relative to it.
	 */
	private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

	@Test
	public void stringGetLongKeepsValuesPastIntRangeAndDefaultsOnGarbage() {
		// The value is past the int maximum of 2147483647, so the test shows that getLong parses
		// into a long without wrapping.
		assertEquals(3000000000L, MNoteStringUtil.getLong("3000000000"));
		// String.valueOf of a null Long gives the text "null", which cannot be parsed, so the
		// given default -1 comes back.
		assertEquals(-1L, MNoteStringUtil.getLong(String.valueOf((Long) null), -1L));
		assertEquals(12, MNoteStringUtil.getInt("12", 0));
		assertEquals(0, MNoteStringUtil.getInt("null", 0));
	}

	@Test
	public void stringTranslateConvertsTextFromSourceToDestinationCharset() {
		// UTF-8 bytes read as ISO-8859-1 give garbled text. translate re-encodes that text with
		// the source charset and decodes it with the destination, which recovers the original.
		String garbled = new String("é한".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
		assertEquals("é한", MNoteStringUtil.translate(garbled, "ISO-8859-1", "UTF-8"));
		// A null input gives an empty string. An unknown charset name leaves the input unchanged
		// instead of throwing.
		assertEquals("", MNoteStringUtil.translate(null, "ISO-8859-1", "UTF-8"));
		assertEquals("abc", MNoteStringUtil.translate("abc", "NO-SUCH-CHARSET", "UTF-8"));
	}

	@Test
	public void stringNullDefaultsReplacePadsAndTokens() {
		assertEquals("new", MNoteStringUtil.getNullToString(null, "new"));
		// An empty string counts as missing, just as null does.
		assertEquals("new", MNoteStringUtil.getNullToString("", "new"));
		assertEquals("", MNoteStringUtil.getNullToString(null));
		assertEquals("a..b..c", MNoteStringUtil.replace("a.b.c", ".", ".."));
		assertEquals("", MNoteStringUtil.replace(null, ".", ".."));
		assertEquals("abc", MNoteStringUtil.removeChar("a-b-c", '-'));
		// lpad without a pad character fills on the left with '0' up to the width: "7" with width
		// 3 gives "007".
		assertEquals("007", MNoteStringUtil.lpad("7", 3));
		assertEquals("7xx", MNoteStringUtil.rpad("7", 3, 'x'));
		assertEquals("b", MNoteStringUtil.getToken(1, "a,b,c", ","));
		// A token index past the last token gives an empty string, not an exception.
		assertEquals("", MNoteStringUtil.getToken(5, "a,b,c", ","));
		// Empty tokens between adjacent delimiters are dropped, and null input gives an empty
		// array.
		assertArrayEquals(new String[] { "a", "b" }, MNoteStringUtil.toArray("a,,b", ","));
		assertEquals(0, MNoteStringUtil.toArray(null, ",").length);
		// split cuts consecutive pieces of the given widths. Once the text runs out, a piece is
		// shortened ("c") or left empty.
		assertArrayEquals(new String[] { "ab", "cd", "" }, MNoteStringUtil.split("abcd", new int[] { 2, 2, 3 }));
		assertArrayEquals(new String[] { "ab", "c" }, MNoteStringUtil.split("abc", new int[] { 2, 2 }));
		// The trace text begins with the exception's class name and message.
		assertTrue(MNoteStringUtil.getPrintStackTrace(new IllegalStateException("boom")).startsWith("java.lang.IllegalStateException: boom"));
	}

	@Test
	public void dateFormatsSplitsAndWeekdays() {
		Calendar day = new GregorianCalendar(2024, Calendar.JANUARY, 31);
		// A null Date formats to an empty string.
		assertEquals("2024/01/31", MNoteDateUtil.formatDate(day.getTime(), "yyyy/MM/dd"));
		assertEquals("", MNoteDateUtil.formatDate((java.util.Date) null, "yyyy"));
		// An eight-digit date gets the separator after the year and the month. A six-digit string
		// is returned as given.
		assertEquals("2024-01-31", MNoteDateUtil.formatDate("20240131", "-"));
		assertEquals("202401", MNoteDateUtil.formatDate("202401", "-"));
		assertEquals("", MNoteDateUtil.formatDate((String) null, "-"));
		// The three-argument form parses with the first pattern and prints with the second. Text
		// that cannot be parsed comes back unchanged, while formatDateTime turns blank input into
		// an empty string.
		assertEquals("31.01.2024", MNoteDateUtil.formatDate("20240131", "yyyyMMdd", "dd.MM.yyyy"));
		assertEquals("garbage", MNoteDateUtil.formatDate("garbage", "yyyyMMdd", "dd.MM.yyyy"));
		assertEquals("", MNoteDateUtil.formatDateTime(" ", "yyyyMMdd", "dd.MM.yyyy"));
		// getDay returns the Calendar day-of-week constant for the date, and returns -1 when the
		// string is too short to hold a full date.
		assertEquals(Calendar.WEDNESDAY, MNoteDateUtil.getDay("20240131"));
		assertEquals(-1, MNoteDateUtil.getDay("2024"));
		// Consecutive IDs differ by exactly 1, so two calls in the same millisecond still get
		// distinct values.
		long id = MNoteDateUtil.getUniqueTimeID();
		assertEquals(id + 1, MNoteDateUtil.getUniqueTimeID());
	}

	@Test
	public void utilFindResourceIdReadsFieldByNameOrMinusOne() throws Exception {
		// The lookup reads a static int field by name from the given R class instance. An unknown
		// name or a null holder gives -1.
		assertEquals(R.drawable.ic_img_loading, MNoteUtil.findResourceID(new R.drawable(), "ic_img_loading"));
		assertEquals(-1, MNoteUtil.findResourceID(new R.drawable(), "no_such_image"));
		assertEquals(-1, MNoteUtil.findResourceID(null, "ic_img_loading"));
	}

	@Test
	public void utilShowsMessageWhenInstalledApiIsBelowRecommendedVersion() {
		// The recommended level is stored before the check runs. When the installed level is
		// lower, the toast shows the message text that was passed in.
		MNoteUtil.setMNoteRecommdedVer(36);
		MNoteUtil.checkAndShowMessage(RuntimeEnvironment.getApplication(), "Update", Toast.LENGTH_SHORT);
		assertEquals("Update", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void utilFilesSaveReadCopyAndDelete() {
		File saved = new File(dir, "new/page.bin");
		// The "new" subdirectory does not exist yet, so saving must create the parent directories.
		assertTrue(MNoteUtil.saveByteArrayToFile(new byte[] { 1, 2, 3 }, saved.getPath()));
		assertArrayEquals(new byte[] { 1, 2, 3 }, MNoteUtil.readBytedata(saved.getPath()));
		// The parent path here lies under an existing regular file and cannot become a directory,
		// so the save reports false.
		assertFalse(MNoteUtil.saveByteArrayToFile(new byte[] { 1 }, new File(saved, "x/y.bin").getPath()));
		// Two missing directory levels are created in one save.
		assertTrue(MNoteUtil.saveByteArrayToFile(new byte[] { 4 }, new File(dir, "two/levels/page.bin").getPath()));

		File copy = new File(dir, "copy.bin");
		MNoteUtil.saveByteArrayToFile(new byte[] { 9, 9, 9, 9 }, copy.getPath());
		// With overwrite true, the longer existing content is replaced, leaving exactly the three
		// source bytes.
		assertTrue(MNoteUtil.copyFile(saved.getPath(), copy.getPath(), true));
		assertArrayEquals(new byte[] { 1, 2, 3 }, MNoteUtil.readBytedata(copy.getPath()));
		// Copying a file that does not exist returns false.
		assertFalse(MNoteUtil.copyFile(new File(dir, "missing.bin").getPath(), copy.getPath(), false));

		MNoteUtil.deleteNoteFile(copy.getPath());
		assertFalse(MNoteUtil.isFileExist(copy.getPath()));
		// Deleting a file that is already gone must not throw.
		MNoteUtil.deleteNoteFile(copy.getPath());

		File nested = new File(dir, "a/b/c");
		// Every missing level of the nested path is created.
		MNoteUtil.checkAndCreateDir(nested.getPath());
		assertTrue(nested.isDirectory());
	}

	@Test
	public void utilCopiesAssetOnFirstRunAndDecodesThumbnailSampledDown() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		// The asset is copied into the app's files directory under the given name, and the
		// matching lengths show a full copy.
		MNoteUtil.CopyAssetsToFiles(context, "backgrounds/blue.png", "blue.png");
		try (android.content.res.AssetFileDescriptor asset = context.getAssets().openFd("backgrounds/blue.png")) {
			assertEquals(asset.getLength(), new File(context.getFilesDir(), "blue.png").length());
		}

		File image = new File(dir, "large.png");
		// The source is 400 by 300. Asking for 100 by 75 gives a decoded width of 100, one quarter
		// of the source width.
		android.graphics.Bitmap large = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
		large.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(image));
		assertEquals(100, MNoteUtil.createImageThumbnail(image.getPath(), 100, 75).getWidth());
	}

	@Test
	public void utilConvertsOldPageListToVersion3KeepingSettingsAndItems() throws Exception {
		// An old-format list with background settings and two items is written out and read back,
		// so the conversion gets a deserialized object.
		MNoteDrawingList old = new MNoteDrawingList();
		old.setTitle("Trip");
		old.setBackGroundImage("bg/paper.png");
		old.setAssetBackground(true);
		old.setBackGroundShapeMode(true);
		old.setCurrentBackGroundColor(Color.BLUE);
		old.add(new MNoteDrawingItem("a.View", "s1", 1, 2, 30, 40));
		old.add(new MNoteDrawingItem("a.View", "s2", 5, 6, 70, 80));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(old);
		// The test keeps a strong reference to stored, so the SoftReference passed below is not
		// cleared before the conversion reads it.
		Object stored = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		// Title, background path, asset and shape flags, colour and every item with its file and
		// size are carried over.
		MNoteDrawingList3 page = MNoteUtil.convertObjectToDrawingList3(new SoftReference<Object>(stored));
		assertEquals("Trip", page.getTitle());
		assertEquals("bg/paper.png", page.getBackGroundImage());
		assertTrue(page.isAssetBackground());
		assertTrue(page.isBackGroundShapeMode());
		assertEquals(Color.BLUE, page.getCurrentBackGroundColor());
		// Fields the old format lacks take defaults: fit-to-screen false and angle 0.
		assertFalse(page.isBackgroundFitToScreen());
		assertEquals(0, page.getBackgroundImageAngle());
		assertEquals(2, page.size());
		assertEquals("s2", page.get(1).getFile());
		assertEquals(70, page.get(1).getWidth());

		// A version-2 list carries the fit-to-screen flag, and the conversion keeps it.
		MNoteDrawingList2 fitted = new MNoteDrawingList2();
		fitted.setBackgroundFitToScreen(true);
		assertTrue(MNoteUtil.convertObjectToDrawingList3(new SoftReference<Object>(fitted)).isBackgroundFitToScreen());

		MNoteDrawingList3 current = new MNoteDrawingList3();
		// An object that is already MNoteDrawingList3 is returned as the same instance, not
		// copied.
		assertSame(current, MNoteUtil.convertObjectToDrawingList3(new SoftReference<Object>(current)));
		// Any other type gives null.
		assertNull(MNoteUtil.convertObjectToDrawingList3(new SoftReference<Object>("not a page")));
	}
}
