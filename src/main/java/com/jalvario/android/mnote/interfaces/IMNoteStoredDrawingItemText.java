/*
 * Adds a font full name, with getter and setter, to a stored drawing item.
 */
package com.jalvario.android.mnote.interfaces;

public interface IMNoteStoredDrawingItemText extends IMNoteStoredDrawingItem {

	public String getFontFullName();

	public void setFontFullName(String fontFullName);

}
