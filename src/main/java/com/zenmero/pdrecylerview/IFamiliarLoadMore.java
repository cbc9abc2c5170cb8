/*
 * Defines the footer contract used by the adapter and the list: supply a view, switch idle or
 * loading, report loading.
 */
package com.zenmero.pdrecylerview;

import android.view.View;
import android.widget.TextView;

public interface IFamiliarLoadMore {

    public View getView();

    //设置样式
    public void setStyle(boolean isNight);
    // 获取文本
    public TextView getLoadingTextView();
    //正常状态
    public void showNormal(boolean isLoadMoreEnabled);
    //显示加载
    public void showLoading();

    //是否正在加载
    public boolean isLoading();

}
