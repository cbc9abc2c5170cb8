/*
 * Assigns the fragment's newsList field to the PDRecyclerView found under news_list when
 * constructed, and sets it back to null in unbind, which may run only once per binding.
 */
package com.obronor.edit.ui.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obronor.edit.R;
import com.zenmero.pdrecylerview.PDRecyclerView;

/**
 * Binds NewsListFragment's list view. unbind reverses the assignment made here.
 */
public class NewsListFragment_ViewBinding<T extends NewsListFragment> implements Unbinder {
    protected T target;

    @UiThread
    public NewsListFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Throws, with the field named in the message, when source has no such view, so binding
        // never leaves newsList null.
        target.newsList = Utils.findRequiredViewAsType(source, R.id.news_list, "field 'newsList'", PDRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.newsList = null;

        this.target = null;
    }
}
