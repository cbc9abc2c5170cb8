/*
 * Sets the fragment up each time its view is created and returns the inflated root; the
 * presenter's context is the host activity, and its subscriptions are cleared in onDestroy, not
 * onDestroyView.
 */
package com.zenmero.library.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmero.library.utils.TUtil;

import butterknife.ButterKnife;

/**
 * MVP base fragment, made like BaseActivity: layout, bound views, presenter and model, then
 * initPresenter and initView.
 */
public abstract class BaseFragment<T extends BasePresenter, E extends BaseModel> extends Fragment {
    protected View rootView;
    public T mPresenter;
    public E mModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutResource(), container, false);
        ButterKnife.bind(this, rootView);
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getT(this, 1);
        if (mPresenter != null) {
            // getActivity gives the host activity here, since onCreateView runs only while the
            // fragment is attached.
            mPresenter.mContext = getActivity();
        }
        initPresenter();
        initView();
        return rootView;
    }

    protected abstract int getLayoutResource();

    public abstract void initPresenter();

    protected abstract void initView();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mPresenter is null when the subclass gives no type arguments, hence the check.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
