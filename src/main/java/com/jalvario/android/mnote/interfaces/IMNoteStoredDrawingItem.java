/*
 * Declares a drawing item that loads from and saves to a file path, reports its file name and
 * stored type, and renders to a Bitmap; both file operations throw Exception.
 */
package com.jalvario.android.mnote.interfaces;

import android.graphics.Bitmap;

import com.jalvario.android.mnote.consts.MNoteCommonEnums;

public interface IMNoteStoredDrawingItem {

	public void loadFromFile(String fullPath) throws Exception;

	public String saveToFile(String fullPath) throws Exception;

	public String getFileName();

	public MNoteCommonEnums.StoredFileType getFileType();

	public Bitmap convertToBitmap();

}
