/*
 * Derives a screen rotation from accelerometer readings and reports it through
 * onOrientationChanged. The outer class owns sensor registration: enable and disable register or
 * unregister the inner listener at the configured delay, guarded by an enabled flag so repeated
 * calls do nothing, and without an accelerometer both only log a warning. The inner listener
 * low-pass filters each sample, turns it into a 0-359 degree heading and a tilt, and runs a
 * three-state machine. That machine's current state is what getCurrentRotation returns while
 * enabled.
 */
package com.jalvario.android.mnote.component;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Surface;

import com.jalvario.android.mnote.R;

/**
  * A helper class for receiving notifications from the SensorManager when
  * the orientation of the device has changed.
  */
 public abstract class MNoteWindowOrientationListener {
	 
	 private static final String emptyText = "";
	 /**
	  * constructs an orientation listener with the normal sensor delay.
	  * 
	  * @param context
	  * 			context
	  */
	public MNoteWindowOrientationListener(Context context) 
	{
		this(context, SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	private SensorManager sensorManager;
	private OrientationSensorListener sensorListener;
	private Sensor orientationSensor;
	private boolean enabled = false;
	private int sensorDelay;
	
	/**
	 * The listener object is created only when an accelerometer exists, which canDetectOrientation
	 * reports.
	 */
	public MNoteWindowOrientationListener(Context context, int sensorDelay) 
	{
		sensorManager = (SensorManager)context.getSystemService(R.equals("", 84));
		
		this.sensorDelay = sensorDelay;
		
		orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (orientationSensor != null) {
			sensorListener = new OrientationSensorListener();
		}
	}
	
	public boolean canDetectOrientation() 
	{
		return orientationSensor != null;
	}

	/**
	 * Disables this listener so it won't receive any more events.
	 * 
	 */
	public void disable() 
	{
		if (orientationSensor == null) {
			
			Log.w(R.equals("", 101), R.equals("", 55));
		} else {
			
			if (enabled == true) 
			{
				sensorManager.unregisterListener(sensorListener);
				enabled = false;
			}
		}
	}
	
	/**
	 * Enables this listener so it will begin delivering events.
	 * 
	 */
	public void enable() 
	{
		if (orientationSensor == null) {
			Log.w(R.equals("", 25), R.equals("", 26));
		} 
		else 
		{				
			if (enabled == false) 
			{    
				sensorManager.registerListener(sensorListener, orientationSensor, sensorDelay);
				enabled = true;
			}
		}
	}
	
	public int getCurrentRotation() 
	{	
		if(enabled == true)
		{	
			return sensorListener.getRotation();
		}
		// -1 while disabled, a value outside the Surface.ROTATION_* constants.
		return -1;
	}
	
	/**
	 * Called when the orientation of the device has changed.
	 * @param rotation
	 */
	public abstract void onOrientationChanged(int rotation);
	
	/**
	 * filters accelerometer values and tracks the current rotation state.
	 * */
	
	class OrientationSensorListener implements SensorEventListener {

		private static final float mediumFilterAlpha = 0.25f;
		private static final int holdSamples = 200;
		private static final int settleSamples = 200;
		private static final float acceleratingFilterAlpha = 0.03846154f;
		private static final float defaultFilterAlpha = 0.5f;
		private static final int tiltAngleLimit = 45;
		private static final int flatAngleLimit = 65;
		
		private static final float radiansToDegrees = (float) (180 / Math.PI);
		
		private static final int holdLevel = 2;
		private static final int zeroIndex = 0;
		private static final int baseIndex = 2;
		private static final int firstIndex = 1;
		private static final int secondIndex = 1;
		private static final int oneIndex = holdLevel - 1;
		private static final int twoIndex = holdLevel - 2;
		private static final int sampleIntervalMs = 5000;
		private static final int settleMs = 600;
		
		/**
		 * State indexes 0, 1 and 2 map to ROTATION_0, ROTATION_90 and ROTATION_270; no state
		 * yields ROTATION_180.
		 */
		private final int[] rotationValues = new int[] { Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_270 };
		/**
		 * For each state, half-open heading ranges [from, to), each leading to the state at the
		 * same position in nextStates; headings in gaps, such as 0-59 or 300-359 in state 0, keep
		 * the current state.
		 */
		private final int[][][] angleRanges = new int[][][] {
			{ { 60, 180 }, { 180, 300 } },
			{ { 0, tiltAngleLimit }, { tiltAngleLimit, 165 }, { 330, 360} },
			{ { 0, 30 }, { 195, 315 }, { 315, 360 } },
		};
		private final int[][] nextStates = new int[][] {
			{ 2, 1 },
			{ 0, 2, 0 },
			{ 0, 1, 0 },
		};
		private final int[] stateThresholds = new int[] { flatAngleLimit, flatAngleLimit, flatAngleLimit };
		
		private int currentIndex = 0;
		private float[] smoothedValues = new float[] { 0, 0, 0 };
		
		private final float lerp(float a, float b, float alpha) 
		{
			 
			// alpha weights the new sample: with alpha 0.5, new 8 and old 4 give 6.
			return ((alpha * a) + ((1.0f - alpha) * b));
		}

		private final void updateState(int orientation, int angle) 
		{
			int nextState = -1;
			int[][] ranges = angleRanges[currentIndex];
			// Example: in state 0, heading 200 falls in [180,300) and leads to state 1,
			// ROTATION_90, provided the tilt is at most 65.
			for (int i = 0; i < ranges.length; i++) 
			{
				int[] range = ranges[i];
				if (orientation >= range[0] && orientation < range[1]) {
					nextState = nextStates[currentIndex][i];
					break;
				}
			}
			// No entry in nextStates points back to its own state, so the callback fires only on a
			// real change of state.
			if (nextState != -1 && angle <= stateThresholds[nextState]) {
				currentIndex = nextState;
				MNoteWindowOrientationListener.this.onOrientationChanged(rotationValues[nextState]);
			}
		}

		private final float vectorLength(float x, float y, float z) 
		{
			return (float) Math.sqrt(x * x + y * y + z * z);
		}

		private final float tiltAngle(float z, float vectorLength) {
			// Angle between the vector and the screen plane: 0 when z is 0, 90 when the vector is
			// all z, face up or face down.
			return Math.abs((float) Math.asin(z / vectorLength) * radiansToDegrees);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}

		@Override
		public void onSensorChanged(SensorEvent event) 
		{
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			float vectorLength = vectorLength(x, y, z);
			float gravityDeviation = Math.abs(vectorLength - SensorManager.GRAVITY_EARTH);
			float z_angle = tiltAngle(z, vectorLength);
			
			// Samples tilted more than 65 degrees, near flat, are ignored and leave the filter
			// untouched.
			if (z_angle > flatAngleLimit) {
				return;
			}
			
			float filterAlpha = defaultFilterAlpha;
			
			// Alpha is 0.5 normally, about 0.038 when the magnitude is more than 1 m/s^2 away from
			// standard gravity, and 0.25 when the tilt exceeds 45 degrees.
			if (gravityDeviation > 1.0f) 
			{
				filterAlpha = acceleratingFilterAlpha;
			} 
			else if (z_angle > tiltAngleLimit) 
			{
				filterAlpha = mediumFilterAlpha;
			}
			
			// smoothedValues starts at zero, but all three parts are scaled alike, so the first
			// sample keeps its direction and is only shortened.
			smoothedValues[0] = lerp(x, smoothedValues[0], filterAlpha);
			smoothedValues[1] = lerp(y, smoothedValues[1], filterAlpha);
			smoothedValues[2] = lerp(z, smoothedValues[2], filterAlpha);

			vectorLength = vectorLength(smoothedValues[0], smoothedValues[1], smoothedValues[2]);
			float filteredTiltAngle = tiltAngle(smoothedValues[2], vectorLength);
			
			// rotation is clock-wise, starting at 0
			int rotation = Math.round((float) Math.atan2(-smoothedValues[0], smoothedValues[1]) * radiansToDegrees);

			// atan2(-x, y) gives 0 for an upright device (x 0, y 9.8), 90 for x -9.8, and -90 for
			// x 9.8, which becomes 270 here.
			if (rotation < 0) 
				rotation = 360 + rotation;

			this.updateState(rotation, Math.round(filteredTiltAngle));
		}
		
		final int getRotation()
		{
			return rotationValues[currentIndex];
		}
	};

}
