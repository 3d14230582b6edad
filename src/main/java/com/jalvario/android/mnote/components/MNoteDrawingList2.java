/*
 * Extends the drawing list with one flag for whether the background image is fitted to the screen;
 * it starts false.
 */
package com.jalvario.android.mnote.components;

public class MNoteDrawingList2 extends MNoteDrawingList {

	private static final long serialVersionUID 			= -1693380321047586L;
	
	private boolean isBackgroundFitToScreen		= false;
	
	public boolean isBackgroundFitToScreen() {
		return isBackgroundFitToScreen;
	}
	
	public void setBackgroundFitToScreen(boolean isBackgroundFitToScreen) {
		this.isBackgroundFitToScreen = isBackgroundFitToScreen;
	}
}
