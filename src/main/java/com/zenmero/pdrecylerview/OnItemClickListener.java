/*
 * Callbacks for a tap and a long press on one item, given parent, view, item and position.
 */
package com.zenmero.pdrecylerview;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener<T> {
    void onItemClick(ViewGroup parent, View view, T t, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}
