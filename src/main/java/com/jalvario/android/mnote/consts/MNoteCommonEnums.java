/*
 * Enums for editor modes, stored file kinds and external storage state. The mode enums store their
 * ordinal through toInt and read it back by indexing values(), so the order of constants is part
 * of the stored format, and an out-of-range int throws ArrayIndexOutOfBoundsException instead of
 * falling back. ExternalStorageState instead maps the Environment state strings and falls back to
 * MEDIA_UNKNOWN.
 */
package com.jalvario.android.mnote.consts;

import android.os.Environment;

/**
 * The ints of these modes are their places in the enum; they are stored in preferences and restored.
 */
public class MNoteCommonEnums {

	public enum NoteScrollMode {
		SCROLL, LOCK;

		public static int toInt(NoteScrollMode mode) {
			return mode.ordinal();
		}

		public static NoteScrollMode toEnum(int value) {
			// Nothing clamps value: 1 gives LOCK, while -1 or 2 throws.
			return values()[value];
		}
	}

	public enum UpdateMode {
		BROWSE, MODIFY;

		public static int toInt(UpdateMode mode) {
			return mode.ordinal();
		}

		public static UpdateMode toEnum(int value) {
			return values()[value];
		}
	}

	public enum PenMainMode {
		/**
		 * Only one constant, so toEnum accepts only 0.
		 */
		PEN_TOUCH;

		public static int toInt(PenMainMode mode) {
			return mode.ordinal();
		}

		public static PenMainMode toEnum(int value) {
			return values()[value];
		}
	}

	public enum PenSubMode {
		/**
		 * PEN_SUB_ERASE is stored as 2; inserting a constant before it would change what saved
		 * values restore.
		 */
		PEN_SUB_NONE, PEN_SUB_DRAW, PEN_SUB_ERASE;

		public static int toInt(PenSubMode mode) {
			return mode.ordinal();
		}

		public static PenSubMode toEnum(int value) {
			return values()[value];
		}
	}

	public enum BackgroundMode {
		COLOR, SHAPE;

		public static int toInt(BackgroundMode mode) {
			return mode.ordinal();
		}

		public static BackgroundMode toEnum(int value) {
			return values()[value];
		}
	}

	public enum StoredFileType {
		PICTURE, FILE
	}

	public enum ExternalStorageState {
		MEDIA_UNKNOWN (Environment.MEDIA_UNKNOWN),
		MEDIA_REMOVED (Environment.MEDIA_REMOVED),
		MEDIA_UNMOUNTED (Environment.MEDIA_UNMOUNTED),
		MEDIA_CHECKING (Environment.MEDIA_CHECKING),
		MEDIA_NOFS (Environment.MEDIA_NOFS),
		MEDIA_MOUNTED (Environment.MEDIA_MOUNTED),
		MEDIA_MOUNTED_READ_ONLY (Environment.MEDIA_MOUNTED_READ_ONLY),
		MEDIA_SHARED (Environment.MEDIA_SHARED),
		MEDIA_BAD_REMOVAL (Environment.MEDIA_BAD_REMOVAL),
		MEDIA_UNMOUNTABLE (Environment.MEDIA_UNMOUNTABLE),
		MEDIA_EJECTING (Environment.MEDIA_EJECTING);

		final String state;

		ExternalStorageState(String state) {
			this.state = state;
		}

		public static ExternalStorageState toEnum(String state) {
			for (ExternalStorageState item : values()) {
				// The constant's own non-null string is the receiver, so a null argument matches
				// nothing and falls through instead of throwing.
				if (item.state.equals(state)) {
					return item;
				}
			}
			// Unknown strings and null both read as MEDIA_UNKNOWN.
			return MEDIA_UNKNOWN;
		}
	}
}
