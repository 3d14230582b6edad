/*
 * Pairs each compression format with a fixed integer code held in nativeInt.
 */
package com.jalvario.android.mnote.graphics;

public class MNoteBitmap {

	public enum CompressFormat {
		JPEG (0),
		PNG  (1);
		
		final int nativeInt;

		CompressFormat(int nativeInt) {
			this.nativeInt = nativeInt;
		}
	}
}
