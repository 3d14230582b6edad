/*
 * Holds one note's title, file path and creation and update dates as plain strings, alongside the
 * id inherited from its base class; sorting orders items by that id.
 */
package com.jalvario.android.mnote.component;

public class MNoteListItem extends MNoteAbstractListItem implements Comparable<MNoteListItem> {
	private String noteTitle = null;
	private String noteFile = null;
	private String createDate = null;
	private String updateDate = null;

	@Override
	public int compareTo(MNoteListItem another) {
		// Returns the difference of the two ids, so ids 7 and 3 give 4 and this item sorts after
		// the other; equal ids give 0.
		return (int) (this.getId() - another.getId());
	}

	@Override
	protected void finalize() throws Throwable {
		this.noteTitle	= null;
		this.noteFile	= null;
		this.createDate	= null;
		this.updateDate	= null;
		
		super.finalize();
	}

	public String getCreateDate() {
		return createDate;
	}
	
	public String getNoteFile() {
		return noteFile;
	}

	public String getNoteTitle() {
		return noteTitle;
	}
	
	public String getUpdateDate() {
		return updateDate;
	}
	
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	
	public void setNoteFile(String noteFile) {
		this.noteFile = noteFile;
	}
	
	public void setNoteTitle(String noteTitle) {
		this.noteTitle = noteTitle;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
