/*
 * Declares what a note-drawing layout exposes to its host: reading and writing pen color and size,
 * eraser size, background color and image path, scroll and pen modes, and the update mode. It also
 * reports drawing undo and redo counts, runs UndoDraw and RedoDraw, supplies background and
 * thumbnail bitmaps, writes a share image to a given path and deletes its files. Fit to screen,
 * rotation and initial angle have setters but no getter here, so through this interface they can
 * only be written.
 */
package com.jalvario.android.mnote.interfaces;

import android.graphics.Bitmap;

import com.jalvario.android.mnote.consts.MNoteCommonEnums;

public interface IMNoteScrollViewInnerLayout {

	public int getCurrentPenColor();

	public int getCurrentPenSize();

	public int getCurrentEraserSize();

	public int getCurrentBackGroundColor();

	public MNoteCommonEnums.NoteScrollMode getCurrentNoteScrollMode();

	public MNoteCommonEnums.PenMainMode getCurrentPenMainMode();

	public MNoteCommonEnums.PenSubMode getCurrentPenSubMode();

	public Bitmap getBackgroundImage();

	public boolean isUseAsset();

	public String getBackgroundImageFullPath();

	public boolean isBackgroundShapeMode();

	public int getDrawingViewUndoCount();

	public int getDrawingViewRedoCount();

	public MNoteCommonEnums.UpdateMode getNoteUpdateMode();

	public Bitmap getThumbnailImage();


	public void setCurrentPenColor(int penColor);

	public void setCurrentPenSize(int penSize);

	public void setCurrentEraserSize(int eraserSize);

	public void setCurrentBackGroundColor(int backGroundColor);

	public void setCurrentNoteScrollMode(MNoteCommonEnums.NoteScrollMode mode);

	public void setCurrentPenMainMode(MNoteCommonEnums.PenMainMode currentMode);

	public void setCurrentPenSubMode(MNoteCommonEnums.PenSubMode currentMode);

	public void setCurrentBackGroundImageFullPath(String currentBackGroundImageFullPath);

	public void setCurrentBackGroundUseAsset(boolean isUseAsset);

	public void setCurrentBackGroundShapeMode(boolean isShapeMode);

	public void setCurrentBackGroundFitToScreen(boolean isFitToScreen);

	public void setCurrentBackGroundRotate(int rotateCount);

	public void setNoteUpdateMode(MNoteCommonEnums.UpdateMode noteUpdateMode);

	public void setInitBackGroundAngle(int angle);

	public void UndoDraw();

	public void RedoDraw();

	/**
	 * Declared to throw Exception, so every caller must handle a failed save.
	 */
	public void saveForShareImage(String outputSaveFullFileName) throws Exception;

	public void deleteHasFiles();

}
