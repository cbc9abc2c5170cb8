/*
 * Shows one paged news list for the category, sysCode, user and status given in its arguments,
 * loading data through NewsListPresenter and receiving it in returnNewsListData. The list adapter
 * is wrapped twice, first for an empty view and then for a footer, and the outer wrapper is what
 * the refreshing view shows and what gets notified. onRefresh and onLoadMore set isLoadMore and
 * the paging ids before each request, and returnNewsListData reads isLoadMore to replace or append
 * rows. Loading indicators are cleared by stopLoading on success and by showErrorTip on failure.
 */
package com.obronor.edit.ui.news;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.zenmero.library.base.BaseFragment;
import com.zenmero.library.common.Result;
import com.zenmero.library.rxjava.Api;
import com.zenmero.library.utils.NetWorkUtils;
import com.zenmero.library.utils.ToastUtils;
import com.zenmero.pdrecylerview.LoadMoreAdapter;
import com.zenmero.pdrecylerview.Mode;
import com.zenmero.pdrecylerview.PDRecyclerView;
import com.zenmero.pdrecylerview.wrapper.EmptyWrapper;
import com.zenmero.pdrecylerview.wrapper.HeaderAndFooterWrapper;
import com.obronor.edit.R;
import com.obronor.edit.bean.result.NewsResult;
import com.obronor.edit.ui.login.LogoutContract;
import com.obronor.edit.ui.login.LogoutModel;
import com.obronor.edit.ui.login.LogoutPresenter;
import com.obronor.edit.ui.news.adapter.NewsListAdapter;
import com.obronor.edit.uitils.CheckUtils;
import com.obronor.edit.widget.HeaderRecyclerViewHelper;

public class NewsListFragment extends BaseFragment<NewsListPresenter, NewsListModel> implements NewsListContract.View
        , PDRecyclerView.OnRefreshListener
        , PDRecyclerView.OnLoadMoreListener,LogoutContract.View {


    private String categoryId = null;
    private String sysCode = null;
    /**
     * Never set to anything but null in this class: refresh clears it and load-more passes it on
     * unchanged.
     */
    private String sinceId = null;//渐进加载id
    /**
     * Null on refresh; on load-more it comes from the adapter's getMaxId, so the next page
     * continues after the rows already shown.
     */
    private String maxId = null;
    /**
     * Page size sent with every request.
     */
    private String count = "20";//数据条数
    private String user_id = "";
    private NewsListAdapter adapter;
    private RecyclerView mRecyclerView;
    private View footer_layout;

    private View mHeadView;
    private View mFootView;//底部布局
    private View mEmptyView;
    private EmptyWrapper mEmptyWrapper;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;

    /**
     * Set before each request and read when the response arrives; true makes returnNewsListData
     * append rather than replace.
     */
    private boolean isLoadMore = false;
    private HeaderRecyclerViewHelper helper;

    @BindView(R.id.news_list)
    PDRecyclerView newsList;

    private String status;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_news_list;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView() {
        categoryId = getArguments().getString("categoryId");
        user_id = getArguments().getString("userId");
        sysCode = getArguments().getString("sysCode");
        status = getArguments().getString("status");

        // BOTH turns on pull-to-refresh and load-more, which reach the two listeners set just
        // below.
        newsList.setMode(Mode.BOTH);
        mRecyclerView = newsList.getRecyclerView();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NewsListAdapter(getContext());
        adapter.setType(sysCode);
        adapter.setStatus(status);
        // EmptyWrapper wraps the list adapter and HeaderAndFooterWrapper wraps EmptyWrapper; that
        // outer wrapper is given to the view and is the one notified in returnNewsListData.
        mEmptyWrapper = new EmptyWrapper(adapter);
        mEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, mRecyclerView, false);
        mEmptyWrapper.setEmptyView(mEmptyView);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mEmptyWrapper);
        mFootView = LayoutInflater.from(getContext()).inflate(R.layout.footer_news_list, null, false);
        mHeaderAndFooterWrapper.addFootView(mFootView);
        newsList.setAdapter(mHeaderAndFooterWrapper);
        newsList.setOnRefreshListener(this);
        newsList.setOnLoadMoreListener(new LoadMoreAdapter(mHeaderAndFooterWrapper), this);
        footer_layout = LayoutInflater.from(getActivity()).inflate(R.layout.footer_news_list, null);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        newsList.setOnPDViewScrollerListener(new PDRecyclerView.OnPDViewScrollerListener() {
            @Override
            public void onScroller() {

            }
        });

        if (adapter.getItemCount() <= 0) {
            // Cache-only request that accepts a stored response of any age (2147483647 seconds is
            // the largest int), so an earlier copy can show at once. onRefresh right after asks
            // with the normal cache control for fresh data, and since both responses arrive with
            // isLoadMore false, each replaces the list.
            mPresenter.getNewsListDataRequeset("only-if-cached, max-stale=2147483647",categoryId, sysCode, user_id,status, sinceId, maxId, count);
        }
        onRefresh();

        logoutPresenter = new LogoutPresenter();
        logoutModel = new LogoutModel();
        logoutPresenter.setVM(this,logoutModel);

    }
    LogoutModel logoutModel;
    LogoutPresenter logoutPresenter;
    @Override
    public void returnNewsListData(NewsResult result) {
        // A negative result code skips the list update, but the offline toast and footer steps
        // below still run.
        if(result.getResult().getCode() >= 0) {

            if (isLoadMore) {
                adapter.addMoreData(result.getData());
            } else {
                adapter.setNewsGroups(result.getData());
            }
            mHeaderAndFooterWrapper.notifyDataSetChanged();
        }
        if(!NetWorkUtils.isNetConnected(getActivity())){
            ToastUtils.showShort(getActivity(),getString(R.string.data_error_tip));
        }
        // An empty page shows the footer. For example, a load-more that returns no rows leaves the
        // existing rows in place and shows the footer.
        if(CheckUtils.isEmptyList(result.getData())){
            mFootView.setVisibility(View.VISIBLE);
        }else {
            mFootView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRefresh() {
        // Clearing both ids asks for the first page, and isLoadMore false makes its response
        // replace the current rows.
        isLoadMore = false;
        sinceId = null;
        maxId = null;
        mPresenter.getNewsListDataRequeset(Api.getCacheControl(),categoryId, sysCode, user_id,status, sinceId, maxId, count);

        if(categoryId != null && categoryId.equals("2")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    helper.smoothTop();
                }
            }, 3000);

        }

    }


    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // sinceId is left as it is (null after any refresh), so paging relies on maxId alone.
        maxId = adapter.getMaxId();
        mPresenter.getNewsListDataRequeset(Api.getCacheControl(),categoryId, sysCode, user_id, status,sinceId, maxId, count);
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {
        // Called by the presenter after each delivered result; only the indicator that is active
        // gets ended.
        if (newsList.isRefreshing()) {
            newsList.setRefreshing(false);
        }

        if (newsList.isLoadingMore()) {
            newsList.loadMoreComplete();
        }
    }

    @Override
    public void showErrorTip(String msg) {

        // The presenter's error path does not call stopLoading, so both indicators are ended here
        // as well.
        if (newsList.isRefreshing()) {
            newsList.setRefreshing(false);
        }

        if (newsList.isLoadingMore()) {
            newsList.loadMoreComplete();
        }
        // As in returnNewsListData, the tip is for a missing network: online, the cached-copy
        // request fails when there is no copy yet, and fresh data follows.
        if (!NetWorkUtils.isNetConnected(getActivity())) {
            ToastUtils.showLong(getContext(), getString(R.string.data_error_tip));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onLogoutResult(Result result) {

    }
}
