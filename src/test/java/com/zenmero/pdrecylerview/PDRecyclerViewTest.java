/*
 * Drives PDRecyclerView in a Robolectric activity with simulated drags and scrolls. The tests
 * check pull-to-refresh, load-more at the list end, and that each of the two blocks the other
 * while running. Refreshes and loads are counted in mRefreshes and mLoads; a refresh is ended with
 * setRefreshing(false) and a load with loadMoreComplete(). The main looper is stepped by hand
 * because the header animation reposts itself.
 */
package com.zenmero.pdrecylerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PDRecyclerViewTest {
    private Activity mActivity;
    private PDRecyclerView mView;
    private int mRefreshes;
    private int mLoads;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new PDRecyclerView(mActivity);
        mActivity.setContentView(mView);
        // RecyclerView lays out nothing without a layout manager, so it is set before any adapter.
        mView.getRecyclerView().setLayoutManager(new LinearLayoutManager(mActivity));
        mView.setOnRefreshListener(new PDRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshes++;
            }
        });
    }

    private void idle(int millis) {
        // Runs main-looper tasks due within the given time, e.g. 100 ms to finish the first
        // layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void pull() {
        View frame = mView.findViewById(R.id.ptr_classic_framelayout);
        long t = SystemClock.uptimeMillis();
        // Down at y 50, moves in 20 px steps to 650, then up: a 600 px downward drag, all stamped
        // with the same time t.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 70; y <= 650; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 650, 0));
    }

    private void endRefresh() {
        mView.setRefreshing(false);
        // The header animates by reposting itself at the same instant, which idle() never ends:
        // run one task at a time while the clock moves on.
        for (int i = 0; i < 1000 && mView.isRefreshing(); i++) {
            // Bounded at 1000 steps, about 10 s of clock, so a header that never settles ends the
            // loop instead of hanging.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** A long list in both modes whose load-more counts in mLoads. */
    private RecyclerView loadMoreList() {
        // 50 rows of 40 px give a 2000 px list, long enough to scroll; LoadMoreAdapter wraps
        // Items.
        LoadMoreAdapter adapter = new LoadMoreAdapter(new Items(50));
        // BOTH turns on pull-to-refresh and load-more together.
        mView.setMode(Mode.BOTH);
        mView.setAdapter(adapter);
        mView.setOnLoadMoreListener(adapter, new PDRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mLoads++;
            }
        });
        // Lets the first layout happen before any scrolling.
        idle(100);
        return mView.getRecyclerView();
    }

    @Test
    public void pullToRefreshCallsListenerUntilSetRefreshingFalse() {
        mView.setAdapter(new Items(5));
        idle(100);
        // One pull past the threshold starts exactly one refresh.
        pull();

        assertEquals(1, mRefreshes);
        assertTrue(mView.isRefreshing());
        endRefresh();
        assertFalse(mView.isRefreshing());
    }

    @Test
    public void reachingTheEndLoadsMoreOnceUntilComplete() {
        RecyclerView list = loadMoreList();

        // Jumping to the end triggers one load; moving 100 px up and back while loading triggers
        // none.
        list.scrollBy(0, 100000);
        assertEquals(1, mLoads);
        assertTrue(mView.isLoadingMore());
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        assertEquals(1, mLoads);

        // After completion, the same scroll back to the end loads again.
        mView.loadMoreComplete();
        assertFalse(mView.isLoadingMore());
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        assertEquals(2, mLoads);
    }

    @Test
    public void refreshAndLoadMoreWaitForEachOther() {
        RecyclerView list = loadMoreList();

        pull();
        // Reaching the end while refreshing starts no load.
        list.scrollBy(0, 100000);
        assertEquals(0, mLoads);
        assertFalse(mView.isLoadingMore());
        endRefresh();
        // After the refresh ends, the end must be reached again to load.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        assertEquals(1, mLoads);

        list.scrollBy(0, -100000);
        // With a load still running, a pull starts no refresh: the count stays at 1 from the first
        // pull.
        pull();
        assertEquals(1, mRefreshes);
        assertFalse(mView.isRefreshing());
    }

    /**
     * Plain adapter of mCount rows, each a TextView 40 px high filling the width and labelled with
     * its position.
     */
    private static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int mCount;

        Items(int count) {
            mCount = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
        }

        @Override
        public int getItemCount() {
            return mCount;
        }
    }
}
