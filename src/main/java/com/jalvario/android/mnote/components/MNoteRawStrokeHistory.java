/*
 * Wraps one stroke list, created empty; getItems returns that same list, so callers change it in
 * place.
 */
package com.jalvario.android.mnote.components;

import java.util.ArrayList;

public class MNoteRawStrokeHistory {
	
	private ArrayList<MNoteRawStroke> items = null;
	
	public MNoteRawStrokeHistory() {
		items = new ArrayList<MNoteRawStroke>();
	}

	public ArrayList<MNoteRawStroke> getItems() {
		return items;
	}
}
