/*
 * Reads the visible range from the RecyclerView passed to the constructor, not from the callback's
 * argument, so the listener must be added to that same view. LinearLayoutManager and its
 * subclasses, GridLayoutManager among them, are handled, as is StaggeredGridLayoutManager; with
 * any other layout manager no callback fires. Subclasses supply the two end callbacks.
 */
package com.zenmero.pdrecylerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Tells when a scroll towards the end shows the last item (or one within loadMoreOffset of it),
 * and when a scroll towards the start shows the first. Layout passes, which scroll by 0, tell
 * nothing.
 */
public abstract class FamiliarRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {
    private RecyclerView mRecyclerView;
    private int mLoadMoreOffset = 0;

    public FamiliarRecyclerViewOnScrollListener(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /**
     * Lets load-more start that many items before the very last one; 0 waits for the last item
     * itself.
     */
    public void setLoadMoreOffset(int loadMoreOffset) {
        mLoadMoreOffset = loadMoreOffset;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null || (dx == 0 && dy == 0)) {
            return;
        }
        int first;
        int last;
        if (layoutManager instanceof LinearLayoutManager) {
            first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null makes the manager allocate an array with one entry per span.
            int[] firsts = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            int[] lasts = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            first = firsts[0];
            last = lasts[0];
            // Across spans the first visible item is the smallest position and the last is the
            // largest: firsts [4, 5] and lasts [9, 11] give first 4 and last 11.
            for (int i = 1; i < firsts.length; i++) {
                first = Math.min(first, firsts[i]);
                last = Math.max(last, lasts[i]);
            }
        } else {
            return;
        }
        // With 20 items and an offset of 2, a forward scroll fires once the last visible position
        // reaches 17. Every later scroll event that still meets this fires again, so
        // onScrolledToBottom can run several times in one gesture. The forward test comes first,
        // so a scroll with dy > 0 never counts as reaching the top.
        if ((dx > 0 || dy > 0) && last >= layoutManager.getItemCount() - 1 - mLoadMoreOffset) {
            onScrolledToBottom();
        } else if ((dx < 0 || dy < 0) && first == 0) {
            onScrolledToTop();
        }
    }

    public abstract void onScrolledToTop();

    public abstract void onScrolledToBottom();
}
