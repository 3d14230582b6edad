/*
 * A stroke list that tells an optional listener about add and remove calls, and can gather the
 * points that fall inside a rectangle. The listener is transient, so it is not serialized and must
 * be set again afterwards.
 */
package com.jalvario.android.mnote.components;

import android.graphics.Rect;

import com.jalvario.android.mnote.graphics.PointF;

import java.util.ArrayList;

public class MNoteRawStrokes extends ArrayList<MNoteRawStroke>  {
	
	private static final long serialVersionUID = 5932589587957070532L;
	
	private transient IRawStrokesDataChanged rawStrokesDataChanged = null;
	
	public void setRawStrokesDataChanged(IRawStrokesDataChanged value) {
		rawStrokesDataChanged = value;
	}
	
	/**
	 * Scans every point of every stroke in list order, truncating coordinates to int before
	 * Rect.contains, so (10.9, 5.2) is tested as (10, 5); matches are returned as new PointF
	 * copies, or as an empty array if none match.
	 */
	public PointF[] findPointsInRect(Rect rect) {
		ArrayList<PointF> findedPoints = new ArrayList<PointF>();
		
		for ( MNoteRawStroke item : this) {
			
			for (PointF pointF : item.getPoints()) {
				if ( rect.contains((int)pointF.x, (int)pointF.y) ) {

					findedPoints.add(new PointF(pointF.x,pointF.y));
				}
			}
		}
		
		PointF[] result = new PointF[findedPoints.size()];
		result = findedPoints.toArray(result);
		
		return result;
	}


	/**
	 * Only this add and remove(Object) notify the listener; other ArrayList methods such as
	 * addAll, clear or remove(int) do not.
	 */
	@Override
	public boolean add(MNoteRawStroke object) {
		boolean result = super.add(object);
		if (rawStrokesDataChanged != null ) {
			rawStrokesDataChanged.onRawStrokesAdded(object);
		}
		return result;
	}

	@Override
	public boolean remove(Object object) {
		// The listener is called whether or not the object was found, and the argument is cast to
		// MNoteRawStroke.
		boolean result = super.remove(object);
		if (rawStrokesDataChanged != null ) {
			rawStrokesDataChanged.onRawStrokesRemoved((MNoteRawStroke)object);
		}
		
		return result;
	}
	
	public interface IRawStrokesDataChanged {
		public void onRawStrokesAdded(MNoteRawStroke addedItem);
		public void onRawStrokesRemoved(MNoteRawStroke removedItem);
	}
}
