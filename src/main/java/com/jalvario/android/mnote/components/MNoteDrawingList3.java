/*
 * Adds a background image angle to the list chain, starting at 0; the setter stores any int
 * without a range check.
 */
package com.jalvario.android.mnote.components;

public class MNoteDrawingList3 extends MNoteDrawingList2 {

	private static final long serialVersionUID 		= 6223773319380963028L;
	
	private int nBackgroundImageAngle		= 0;

	public int getBackgroundImageAngle() {
		return nBackgroundImageAngle;
	}

	public void setBackgroundImageAngle(int nBackgroundImageAngle) {
		this.nBackgroundImageAngle = nBackgroundImageAngle;
	}

}
