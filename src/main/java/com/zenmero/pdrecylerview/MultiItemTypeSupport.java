/*
 * Maps an item at a position to a view type, and a type to a layout.
 */
package com.zenmero.pdrecylerview;

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int itemType);
    int getItemViewType(int position, T t);
}
