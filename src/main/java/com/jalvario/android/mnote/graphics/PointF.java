/*
 * Serializable float point with public fields; the no-argument constructor leaves both coordinates
 * at 0.
 */
package com.jalvario.android.mnote.graphics;

import java.io.Serializable;

public class PointF implements Serializable {

	private static final long serialVersionUID = 1L;

	public float x;
	public float y;

	public PointF() {
	}

	public PointF(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
