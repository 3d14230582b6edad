/*
 * Mutable pen event carrying its type and, when a position is given, integer X and Y coordinates.
 */
package com.jalvario.android.mnote.consts;

public class PenEvent {

	public enum EventType {
		PenDown, PenUp, PenMove, PenHover
	}

	public int X;
	public int Y;
	public EventType Type;

	public PenEvent(int x, int y, EventType type) {
		this.X = x;
		this.Y = y;
		this.Type = type;
	}

	/**
	 * Leaves X and Y at 0 for events given without a position.
	 */
	public PenEvent(EventType type) {
		this.Type = type;
	}
}
