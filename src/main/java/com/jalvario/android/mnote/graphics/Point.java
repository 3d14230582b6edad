/*
 * Mutable integer point with public fields; the default constructor leaves both at 0.
 */
package com.jalvario.android.mnote.graphics;

public class Point {

	public int x;
	public int y;
}
