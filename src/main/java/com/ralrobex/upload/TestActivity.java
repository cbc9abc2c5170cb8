/*
 * Screen that supplies only R.layout.test as its center layout, returns 0 for the top and bottom
 * layout ids, and does no presenter or view setup.
 */
package com.ralrobex.upload;

import com.ralrobex.business.base.MActivity;

public class TestActivity extends MActivity {
    @Override
    public int getTopLayoutId() {
        return 0;
    }

    @Override
    public int getCenterLayoutId() {
        return R.layout.test;
    }

    @Override
    public int getBottomLayoutId() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {

    }
}
