/*
 * Places footer views after all of the inner adapter's rows. Positions below the inner count go to
 * the inner adapter unchanged, and each position past it maps to a footer whose view type is its
 * key in mFootViews. That same key comes back in onCreateViewHolder and selects the footer's view.
 * Footers span the full width in both kinds of grid.
 */
package com.zenmero.pdrecylerview.wrapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.zenmero.pdrecylerview.WrapperUtils;

/**
 * Appends fixed footer views after the inner adapter's items, in the order they were added.
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer types count up from here, so they must not equal any view type the inner adapter
     * uses, or that adapter's rows would be built as footers.
     */
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private SparseArray<View> mFootViews = new SparseArray<>();
    private RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public void addFootView(View view) {
        // Keys follow the count, so the first footer gets 200000 and the second 200001;
        // SparseArray keeps its keys sorted, which makes keyAt order the same as the adding order.
        mFootViews.put(BASE_ITEM_TYPE_FOOTER + mFootViews.size(), view);
    }

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }

    private boolean isFooterViewPos(int position) {
        return position >= getRealItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterViewPos(position)) {
            // With 10 inner items and two footers, position 11 gives index 1 and so type 200001.
            return mFootViews.keyAt(position - getRealItemCount());
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View footView = mFootViews.get(viewType);
        if (footView != null) {
            // Each footer has a single view, so it is wrapped as it is and never bound.
            return new RecyclerView.ViewHolder(footView) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isFooterViewPos(position)) {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Footers always show, even when the inner adapter is empty.
        return getRealItemCount() + mFootViews.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        WrapperUtils.onAttachedToRecyclerView(mInnerAdapter, recyclerView, new WrapperUtils.SpanSizeCallBack() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                // Footers fill the whole grid row; inner rows keep the earlier lookup's span, or
                // one span when there is none.
                if (isFooterViewPos(position)) {
                    return layoutManager.getSpanCount();
                }
                return oldLookup != null ? oldLookup.getSpanSize(position) : 1;
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The holder's layout position tells a footer from an inner row.
        if (isFooterViewPos(holder.getLayoutPosition())) {
            WrapperUtils.setFullSpan(holder);
        } else {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }
}
