/*
 * Wraps ThumbnailUtils.extractThumbnail so the scaled result never shares its bitmap with the
 * source.
 */
package com.jalvario.android.mnote.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

public class MNoteThumbnailUtil {

	/**
	 * Callers recycle the source afterwards, so the result is always a bitmap of its own.
	 */
	public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
		Bitmap result = ThumbnailUtils.extractThumbnail(source, width, height);
		// If the library returned the source itself, a mutable copy is returned instead, so
		// recycling the source leaves the result usable.
		return (result == source) ? source.copy(source.getConfig(), true) : result;
	}
}
