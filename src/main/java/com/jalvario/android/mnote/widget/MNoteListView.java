/*
 * Extends ListView to draw evenly spaced divider lines over the whole view while the list holds
 * fewer items than countLimit, and switches to the built-in coloured divider once the list reaches
 * that limit. The constructor reads colour, stroke width, limit and fallback item height from XML,
 * taking the limit and height defaults from integer resources. The divider swap runs in
 * layoutChildren only after setAdjustDivider has been called. An optional listener is notified on
 * every layout pass.
 */
package com.jalvario.android.mnote.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.jalvario.android.mnote.R;

/**
 * 
 * MNote용 ListView 클래스
 * 
 * 
 */
public class MNoteListView extends ListView {

	public interface OnListViewEventListener {
		void onLayoutChildren();
	}

	private static boolean				debug				= false;
	@SuppressWarnings("unused")
	private static String				tag					= R.equals("", 126);

	private Paint						dividerPaint		= null;

	private int							countLimit			= 0;
	private int							dividerColor		= Color.TRANSPARENT;
	private float						dividerStrokeWidth	= 0.0f;
	private float						defaultItemHeight	= 0.0f;

	private OnListViewEventListener		eventListener		= null;

	private boolean						adjustDivider		= false;

	public MNoteListView(final Context context) {
		this(context, null);
	}

	public MNoteListView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MNoteListView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		final TypedArray xmlAttrs = context.obtainStyledAttributes(attrs, R.styleable.MNoteListView, defStyle, 0);
		this.dividerColor = xmlAttrs.getColor(R.styleable.MNoteListView_lineColor, Color.BLACK);
		this.dividerStrokeWidth = xmlAttrs.getFloat(R.styleable.MNoteListView_lineStrokeWidth, 1.0f);
		// If the integer resource cannot be read, the exception is swallowed and 7 stays the
		// default; the XML attribute, when present, overrides either value.
		int countLimit = 7;
		try {
			countLimit = context.getResources().getInteger(R.integer.mnote_list_limit_count);
		} catch (final Exception e) {
			;
		}
		this.countLimit = xmlAttrs.getInt(R.styleable.MNoteListView_lineDrawLimit, countLimit);

		int itemHeight = 60;
		try {
			itemHeight = context.getResources().getInteger(R.integer.mnote_list_item_height);
		} catch (final Exception e) {
			;
		}
		this.defaultItemHeight = xmlAttrs.getFloat(R.styleable.MNoteListView_defaultChildHeight, itemHeight);

		this.dividerPaint = new Paint();
		this.dividerPaint.setColor(this.dividerColor);
		this.dividerPaint.setStrokeWidth(this.dividerStrokeWidth);

		xmlAttrs.recycle();
	}

	/**
	 * Lines are spaced by the first child's height, or by defaultItemHeight when there are no
	 * children, and run past the last item to the canvas bottom. Example: canvas 500 high, items
	 * 60 high, stroke 1.0 gives ceil(500 / 60) = 9 lines at y = 60.25, 120.25 … 540.25, with the
	 * last one outside the canvas.
	 */
	private final void drawDividers(final Canvas canvas) {
		final View firstItem = this.getChildAt(0);

		float itemSize = 0;
		if(firstItem != null) {
			itemSize = firstItem.getHeight();
		} else {
			itemSize = this.defaultItemHeight;
		}

		final float areaHeight = canvas.getHeight();
		final float areaWidth = canvas.getWidth();
		final float offset = this.dividerStrokeWidth / 4;

		final int count = (int) Math.ceil(areaHeight / itemSize);
		for(int i = 1; i <= count; i++) {
			canvas.drawLine(0, itemSize * i + offset, areaWidth, itemSize * i + offset, this.dividerPaint);
		}
	}

	/**
	 * setDivider replaces the divider height with the drawable's own height, so setDividerHeight
	 * must come after it. Below the limit the built-in divider is hidden, which leaves onDraw's
	 * own lines as the only dividers.
	 */
	private final void updateDivider() {
		if(this.getCount() >= this.countLimit) {
			this.setDivider(null);
			this.setDivider(new ColorDrawable(this.dividerColor));
			this.setDividerHeight((int) this.dividerStrokeWidth);
		} else {
			this.setDivider(null);
			this.setDivider(new ColorDrawable(Color.TRANSPARENT));
			this.setDividerHeight(0);
		}
		this.adjustDivider = false;
	}

	@Override
	protected void finalize() throws Throwable {
		this.dividerPaint = null;
		this.eventListener = null;
		super.finalize();
	}

	@Override
	protected void layoutChildren() {
		if(this.adjustDivider) {
			this.updateDivider();
		}
		if(this.eventListener != null) {
			this.eventListener.onLayoutChildren();
		}
		super.layoutChildren();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 항목 수가 제한보다 적을 때는 구분선을 직접 그린다.
		if(this.getFirstVisiblePosition() > -1 && this.getCount() < this.countLimit) {
			this.drawDividers(canvas);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	public void setAdjustDivider() {
		this.adjustDivider = true;
	}

	public void setOnListViewEventListener(final OnListViewEventListener listener) {
		this.eventListener = listener;
	}

}
