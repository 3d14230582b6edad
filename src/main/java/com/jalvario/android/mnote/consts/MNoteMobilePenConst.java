/*
 * Fixed geometry for a pen device: A4 page size in inches, device coordinate ranges, a Y offset
 * and a resolution, all read through static getters.
 */
package com.jalvario.android.mnote.consts;

public final class MNoteMobilePenConst {

	private static final float a4Width 	= 8.267f;
	private static final float a4Height 	= 11.694f;
	
	private static final int deviceRangeXMin		= -5000;
	private static final int deviceRangeXMax		= 5000;
	private static final int deviceRangeYMin		= 0;
	private static final int deviceRangeYMax		= 14000;
	private static final int deviceOffsetY 			= 126;
	
	/**
	 * At 1200 dpi the A4 width of 8.267 in spans about 9920 units, near the 10000-unit X range,
	 * and the height of 11.694 in spans about 14033, near the 14000 Y range.
	 */
	private static final int deviceDpi 			= 1200;
	
	public static float getA4Width() {
		return a4Width;
	}
	
	public static float getA4Height() {
		return a4Height;
	}

	public static int getDeviceRangeXMin() {
		return deviceRangeXMin;
	}

	public static int getDeviceRangeXMax() {
		return deviceRangeXMax;
	}


	public static int getDeviceRangeYMin() {
		return deviceRangeYMin;
	}

	public static int getDeviceRangeYMax() {
		return deviceRangeYMax;
	}

	public static int getDeviceOffsetY() {
		return deviceOffsetY;
	}

	public static int getDeviceDpi() {
		return deviceDpi;
	}
}
