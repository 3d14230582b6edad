/*
 * One serializable pen stroke: a colour (black by default), a width and an array of points. The
 * removed flag is transient, so it is not serialized and reads back false after deserialization.
 */
package com.jalvario.android.mnote.components;

import android.graphics.Color;

import com.jalvario.android.mnote.graphics.PointF;

import java.io.Serializable;

public class MNoteRawStroke implements Serializable
{
	private static final long serialVersionUID = 1237412155173516032L;

	private int color = Color.BLACK;

	private PointF[] Points;
	private float Width;
	
	private transient boolean isRemoved = false;
	
	/**
	 * The array starts with PointCount null slots; callers fill it or replace it through
	 * setPoints.
	 */
	public MNoteRawStroke(int PointCount) {
		Points = new PointF[PointCount];
	}

	
	
	public int getColor() {
		return color;
	}
	
	public void setColor(int color) {
		this.color = color;
	}

	public PointF[] getPoints() {
		return Points;
	}

	public void setPoints(PointF[] points) {
		Points = points;
	}

	public float getWidth() {
		return Width;
	}

	public void setWidth(float width) {
		Width = width;
	}
	
	
	public boolean isRemoved() {
		return isRemoved;
	}


	public void setRemoved(boolean value) {
		this.isRemoved = value;
	}



	/**
	 * Builds a new stroke with the same colour, width and a new point array, but the PointF
	 * objects are shared with the original, and the removed flag is not copied.
	 */
	public Object Clone(){
		MNoteRawStroke obj = new MNoteRawStroke(this.Points.length);
		obj.color = this.color;
		obj.Width = this.Width;
		obj.Points = new PointF[this.Points.length];
		
		for ( int i=0;i<this.Points.length;i++) {
			obj.Points[i] = this.Points[i];
		}
		
		return obj;
	}
}
