/*
 * Immutable, serializable record of one stored child view; every field is set once in the
 * constructor and only read through the getters, so items can be written out and read back as they
 * were.
 */
package com.jalvario.android.mnote.components;

import java.io.Serializable;

/**
 * One child view of a page as it is stored: its class, its file and its place.
 */
public class MNoteDrawingItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a plain string; nothing here checks that it names a real class.
	 */
	private String className;
	private String file;
	private int x;
	private int y;
	private int width;
	private int height;

	public MNoteDrawingItem(String className, String file, int x, int y, int width, int height) {
		this.className = className;
		this.file = file;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public String getClassName() {
		return className;
	}

	public String getFile() {
		return file;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
