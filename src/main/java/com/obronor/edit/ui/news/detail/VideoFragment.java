/*
 * Shows one media item's video inside a fragment. onCreateView reads a MediaInfo under "data" from
 * the arguments and sets up the player with its URL. It loads a cover from the same URL and hides
 * the fullscreen and back buttons. The fragment does not start playback itself; only the start
 * button is left visible.
 */
package com.obronor.edit.ui.news.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obronor.edit.R;
import com.obronor.edit.bean.data.MediaInfo;

public class VideoFragment extends Fragment {
    private SampleCoverVideo videoPlayer;
    private Activity activity;
    private MediaInfo media;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are required: a null bundle throws here, and a missing "data" entry makes
        // media null, so media.getUrl() throws.
        media = getArguments().getParcelable("data");
        View contentView = inflater.inflate(R.layout.fragment_video, container, false);
        String path = media.getUrl();
        videoPlayer = (SampleCoverVideo) contentView.findViewById(R.id.video);
        videoPlayer.setUp(path, true, "");
        //增加封面
        videoPlayer.loadCoverImage(path,R.drawable.pic_default_new);
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        // The back button is hidden because the fragment sits inside a host screen that handles
        // navigation.
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.getStartButton().setVisibility(View.VISIBLE);


        return contentView;
    }
}
