// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served by Maven Central): a cover area with
// start, back and fullscreen buttons that keeps the video's url and play state; no video is rendered.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class StandardGSYVideoPlayer extends FrameLayout {
    /**
     * These states are the stub's own. The library's player also passes through preparing,
     * buffering, completed and error states, which getCurrentState reports.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    private FrameLayout mCover;
    private TextView mStartButton, mBackButton, mFullscreenButton;
    private String mUrl;
    private int mState = STATE_IDLE;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        mCover = new FrameLayout(context);
        addView(mCover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mStartButton = button(context, "播放", Gravity.CENTER);
        mBackButton = button(context, "返回", Gravity.TOP | Gravity.START);
        mFullscreenButton = button(context, "全屏", Gravity.BOTTOM | Gravity.END);
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == STATE_IDLE) {
                    startPlayLogic();
                } else if (mState == STATE_PLAYING) {
                    onVideoPause();
                } else {
                    onVideoResume();
                }
            }
        });
    }

    private TextView button(Context context, String text, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x80000000);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    /**
     * cacheWithPlay and title are ignored and nothing is returned. The library's setUp returns a
     * boolean, can cache while playing and shows the title.
     */
    public void setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        setState(STATE_IDLE);
    }

    /** Starts playing the url set by setUp; with no url there is nothing to play. */
    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // Playing starts at once here, while the library first prepares the media and reports
        // playing only when it is ready.
        GSYVideoManager.instance().setCurrentPlayer(this);
        setState(STATE_PLAYING);
    }

    public void onVideoPause() {
        if (mState == STATE_PLAYING) {
            setState(STATE_PAUSED);
        }
    }

    public void onVideoResume() {
        if (mState == STATE_PAUSED) {
            setState(STATE_PLAYING);
        }
    }

    /** The playback was released: back to the cover, as before it started. */
    public void onCompletion() {
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        mState = state;
        mStartButton.setText(state == STATE_PLAYING ? "暂停" : "播放");
        mCover.setVisibility(state == STATE_PLAYING ? GONE : VISIBLE);
    }

    /** Puts the given view in the cover area, shown while the video is not playing. */
    public void setThumbImageView(View view) {
        mCover.removeAllViews();
        mCover.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onVideoPause();
        GSYVideoManager.instance().releasePlayer(this);
    }

    public View getStartButton() {
        return mStartButton;
    }

    public View getBackButton() {
        return mBackButton;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getCurrentState() {
        return mState;
    }
}
