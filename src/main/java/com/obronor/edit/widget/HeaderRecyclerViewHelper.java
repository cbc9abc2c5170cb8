/*
 * Snaps a RecyclerView's leading header either fully out of view or fully back into view when the
 * finger lifts. addHelper installs a touch listener that forwards every event to handleTouch. On
 * finger-up near the top of the list, handleTouch measures the offset with getScollYDistance and
 * queues a smooth scroll to one of the two resting positions. It skips this while the
 * PDRecyclerView is refreshing, and the layout manager must be a LinearLayoutManager.
 */
package com.obronor.edit.widget;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenmero.library.utils.DeviceParameter;
import com.zenmero.pdrecylerview.PDRecyclerView;
import com.obronor.edit.app.AppApplication;

public class HeaderRecyclerViewHelper {
    private int min_distance;
    private View header;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PDRecyclerView mPDRecyclerView;

    public HeaderRecyclerViewHelper(View header, RecyclerView recyclerView, PDRecyclerView pdRecyclerView) {
        this.header = header;
        this.recyclerView = recyclerView;
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        mPDRecyclerView = pdRecyclerView;
        // The threshold of 30 dp, converted to pixels, that decides which way handleTouch snaps.
        min_distance = DeviceParameter.dip2px(AppApplication.getContext(), 30);
    }


    private void handleTouch(MotionEvent event) {
        ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
        if (recyclerView != null && header != null && mPDRecyclerView != null && layoutParams != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Acts only while item 0 is still at least partly visible and no refresh runs,
                    // so scrolls deeper in the list are left alone.
                    if (layoutManager.findFirstVisibleItemPosition() == 0 && !mPDRecyclerView.isRefreshing()) {
                        if (getScollYDistance() > min_distance) {
                            // Past the threshold, the rest of the header is scrolled away; with a
                            // 300 px header and an 80 px offset it scrolls down by 220 px.
                            new Handler().post(new Runnable() {
                                public void run() {
                                    recyclerView.smoothScrollBy(0, header.getHeight() - getScollYDistance());
                                }
                            });
                        } else {
                            // Below the threshold, it scrolls back by the whole offset so the
                            // header shows in full again.
                            new Handler().post(new Runnable() {
                                public void run() {
                                    recyclerView.smoothScrollBy(0, -getScollYDistance());
                                }
                            });
                        }
                    }
                    break;
            }
        }
    }

    public void addHelper() {
        if (recyclerView != null && header != null && mPDRecyclerView != null) {
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    handleTouch(event);
                    // Returning false leaves the event unconsumed, so the RecyclerView still
                    // scrolls and flings as usual.
                    return false;
                }
            });
        }
    }

    public int getScollYDistance() {
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        if (firstVisiableChildView == null) {
            return 0;
        }
        int itemHeight = firstVisiableChildView.getHeight();
        // Counts every earlier item as tall as the first visible one: position 0 with top -40
        // gives 40; position 2, height 100, top -30 gives 230.
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }


    /**
     * The same header-hiding scroll as the threshold branch, started at once without posting.
     */
    public void smoothTop() {
        recyclerView.smoothScrollBy(0, header.getHeight() - getScollYDistance());
    }


}
