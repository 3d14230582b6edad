/*
 * An ordered list of drawing items that also carries note-level settings: a background image
 * reference, whether that image comes from assets, a background shape-mode flag, a background
 * colour and a title. MNoteDrawingList2 and MNoteDrawingList3 extend it to add more background
 * fields, each declaring its own serialVersionUID.
 */
package com.jalvario.android.mnote.components;

import android.graphics.Color;

import java.util.ArrayList;

public class MNoteDrawingList extends ArrayList<MNoteDrawingItem>{
	
	private static final long serialVersionUID = -1321653972236216052L;
	
	private String szBackgroundImage 		= null;
	private boolean isBackGroundShapeMode 	= false;
	/**
	 * Starts as Color.YELLOW until setCurrentBackGroundColor is called; the value is an Android
	 * ARGB colour int.
	 */
	private int nCurrentBackGroundColor 	= Color.YELLOW;
	private boolean isAssetBackground		= false;
	private String szTitle					= null;
	
	public String getTitle() {
		return szTitle;
	}

	public void setTitle(String szTitle) {
		this.szTitle = szTitle;
	}

	public boolean isAssetBackground() {
		return isAssetBackground;
	}

	public void setAssetBackground(boolean isAssetBackground) {
		this.isAssetBackground = isAssetBackground;
	}


	public int getCurrentBackGroundColor() {
		return nCurrentBackGroundColor;
	}

	public void setCurrentBackGroundColor(int nCurrentBackGroundColor) {
		this.nCurrentBackGroundColor = nCurrentBackGroundColor;
	}

	public boolean isBackGroundShapeMode() {
		return isBackGroundShapeMode;
	}


	public void setBackGroundShapeMode(boolean isShapeMode) {
		this.isBackGroundShapeMode = isShapeMode;
	}


	public String getBackGroundImage() {
		return szBackgroundImage;
	}


	public void setBackGroundImage(String szBackgroundImage) {
		this.szBackgroundImage = szBackgroundImage;
	}
}
