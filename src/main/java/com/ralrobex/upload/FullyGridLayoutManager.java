/*
 * Builds a grid layout manager for RecyclerViews whose size should follow their content.
 */
package com.ralrobex.upload;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid that measures all its rows, so it can sit inside a ScrollView.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        // Auto-measure sizes a wrap_content RecyclerView by laying out its children.
        setAutoMeasureEnabled(true);
    }
}
