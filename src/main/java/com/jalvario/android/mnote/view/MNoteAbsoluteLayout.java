/*
 * Places each child at fixed pixel offsets x and y taken from its own layout params, shifted by
 * the container's padding. onMeasure measures every child first, then sizes the container to reach
 * the farthest right and bottom edge of any child that is not GONE, plus padding, limited by the
 * minimum size and the parent's spec. onLayout then puts each such child at padding plus offset,
 * using the size it was just measured at. Offsets come from the layout_x and layout_y XML
 * attributes or from the four-argument constructor; params converted from another type get offset
 * 0.
 */
package com.jalvario.android.mnote.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.jalvario.android.mnote.R;

@RemoteViews.RemoteView
public class MNoteAbsoluteLayout extends ViewGroup {

    public MNoteAbsoluteLayout(Context context) {
        super(context);
    }

    public MNoteAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MNoteAbsoluteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutparams) {
        return layoutparams instanceof MNoteAbsoluteLayout.LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // A child added without params wraps its content at offset (0, 0).
        return new MNoteAbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Used when children are inflated from XML, so their layout_x and layout_y attributes are
        // read here.
        return new MNoteAbsoluteLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutparams) {
        // The converted params keep the source width and height, but x and y are left at 0.
        return new MNoteAbsoluteLayout.LayoutParams(layoutparams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int childCount = getChildCount(), i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() != GONE) {
                MNoteAbsoluteLayout.LayoutParams layoutparams = (MNoteAbsoluteLayout.LayoutParams) view.getLayoutParams();
                // With padding left 8, x 20 and a measured width of 100, the child spans 28 to
                // 128.
                int childLeft = getPaddingLeft() + layoutparams.x;
                int childTop = getPaddingTop() + layoutparams.y;
                view.layout(childLeft, childTop,
                        childLeft + view.getMeasuredWidth(),
                        childTop + view.getMeasuredHeight());
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int maxWidth = 0;
        int maxHeight = 0;
        // Children are measured against the container's own spec, not against the space left after
        // their offset.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                MNoteAbsoluteLayout.LayoutParams lp = (MNoteAbsoluteLayout.LayoutParams) child.getLayoutParams();
                // A child at x 30 measured 50 wide ends at 80; maxWidth becomes the largest such
                // end.
                int childRight = lp.x + child.getMeasuredWidth();
                int childBottom = lp.y + child.getMeasuredHeight();

                maxWidth = Math.max(maxWidth, childRight);
                maxHeight = Math.max(maxHeight, childBottom);
            }
        }
        // Account for padding
        maxHeight += getPaddingTop() + getPaddingBottom();
        maxWidth += getPaddingLeft() + getPaddingRight();

       // Check against our minimum height and width
       setMeasuredDimension(resolveSize(Math.max(maxWidth, getSuggestedMinimumWidth()), widthMeasureSpec), resolveSize(Math.max(maxHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }



    /**
     * x and y are pixel offsets from the padded top-left corner of the container.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int x;
        public int y;

        public LayoutParams(int w, int h, int x, int y) {
            super(w, h);
            this.x = x;
            this.y = y;
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MNoteAbsoluteLayout_Layout);

            // An unset attribute gives 0.
            x = array.getDimensionPixelOffset(R.styleable.MNoteAbsoluteLayout_Layout_layout_x, 0);
            y = array.getDimensionPixelOffset(R.styleable.MNoteAbsoluteLayout_Layout_layout_y, 0);

            array.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            // x and y are not copied here, so they stay at Java's default of 0.
            super(source);
        }
    }
}
