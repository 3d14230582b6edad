/*
 * Base for list entries holding a row id, which is INVALID_ID (-1) until setId is called, and a
 * manual flag that defaults to false.
 */
package com.jalvario.android.mnote.component;

public abstract class MNoteAbstractListItem {

	protected final static int INVALID_ID = -1;
	
	private boolean manual = false;	
	private long itemId = INVALID_ID;
	
	public long getId() {
		return itemId;
	}
	
	public boolean isManual() {
		return manual;
	}
	
	public void setId(long value) {
		itemId = value;
	}
	
	public void setManual(boolean value) {
		manual = value;
	}
	
};
