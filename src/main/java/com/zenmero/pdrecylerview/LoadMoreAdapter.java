/*
 * Wraps another adapter and appends one footer row, built from a supplied view, after its items.
 * View type, binding, grid span and staggered full span are each routed either to the footer or to
 * the inner adapter by comparing the position with the inner item count.
 */
package com.zenmero.pdrecylerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class LoadMoreAdapter extends RecyclerView.Adapter {

    private boolean isLoadMoreEnabled = true;

    /**
     * Must not equal any view type the inner adapter returns, or those rows would be built as
     * footers.
     */
    public final static int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    public RecyclerView.Adapter mInnerAdapter;
    private View loadMoreView;

    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        this.mInnerAdapter = adapter;
    }

    private IFamiliarLoadMore view;

    public void setLoadMoreView(IFamiliarLoadMore view) {
        this.view = view;
        if (view != null) {
            loadMoreView = view.getView();
        }
    }

    public IFamiliarLoadMore getLoadMoreView() {
        return view;
    }


    /**
     * Any position at or past the inner count is the footer, provided a view is set and loading
     * more is enabled.
     */
    private boolean isShowLoadMore(int position) {
        boolean showLoadMore = position >= mInnerAdapter.getItemCount() && loadMoreView != null && isLoadMoreEnabled;
        Log.e("PD", "load:::isShowLoadMore:" + showLoadMore);
        return showLoadMore;
    }

    public void setLoadMoreEnabled(boolean isLoadMoreEnabled) {
        this.isLoadMoreEnabled = isLoadMoreEnabled;
    }

    @Override
    public int getItemViewType(int position) {
        return isShowLoadMore(position) ? ITEM_TYPE_LOAD_MORE : mInnerAdapter.getItemViewType(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The single footer view is reused for each footer holder, so it can be the child of only
        // one holder at a time.
        return viewType == ITEM_TYPE_LOAD_MORE ? new LoadMoreViewHolder(loadMoreView) : mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer row has nothing to bind, so only inner positions are passed on.
        if (position < mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The footer is added only when the inner adapter has two or more items: 5 items give 6
        // with the footer at position 5, while 1 item gives just 1.
        return mInnerAdapter.getItemCount() + (loadMoreView != null && isLoadMoreEnabled && mInnerAdapter.getItemCount()>=2 ? 1 : 0);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // In a grid the footer takes the full span count; other rows keep the previous lookup's
        // size, or 1 if none was set.
        WrapperUtils.onAttachedToRecyclerView(mInnerAdapter, recyclerView, new WrapperUtils.SpanSizeCallBack() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                return isShowLoadMore(position) ? layoutManager.getSpanCount() : oldLookup != null ? oldLookup.getSpanSize(position) : 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        mInnerAdapter.onViewAttachedToWindow(holder);
        // Staggered grids ignore span lookups, so the footer is widened through its layout params
        // when attached.
        if (isShowLoadMore(holder.getLayoutPosition())) {
            setFullSpan(holder);
        }
    }

    private void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

}
