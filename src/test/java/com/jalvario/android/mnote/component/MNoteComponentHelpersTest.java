/*
 * Plain JUnit tests for list item ordering and A4 size scaling. sortedIds sorts any
 * MNoteAbstractListItem list by its natural order and returns the ids, so both item types go
 * through the same path.
 */
package com.jalvario.android.mnote.component;

import static org.junit.Assert.assertEquals;

import com.jalvario.android.mnote.app.MNoteEnum;
import com.jalvario.android.mnote.consts.MNoteMobilePenConst;
import com.jalvario.android.mnote.graphics.PointF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class MNoteComponentHelpersTest {

	private static <T extends MNoteAbstractListItem> List<Long> sortedIds(List<T> items) {
		// The raw cast lets Collections.sort take items whose Comparable type is not declared on
		// T; it relies on the items comparing with each other at run time.
		Collections.sort((List) items);
		List<Long> ids = new ArrayList<>();
		for (T item : items) {
			ids.add(item.getId());
		}
		return ids;
	}

	@Test
	public void noteAndManualListItemsSortByIdUnsavedFirst() {
		List<MNoteListItem> notes = new ArrayList<>();
		List<NoteListEntry> manuals = new ArrayList<>();
		// Order is ascending by id, so -1 comes before every positive id.
		for (long id : new long[] { 30, -1, 7, 12 }) {
			MNoteListItem note = new MNoteListItem();
			note.setId(id);
			notes.add(note);
			NoteListEntry manual = new NoteListEntry();
			manual.setId(id);
			manuals.add(manual);
		}
		assertEquals(Arrays.asList(-1L, 7L, 12L, 30L), sortedIds(notes));
		assertEquals(Arrays.asList(-1L, 7L, 12L, 30L), sortedIds(manuals));
	}

	@Test
	public void a4SizeScalesByMultipliersOrByPaperSizeDividerAsPenHandlerDoes() {
		// The two multipliers scale the A4 width and height separately: 2 for x, 3 for y.
		PointF full = A4SizeUtil.recalcA4Size(2f, 3f);
		assertEquals(MNoteMobilePenConst.getA4Width() * 2f, full.x, 1e-4f);
		assertEquals(MNoteMobilePenConst.getA4Height() * 3f, full.y, 1e-4f);

		int dpi = MNoteMobilePenConst.getDeviceDpi();
		// With the device dpi on both axes and divider 2, the expected x is 8.267 / 2 * 1200 =
		// 4960.2 and y is 11.694 / 2 * 1200 = 7016.4; with divider 3, x is 3306.8.
		PointF half = A4SizeUtil.recalcA4Size(MNoteEnum.PaperSize.toInt(MNoteEnum.PaperSize.A4_Half), dpi, dpi);
		assertEquals(8.267f / 2 * 1200, half.x, 0.01f);
		assertEquals(11.694f / 2 * 1200, half.y, 0.01f);
		PointF third = A4SizeUtil.recalcA4Size(MNoteEnum.PaperSize.toInt(MNoteEnum.PaperSize.A4_3Way), dpi, dpi);
		assertEquals(8.267f / 3 * 1200, third.x, 0.01f);
	}
}
