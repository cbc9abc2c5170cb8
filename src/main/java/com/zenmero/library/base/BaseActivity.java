/*
 * Base activity for the MVP pages: onCreate runs a fixed order of layout, common views, view
 * binding, presenter and model creation, then the subclass's initPresenter and initView, and
 * onDestroy hands cleanup to the presenter.
 */
package com.zenmero.library.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenmero.library.utils.TUtil;

import butterknife.ButterKnife;

/**
 * MVP base activity. T and E, the presenter and model, are made from the subclass's type
 * arguments; a subclass without them gets null for both.
 */
public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends AppCompatActivity {
    public Context mContext;
    public T mPresenter;
    public E mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        // initBaseView runs after setContentView but before ButterKnife.bind, so views it adds to
        // the common layout can still be bound.
        initBaseView();
        ButterKnife.bind(this);
        // TUtil.getT is given this object with 0 for the presenter and 1 for the model, the same
        // order as T and E.
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getT(this, 1);
        // The context is set before initPresenter, so a subclass can already use
        // mPresenter.mContext there.
        if (mPresenter != null) {
            mPresenter.mContext = this;
        }
        initPresenter();
        initView();
    }

    public abstract int getLayoutId();

    /**
     * 在绑定控件之前初始化公共布局
     */
    public void initBaseView() {
    }

    public abstract void initPresenter();

    public abstract void initView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes the presenter's pending work once the activity is gone.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
