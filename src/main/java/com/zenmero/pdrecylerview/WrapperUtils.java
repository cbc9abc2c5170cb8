/*
 * A wrapper adapter calls onAttachedToRecyclerView from its own override, passing a callback that
 * gives the wrapper's own rows the full span and defers to the grid's earlier lookup for the rest.
 * It calls setFullSpan from onViewAttachedToWindow to widen those same rows in a staggered grid.
 */
package com.zenmero.pdrecylerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

/**
 * Helpers for adapters that wrap another: the inner adapter is attached too, and in a grid the
 * wrapper decides each row's span.
 */
public class WrapperUtils {

    /**
     * Implementations return the span for a wrapper position: the grid's span count for a
     * full-width row, or oldLookup's answer for an inner row.
     */
    public interface SpanSizeCallBack {
        int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position);
    }

    public static void onAttachedToRecyclerView(RecyclerView.Adapter innerAdapter, RecyclerView recyclerView, final SpanSizeCallBack callback) {
        // The inner adapter attaches first, so a span lookup it installs is the one captured as
        // oldLookup and wrapped rather than overwritten.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only grids need a lookup: linear layouts have no spans, and staggered grids are widened
        // per view through setFullSpan.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Captured before the replacement below; attaching again wraps the current lookup once
            // more, so the lookups nest.
            final GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return callback.getSpanSize(gridLayoutManager, oldLookup, position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    /**
     * In a staggered grid, makes the row take the full width.
     */
    public static void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
}
