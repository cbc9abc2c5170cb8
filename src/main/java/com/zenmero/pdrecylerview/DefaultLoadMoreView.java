/*
 * Provides the default load-more footer, a frame holding an inflated layout whose loading part is
 * shown or hidden. The loading flag it keeps is what the list reads to decide whether another page
 * may be requested.
 */
package com.zenmero.pdrecylerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DefaultLoadMoreView extends FrameLayout implements IFamiliarLoadMore {
    private TextView loadText;
    private ProgressBar progress;
    private View loadding_layout;
    /**
     * Set only by showLoading and cleared only by showNormal, so it follows the last call and not
     * the layout's real visibility.
     */
    private boolean isLoading = false;//是否正在加载
    private int res=0;

    public DefaultLoadMoreView(Context context) {
        this(context, null);
    }

    /**
     * A non-zero res replaces the default footer layout; that layout must hold views with the ids
     * loading_text, progress and loading_layout.
     */
    public DefaultLoadMoreView(Context context,int res) {
        super(context);
        this.res=res;
        initView();
    }

    public DefaultLoadMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor except the res one ends here, where res is still 0, so they always inflate
     * view_load_more.
     */
    public DefaultLoadMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View view;
        if(res==0){
            view = inflate(getContext(), R.layout.view_load_more, null);
        }else{
            view = inflate(getContext(), res, null);
        }
        loadText = (TextView) view.findViewById(R.id.loading_text);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        // showNormal and showLoading dereference this view, so a layout without loading_layout
        // fails on the first state change.
        loadding_layout = view.findViewById(R.id.loading_layout);
        addView(view, 0);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setStyle(boolean isNight) {
        loadText.setTextColor(getContext().getResources().getColor(R.color.loadding_text_color));
        this.setBackgroundColor(getContext().getResources().getColor(R.color.loadding_bg));
    }

    @Override
    public TextView getLoadingTextView() {
        return loadText;
    }

    @Override
    public void showNormal(boolean isLoadMoreEnabled) {
        // INVISIBLE, unlike GONE, keeps the space of the loading part, so the footer's height
        // stays the same between states.
        loadding_layout.setVisibility(INVISIBLE);
        isLoading = false;
    }

    @Override
    public void showLoading() {
        loadding_layout.setVisibility(VISIBLE);
        isLoading = true;
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }
}
