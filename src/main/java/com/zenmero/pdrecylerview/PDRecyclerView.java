/*
 * Wraps a RecyclerView in a pull-to-refresh frame and adds scroll-to-bottom paging through a
 * LoadMoreAdapter footer. A customised MaterialHeader tracks refresh state in a flag, and a scroll
 * listener switches the footer to loading and calls the load-more listener when the bottom is
 * reached. Refresh and load-more exclude each other, since each checks the other's state before
 * starting, and the mode decides which of the two may run at all. Callers end each cycle with
 * onRefreshComplete or loadMoreComplete; until then the matching state stays set and blocks the
 * other gesture.
 */
package com.zenmero.pdrecylerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

public class PDRecyclerView extends FrameLayout {

    private Context context;

    private PtrFrameLayout ptrClassicFrameLayout;
    private RecyclerView mRecyclerView;

    private MaterialHeader header;

    /**
     * True from the header's prepare step until its reset, so isRefreshing also covers the pull
     * before and the close after the frame's own refreshing state.
     */
    private boolean isRefreshFlag = false;


    public PDRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public PDRecyclerView(Context context) {
        this(context, null);
    }

    public PDRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        // Inflated into this view; pdr_content must contain ptr_classic_framelayout and
        // mRecyclerView or the casts and calls below fail.
        View v = LayoutInflater.from(context).inflate(R.layout.pdr_content, this);
        ptrClassicFrameLayout = (PtrFrameLayout) v.findViewById(R.id.ptr_classic_framelayout);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.mRecyclerView);
        mRecyclerView.setVerticalScrollBarEnabled(true);
        ptrClassicFrameLayout.disableWhenHorizontalMove(false);

        header = new MaterialHeader(context) {
            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                super.onUIRefreshPrepare(frame);
                isRefreshFlag = true;
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                super.onUIRefreshBegin(frame);
                isRefreshFlag = true;
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                super.onUIRefreshComplete(frame);
            }

            @Override
            public void onUIReset(PtrFrameLayout frame) {
                super.onUIReset(frame);
                isRefreshFlag = false;
            }

            // Forwards each header position change, during drag or animation, to the scroller
            // listener if one is set.
            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                super.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
                if (onPDViewScrollerListener != null) {
                    onPDViewScrollerListener.onScroller();
                }
            }
        };
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PDRecyclerView);
        int loading_color = a.getColor(R.styleable.PDRecyclerView_loading_progress_color, 0);
        // Zero means the attribute was not given, so the theme's colorPrimary is used; an explicit
        // transparent colour of 0 also falls back this way.
        if (loading_color == 0) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.colorPrimary, typedValue, true);
            loading_color = typedValue.data;
        }
        // The same colour repeated four times keeps the spinner a single colour through its whole
        // cycle.
        int[] colors = new int[]{loading_color, loading_color, loading_color, loading_color};
        header.setColorSchemeColors(colors);

        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(ptrClassicFrameLayout);
        // The header is set both as header view and as UI handler so its overridden callbacks
        // above are called by the frame.
        ptrClassicFrameLayout.setHeaderView(header);
        ptrClassicFrameLayout.addPtrUIHandler(header);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // While a load-more is running the listener is not told, and the frame's refresh
                // then ends only through onRefreshComplete or setRefreshing(false).
                if (onRefreshListener != null && !isLoadingMore()) {
                    onRefreshListener.onRefresh();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // When the mode does not allow pull-to-refresh, or a load-more is in progress, the
                // gesture is refused outright.
                return isPullTorefresh() && !isLoadingMore() && super.checkCanDoRefresh(frame, content, header);
            }

        });
        a.recycle();

    }


    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Decides through isPullTorefresh and isLoadMoreEnabled which gestures are allowed.
     */
    Mode mMode = Mode.PULL_FROM_START;

    /**
     * Before a load-more adapter is set the mode is only stored, and setLoadMoreAdapter later
     * applies it to the footer; afterwards the adapter's flag is updated and the footer reset to
     * idle, which also ends any load in progress.
     */
    public void setMode(Mode mode) {
        mMode = mode;
        if (loadMoreAdapter != null) {
            loadMoreAdapter.setLoadMoreEnabled(isLoadMoreEnabled());
            mLoadMoreView.showNormal(isLoadMoreEnabled());
        }
    }

    private boolean isPullTorefresh() {
        return mMode.isPullTorefresh();
    }

    private boolean isLoadMoreEnabled() {
        return mMode.isLoadMoreEnable();
    }


    public Mode getMode() {
        return mMode;
    }

    private IFamiliarLoadMore mLoadMoreView;
    private LoadMoreAdapter loadMoreAdapter;
    private FamiliarRecyclerViewOnScrollListener mFamiliarRecyclerViewOnScrollListener;
    /**
     * Guards the scroll callback and loadMoreComplete so they act only after a footer has been
     * attached.
     */
    private boolean isSetLoadMoreView = false;

    /**
     * The footer is chosen in order: the one passed in, the one already held, or a new
     * DefaultLoadMoreView. A null adapter changes nothing.
     */
    private void setLoadMoreAdapter(LoadMoreAdapter loadMoreAdapter, IFamiliarLoadMore tempLoadMoreView, int loadMoreOffset) {
        if (loadMoreAdapter != null) {
            this.loadMoreAdapter = loadMoreAdapter;
            if (tempLoadMoreView != null || mLoadMoreView != null) {
                // 未传入新的加载视图时沿用已有的
                mLoadMoreView = tempLoadMoreView != null ? tempLoadMoreView : mLoadMoreView;
            } else {
                mLoadMoreView = new DefaultLoadMoreView(getContext());
            }
            // Reset to idle before attaching, so a reused footer left loading does not block the
            // next bottom hit.
            mLoadMoreView.showNormal(isLoadMoreEnabled());
            loadMoreAdapter.setLoadMoreView(mLoadMoreView);
            initializeLoadMoreView(loadMoreOffset);
            // mLoadMoreView is never null here, so this always ends true.
            isSetLoadMoreView = mLoadMoreView != null;
        }
    }

    private void setLoadMoreAdapter(LoadMoreAdapter loadMoreAdapter) {
        // Reads the footer from the adapter before any null check, so a null adapter throws
        // NullPointerException; the offset is reset to 0.
        setLoadMoreAdapter(loadMoreAdapter, loadMoreAdapter.getLoadMoreView(), 0);
    }

    //注册滚动监听，滑到底部时触发加载更多
    private void initializeLoadMoreView(int loadMoreOffset) {
        // Created once and reused, so repeated setup only updates its offset.
        if (mFamiliarRecyclerViewOnScrollListener == null) {
            mFamiliarRecyclerViewOnScrollListener = new FamiliarRecyclerViewOnScrollListener(mRecyclerView) {
                @Override
                public void onScrolledToTop() {
                }

                @Override
                public void onScrolledToBottom() {
                    Log.i("wg", "加载更多::onScrolledToBottom::111");
                    // When load-more is off, the footer is reset to idle instead of starting a
                    // load.
                    if (!isLoadMoreEnabled() || !isSetLoadMoreView) {
                        Log.i("wg", "加载更多::onScrolledToBottom::222");
                        mLoadMoreView.showNormal(isLoadMoreEnabled());
                    } else {
                        Log.i("wg", "加载更多::onScrolledToBottom::3333");
                        Log.i("wg", "加载更多::!isLoadMoreEnabled()" + !isLoadMoreEnabled());
                        Log.i("wg", "加载更多::!isSetLoadMoreView" + !isSetLoadMoreView);
                        Log.i("wg", "加载更多::mLoadMoreView.isLoading()" + mLoadMoreView.isLoading());
                        // showLoading runs before onLoadMore. Further bottom hits are ignored
                        // until loadMoreComplete or setMode calls showNormal, and so are those
                        // during a refresh.
                        if (isLoadMoreEnabled() && isSetLoadMoreView && !mLoadMoreView.isLoading() && !isRefreshing()) {
                            Log.i("wg", "加载更多::onScrolledToBottom::5555");
                            mLoadMoreView.showLoading();

                            if(onLoadMoreListener != null && !isRefreshing()){
                                onLoadMoreListener.onLoadMore();
                            }

                        }else {
                            Log.i("wg", "加载更多::onScrolledToBottom::4444");
                        }
                    }
                }
            };
        }
        mFamiliarRecyclerViewOnScrollListener.setLoadMoreOffset(loadMoreOffset);
        // Removing first keeps repeated setup from registering the same listener twice.
        mRecyclerView.removeOnScrollListener(mFamiliarRecyclerViewOnScrollListener);
        mRecyclerView.addOnScrollListener(mFamiliarRecyclerViewOnScrollListener);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;

    /**
     * False when no footer has been set yet.
     */
    public boolean isLoadingMore() {
        return mLoadMoreView != null && mLoadMoreView.isLoading();
    }

    /**
     * Does not install the adapter on the list; setAdapter must still be called with it.
     */
    public void setOnLoadMoreListener(LoadMoreAdapter loadMoreAdapter, OnLoadMoreListener onLoadMoreListener) {
        setLoadMoreAdapter(loadMoreAdapter);
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Must follow every load, or the footer stays loading, later bottom hits are ignored and
     * pull-to-refresh stays refused.
     */
    public void loadMoreComplete() {
        if (isSetLoadMoreView && mLoadMoreView != null) {
            mLoadMoreView.showNormal(isLoadMoreEnabled());
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        getRecyclerView().setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return getRecyclerView().getAdapter();
    }


    public boolean isRefreshing() {
        // The frame's state alone misses the header's prepare and reset phases, which the flag
        // adds.
        return ptrClassicFrameLayout.isRefreshing() || isRefreshFlag;
    }

    public void onRefreshComplete() {
        ptrClassicFrameLayout.refreshComplete();
    }

    private OnRefreshListener onRefreshListener;

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Has no effect before setOnLoadMoreListener creates the scroll listener, and that call then
     * sets the offset to 0, so call this afterwards.
     */
    public void setLoadMoreOffset(int loadMoreOffset) {
        if (mFamiliarRecyclerViewOnScrollListener != null) {
            mFamiliarRecyclerViewOnScrollListener.setLoadMoreOffset(loadMoreOffset);
        }

    }

    /**
     * true starts a refresh through the frame, reaching the handler above; false ends the current
     * one.
     */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            onRefreshComplete();
        } else {
            ptrClassicFrameLayout.autoRefresh();
        }
    }

    public interface OnPDViewScrollerListener {
        public void onScroller();
    }

    private OnPDViewScrollerListener onPDViewScrollerListener;

    public void setOnPDViewScrollerListener(OnPDViewScrollerListener onPDViewScrollerListener) {
        this.onPDViewScrollerListener = onPDViewScrollerListener;
    }


}
