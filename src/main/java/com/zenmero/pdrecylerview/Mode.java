/*
 * Each constant fixes two flags, read through isPullTorefresh and isLoadMoreEnable. Both modes
 * keep pull-to-refresh on, and only BOTH turns load-more on.
 */
package com.zenmero.pdrecylerview;

/**
 * What a PDRecyclerView offers: pull-to-refresh only, or pull-to-refresh and load-more.
 */
public enum Mode {
    PULL_FROM_START(true, false),
    BOTH(true, true);

    private final boolean mPullToRefresh;
    private final boolean mLoadMore;

    Mode(boolean pullToRefresh, boolean loadMore) {
        mPullToRefresh = pullToRefresh;
        mLoadMore = loadMore;
    }

    public boolean isPullTorefresh() {
        return mPullToRefresh;
    }

    public boolean isLoadMoreEnable() {
        return mLoadMore;
    }
}
