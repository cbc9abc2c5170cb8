/*
 * Wraps another adapter. While that adapter has no items and an empty view is set, it reports one
 * row of type ITEM_TYPE_EMPTY whose holder wraps the empty view; otherwise every call passes
 * straight to the inner adapter with positions unchanged. isEmpty is checked afresh on each call,
 * so the switch follows the inner count. The RecyclerView observes only this wrapper, so changes
 * must be announced through its notify methods.
 */
package com.zenmero.pdrecylerview.wrapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenmero.pdrecylerview.WrapperUtils;

/**
 * Shows the empty view as the only row while the inner adapter has no items.
 */
public class EmptyWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must differ from every view type the inner adapter returns, or onCreateViewHolder would hand
     * the empty view to those rows.
     */
    public static final int ITEM_TYPE_EMPTY = Integer.MAX_VALUE - 1;

    private RecyclerView.Adapter mInnerAdapter;
    private View mEmptyView;

    public EmptyWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    private boolean isEmpty() {
        // Without an empty view, an empty inner adapter simply shows no rows.
        return mEmptyView != null && mInnerAdapter.getItemCount() == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return isEmpty() ? ITEM_TYPE_EMPTY : mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_EMPTY) {
            // The holder wraps the one mEmptyView instance, which nothing ever binds.
            return new RecyclerView.ViewHolder(mEmptyView) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isEmpty()) {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return isEmpty() ? 1 : mInnerAdapter.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        WrapperUtils.onAttachedToRecyclerView(mInnerAdapter, recyclerView, new WrapperUtils.SpanSizeCallBack() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                // While empty, the single row spans the whole grid; otherwise the grid's earlier
                // lookup decides, or one span is used when there is none.
                return isEmpty() ? layoutManager.getSpanCount() : oldLookup != null ? oldLookup.getSpanSize(position) : 1;
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (isEmpty()) {
            // The empty row takes the full width in a staggered grid, and the inner adapter never
            // sees this holder.
            WrapperUtils.setFullSpan(holder);
        } else {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }
}
