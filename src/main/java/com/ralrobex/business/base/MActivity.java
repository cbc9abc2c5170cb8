/*
 * Divides the content under the status bar into top, center and bottom frames filled from layout
 * ids that the subclass supplies, and overlays a shared progress indicator. initBaseView inflates
 * m_layout into the root container from StatusBarActivity, then each section; an id of 0 hides the
 * top or bottom frame and leaves the center empty. All finishing runs through back(): the system
 * back key and swipe-back both call it, and the final finish adds a slide-out animation. Loading
 * and error hooks map to the progress overlay and a no-network toast.
 */
package com.ralrobex.business.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.business.R;
import com.zenmero.library.base.BaseModel;
import com.zenmero.library.base.BasePresenter;
import com.zenmero.library.utils.CommonUtils;
import com.zenmero.library.utils.NetWorkUtils;
import com.zenmero.library.utils.ToastUtils;

public abstract class MActivity<T extends BasePresenter, E extends BaseModel> extends StatusBarActivity<T, E> {
    private FrameLayout mTopLayout;
    private FrameLayout mCenterLayout;
    private FrameLayout mBottomLayout;
    private View mLoading_bg;
    private RelativeLayout mProgress_layout;
    private TextView mProgress_msg;
    private ProgressBar mProgressbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBaseView() {
        // super must run first because it binds mRootContainer, which the inflated layout is added
        // to.
        super.initBaseView();
        View v = LayoutInflater.from(this).inflate(R.layout.m_layout, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRootContainer.addView(v, lp);
        mTopLayout = (FrameLayout) findViewById(R.id.topLayout);
        mCenterLayout = (FrameLayout) findViewById(R.id.centerLayout);
        mBottomLayout = (FrameLayout) findViewById(R.id.bottomLayout);
        mLoading_bg = findViewById(R.id.loading_bg);
        mProgress_layout = (RelativeLayout) findViewById(R.id.progress_layout);
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
        mProgress_msg = (TextView) findViewById(R.id.progress_msg);


        if (getTopLayoutId() != 0) {
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            View topLayout = LayoutInflater.from(this).inflate(getTopLayoutId(), null);
            mTopLayout.addView(topLayout, lp2);
        } else {
            // Zero means no top section, so the frame is set GONE and takes no space.
            mTopLayout.setVisibility(View.GONE);
        }

        // The center has no else branch: with id 0 its frame stays visible but empty.
        if (getCenterLayoutId() != 0) {
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            View centerLayout = LayoutInflater.from(this).inflate(getCenterLayoutId(), null);
            mCenterLayout.addView(centerLayout, lp2);
        }

        if (getBottomLayoutId() != 0) {
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            View bottomLayout = LayoutInflater.from(this).inflate(getBottomLayoutId(), null);
            mBottomLayout.addView(bottomLayout, lp2);
        } else {
            mBottomLayout.setVisibility(View.GONE);
        }
    }

    public void showTitleBar() {
        mTopLayout.setVisibility(View.VISIBLE);
    }

    public void hideTitleBar() {
        mTopLayout.setVisibility(View.GONE);
    }

    public abstract int getTopLayoutId();

    public abstract int getCenterLayoutId();

    public abstract int getBottomLayoutId();

    /**
     * Shows the dim background and indicator but leaves the message view as the last call set it.
     */
    public void showProgress() {
        mLoading_bg.setVisibility(View.VISIBLE);
        mProgress_layout.setVisibility(View.VISIBLE);
    }

    public void showProgress(String msg) {
        mLoading_bg.setVisibility(View.VISIBLE);
        mProgress_layout.setVisibility(View.VISIBLE);
        mProgress_msg.setVisibility(View.VISIBLE);
        mProgress_msg.setText(msg);
    }

    /**
     * Indicator only, with no background and the message hidden.
     */
    public void showProgressNoMsg() {
        mLoading_bg.setVisibility(View.GONE);
        mProgress_layout.setVisibility(View.VISIBLE);
        mProgress_msg.setVisibility(View.GONE);
    }

    public void hideProgress() {
        mLoading_bg.setVisibility(View.GONE);
        mProgress_layout.setVisibility(View.GONE);
    }

    /**
     * 手动添加点击事件，如点击某个控件返回
     */

    public void back() {
        // Subclasses override back() to intercept both the back key and swipe-back, since
        // onBackPressed and swipeBack are routed here.
        forward();
    }

    @Override
    public void swipeBack() {
        back();
    }

    private final void forward() {
        finish();
    }

    @Override
    public final void finish() {
        super.finish();
        // The transition is applied on every exit, and finish is final so subclasses cannot bypass
        // it.
        overridePendingTransition(R.anim.common_in_from_left, R.anim.common_out_to_right);
    }

    @Override
    public final void onBackPressed() {
        back();
    }

    public void showLoading(String title) {
        // The title argument is not shown; loading uses the plain progress overlay.
        showProgress();
    }

    public void stopLoading() {
        hideProgress();
    }

    public void showErrorTip(String msg) {
        // The message argument is not displayed; a toast appears only when no network connection
        // is found, otherwise nothing is shown.
        toastNoNet();
    }

    private void toastNoNet() {
        if (!NetWorkUtils.isNetConnected(this)) {
            ToastUtils.showShort(this,R.string.net_error);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In landscape the back key-down is returned unhandled without reaching super, so the
        // activity's usual back handling does not start from that press; key-up and other keys
        // pass through normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (CommonUtils.isLand(this)) {
                    return false;
                } else {
                    return super.dispatchKeyEvent(event);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
