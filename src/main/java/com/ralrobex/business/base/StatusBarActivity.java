/*
 * Sets up a window that draws behind the status bar on Lollipop and later, and paints its own
 * status bar view at the top of the fixed status_layout. That layout also holds a swipe-back
 * layout, the root container subclasses fill and a video container. initBaseView binds these
 * views, sizes the status bar view to the system bar height and applies the gray default color.
 * onResume reapplies the transparent window bar, and landscape changes hide the view and restore
 * it afterward; below Lollipop the view is hidden and its height is zero.
 */
package com.ralrobex.business.base;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralrobex.business.R;
import com.ralrobex.business.swipeback.SwipeBackLayout;
import com.zenmero.library.base.BaseActivity;
import com.zenmero.library.base.BaseModel;
import com.zenmero.library.base.BasePresenter;
import com.zenmero.library.utils.CommonUtils;

import java.lang.reflect.Field;

public abstract class StatusBarActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E> {
    /**
     * Used as the initial color and whenever white is requested for the status bar view.
     */
    public static final int DEFAULTCOLOR = Color.parseColor("#a8a8a8");
    private View mStatusBar;
    protected LinearLayout mRootContainer;
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    public void initBaseView() {
        super.initBaseView();
        mSwipeBackLayout = (SwipeBackLayout) findViewById(R.id.swipBackLayout);
        mRootContainer = (LinearLayout) findViewById(R.id.root_container);
        mStatusBar = findViewById(R.id.statusbar);
        mVideoContainer=(FrameLayout) findViewById(R.id.videoContainer);
        ViewGroup.LayoutParams lp = mStatusBar.getLayoutParams();
        // Below Lollipop this height is 0, and setTranslucentStatus hides the view as well.
        lp.height = getStatusBarHeight();
        setTranslucentStatus();

        setStatusBarColor(DEFAULTCOLOR);
    }

    /**
     * 视频容器
     */
     public FrameLayout mVideoContainer;

    @Override
    public final int getLayoutId() {
        // Final, so every subclass shares status_layout and builds its content inside
        // mRootContainer.
        return R.layout.status_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        setRootStatusBarColor();
    }



    public void swipeBack() {
        finish();
    }

    public void openGesture() {
        mSwipeBackLayout.setDirectionMode(1);
    }

    public void closeGesture() {
        mSwipeBackLayout.setDirectionMode(-1);
    }

    public void setSwipeFromEdge() {
        mSwipeBackLayout.setSwipeFromEdge(true);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    protected void setStatusBarColorResId(int colorId) {
        setStatusBarColor(ContextCompat.getColor(this, colorId));
    }

    protected void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // White is swapped for the gray default, e.g. setStatusBarColor(Color.WHITE) paints
            // #a8a8a8; below Lollipop the call does nothing.
            if (color == Color.WHITE) {
                color = DEFAULTCOLOR;
            }
            mStatusBar.setBackgroundColor(color);
        }
    }

    /**
     * Visibility saved on entering landscape and restored once the orientation is no longer
     * landscape.
     */
    int statusBarVisibility = View.VISIBLE;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (CommonUtils.isLand(this)) {
                statusBarVisibility = mStatusBar.getVisibility();
                mStatusBar.setVisibility(View.GONE);
            } else {
                mStatusBar.setVisibility(statusBarVisibility);
            }
        }
    }

    protected void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lays content out behind the status bar and lets the window draw the bar background,
            // so the status bar view shows through once the window bar is transparent.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            setRootStatusBarColor();
        } else {
            hideStatusBar();
        }
    }

    /**
     * Last color applied to the window status bar; starting at white makes the first
     * setRootStatusBarColor call apply transparent.
     */
    private int rootstatusBarColor = Color.WHITE;

    public void setRootStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int color = Color.TRANSPARENT;
            // Since only transparent is ever applied, the window changes on the first call, and
            // later calls, including each onResume, skip it.
            if (rootstatusBarColor != color) {
                window.setStatusBarColor(color);
                rootstatusBarColor = color;
            }
        }
    }

    public void hideStatusBar() {
        mStatusBar.setVisibility(View.GONE);
    }

    public void showStatusbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mStatusBar.setVisibility(View.VISIBLE);
        }
    }

    public int getStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getRootStatusBarHeight();
        }
        return 0;
    }

    /**
     * Looks up the framework's status_bar_height dimension by reflection on its internal resource
     * class and converts it to pixels; if any step throws, the fallback of 38 raw pixels is
     * returned.
     */
    public int getRootStatusBarHeight() {
        int sbar = 38;//默认为38，貌似大部分是这样的
        int x;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }
}
