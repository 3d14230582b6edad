/*
 * Extends the stored drawing item with undo and redo commands and counts, history clearing, and
 * the last stroke point.
 */
package com.jalvario.android.mnote.interfaces;

import com.jalvario.android.mnote.graphics.Point;

public interface IMNoteStoredDrawingItemEx extends IMNoteStoredDrawingItem {

	public void UndoDraw();

	public void RedoDraw();

	public int getUndoCount();

	public int getRedoCount();

	public void clearHistory();

	public Point getLastStrokePoint();

}
