/*
 * The constructor looks up each of LiveActivity's views in source, stores them in its fields and
 * routes the close button's click to closeLive. unbind clears them again, and each binding object
 * can be unbound only once.
 */
package com.obronor.edit.ui.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obronor.edit.R;
import com.obronor.edit.widget.RoundImageView;

/**
 * Binds LiveActivity's views and its close handler. unbind reverses every assignment made here.
 */
public class LiveActivity_ViewBinding<T extends LiveActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove the click listener from this view.
     */
    private View closeView;

    @UiThread
    public LiveActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // A missing id throws, with a message naming the field, instead of leaving the field null.
        target.reddot = Utils.findRequiredView(source, R.id.red_dot, "field 'reddot'");
        target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
        target.user_avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'user_avatar'", RoundImageView.class);
        target.tv_timer = Utils.findRequiredViewAsType(source, R.id.live_chronometer, "field 'tv_timer'", TextView.class);
        // One lookup serves both the field and the click handler.
        View view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'closeLive'");
        target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
        closeView = view;
        // The debouncing listener drops a click that comes before the previous one is handled, so
        // a double tap closes only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeLive();
            }
        });
        target.ll_live_lips = Utils.findRequiredViewAsType(source, R.id.ll_live_lips, "field 'll_live_lips'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.reddot = null;
        target.user_name = null;
        target.user_avatar = null;
        target.tv_timer = null;
        target.iv_close = null;
        target.ll_live_lips = null;

        // Removes the listener so the view no longer reaches the target through it.
        closeView.setOnClickListener(null);
        closeView = null;

        this.target = null;
    }
}
