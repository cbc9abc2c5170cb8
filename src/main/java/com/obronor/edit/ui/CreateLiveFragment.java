/*
 * Fragment with no view of its own. It holds the pusher handed to newInstance and a
 * pending-publish listener set later, and getPublisherMgr gives the pusher back to whoever holds
 * the fragment.
 */
package com.obronor.edit.ui;

import android.support.v4.app.Fragment;

import com.alivc.live.pusher.LivePusher;

/**
 * Holds the screen's pusher and the listener told when a live is about to be published. It shows
 * nothing: the live is created from LiveBottomFragment.
 */
public class CreateLiveFragment extends Fragment {
    private LivePusher mPublisherMgr;
    private OnPendingPublishListener mPendingPublishListener;

    public interface OnPendingPublishListener {
        void onPendingPublish(String roomID, String name, String uid);
    }

    public static CreateLiveFragment newInstance(LivePusher publisherMgr) {
        CreateLiveFragment fragment = new CreateLiveFragment();
        // The pusher sits in a plain field, not in the arguments Bundle, so a fragment the system
        // recreates through its no-argument constructor has it null.
        fragment.mPublisherMgr = publisherMgr;
        return fragment;
    }

    public void setPendingPublishListener(OnPendingPublishListener listener) {
        mPendingPublishListener = listener;
    }

    public LivePusher getPublisherMgr() {
        return mPublisherMgr;
    }
}
