/*
 * Pads every item by the same space on all sides and paints the divider behind each item across
 * that padded area.
 */
package com.ralrobex.upload;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given size around each item and fills it with the divider.
 */
public class RecyclerSpace extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final Drawable mDivider;

    public RecyclerSpace(int space, Drawable divider) {
        mSpace = space;
        mDivider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each side gets the full space, so neighbouring items end up 2 * space apart.
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            mDivider.setBounds(child.getLeft() - mSpace, child.getTop() - mSpace,
                    child.getRight() + mSpace, child.getBottom() + mSpace);
            // onDraw runs before the items draw, so the items cover the middle of each rectangle
            // and the divider shows only in the gaps.
            mDivider.draw(c);
        }
    }
}
