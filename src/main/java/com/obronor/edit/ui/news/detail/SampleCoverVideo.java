/*
 * Adds a cover ImageView to the GSY standard player; the view is created on first use and handed
 * to the player as its thumbnail view.
 */
package com.obronor.edit.ui.news.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Video player whose cover area shows an image until playback starts.
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {
    private ImageView mCoverImage;

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadCoverImage(String url, int res) {
        // Only the first call creates and registers the view, center-cropped to fill the area;
        // later calls just swap its picture.
        if (mCoverImage == null) {
            mCoverImage = new ImageView(getContext());
            mCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            setThumbImageView(mCoverImage);
        }
        mCoverImage.setImageResource(res);
    }
}
