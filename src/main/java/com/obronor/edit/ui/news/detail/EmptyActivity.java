/*
 * Shows only the title bar, titled with the string given to start; it returns 0 for its layout id
 * and has no presenter or view set-up.
 */
package com.obronor.edit.ui.news.detail;

import android.content.Context;
import android.content.Intent;

import com.ralrobex.business.base.AbsTitleBarActivity;

/**
 * A screen that is not built yet: the title bar with the given title and back.
 */
public class EmptyActivity extends AbsTitleBarActivity {

    public static void start(Context context, String title) {
        Intent intent = new Intent(context, EmptyActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public String getTitleText() {
        // Null if the activity was started without going through start.
        return getIntent().getStringExtra("title");
    }

    @Override
    public int getCenterLayoutId() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {

    }
}
