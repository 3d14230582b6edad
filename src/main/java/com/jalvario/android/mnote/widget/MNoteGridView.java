/*
 * A GridView subclass that adds no behaviour: each constructor chains to the three-argument form,
 * which passes its arguments straight to GridView.
 */
package com.jalvario.android.mnote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MNoteGridView extends GridView {
	public MNoteGridView(Context context) {
		this(context, null);
	}
	
    public MNoteGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public MNoteGridView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    }
    
    @Override
    protected void finalize() throws Throwable {
    	super.finalize();
    }
}
