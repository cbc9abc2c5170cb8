/*
 * Adds a standard title bar to MActivity pages by supplying the title bar layout as the top
 * section and no bottom section. It binds the bar's views after MActivity has inflated them, wires
 * the back arrow to back() and shows the subclass's title. The show, hide and setter methods only
 * change these bound views, so they work only after initBaseView has run.
 */
package com.ralrobex.business.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.business.R;
import com.zenmero.library.base.BaseModel;
import com.zenmero.library.base.BasePresenter;

public abstract class AbsTitleBarActivity<T extends BasePresenter, E extends BaseModel> extends MActivity<T, E> {
    public ImageView imgBack;
    public RelativeLayout titleBar;
    public ImageView right_btn;
    public TextView title;
    public TextView right;
    public View titleLine;

    public abstract String getTitleText();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        title.setText(getTitleText());
    }

    @Override
    public void initBaseView() {
        // super runs first so MActivity inflates busi_layout_title_bar into the top frame; only
        // after that can these ids be found.
        super.initBaseView();
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        imgBack = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        right = (TextView) findViewById(R.id.right);
        right_btn = (ImageView) findViewById(R.id.right_btn);
        titleLine = findViewById(R.id.title_line);
    }

    @Override
    public int getTopLayoutId() {
        return R.layout.busi_layout_title_bar;
    }

    @Override
    public int getBottomLayoutId() {
        // Zero tells MActivity to hide the bottom frame.
        return 0;
    }

    public void showTitleLine() {
        titleLine.setVisibility(View.VISIBLE);
    }

    public void hideTitleLine() {
        titleLine.setVisibility(View.GONE);
    }

    public void hideBack() {
        imgBack.setVisibility(View.GONE);
    }

    public void showBack() {
        imgBack.setVisibility(View.VISIBLE);
    }

    public void showRight() {
        right.setVisibility(View.VISIBLE);
    }

    public void hideRight() {
        right.setVisibility(View.GONE);
    }

    public void showRightBtn() {
        right_btn.setVisibility(View.VISIBLE);
    }

    public void hideRightBtn() {
        right_btn.setVisibility(View.GONE);
    }

    public void setRightBtnRes(int resId) {
        right_btn.setImageResource(resId);
    }

    public void setTitleBarBackground(int resId) {
        // Takes a color resource id, resolved to a color value, not a drawable.
        titleBar.setBackgroundColor(ContextCompat.getColor(this, resId));
    }

    public void setOnRightBtnClickListener(View.OnClickListener l) {
        // A null listener is ignored, so passing null does not clear an existing listener.
        if (null != l)
            right_btn.setOnClickListener(l);
    }

    public void setOnRightTvClickListener(View.OnClickListener l) {
        if (null != l)
            right.setOnClickListener(l);
    }

    public void setRightRes(int Res) {
        Drawable tvDrawable = getResources().getDrawable(Res);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size; the icon goes on the left of the text.
        tvDrawable.setBounds(0, 0, tvDrawable.getMinimumWidth(), tvDrawable.getMinimumHeight());
        right.setCompoundDrawables(tvDrawable, null, null, null);
    }

    public void setRightText(String str) {
        right.setText(str);
    }
}
