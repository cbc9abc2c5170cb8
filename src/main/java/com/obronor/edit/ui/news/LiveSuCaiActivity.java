/*
 * Shows the live material list by placing a NewsListFragment with categoryId "3" and sysCode
 * "live" in content_main. It turns the title bar's right button into a start-live action, which
 * requests camera, audio, phone-state and storage permissions through RxPermissions.
 */
package com.obronor.edit.ui.news;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.luck.picture.lib.permissions.RxPermissions;
import com.ralrobex.business.base.AbsTitleBarActivity;
import com.obronor.edit.R;
import com.obronor.edit.ui.live.LiveActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * <p>
 * 功  能： 直播素材列表
 * </p>
 */
public class LiveSuCaiActivity extends AbsTitleBarActivity {
    /**
     * Set in initFragment, either newly created or found by its tag after a recreation.
     */
    NewsListFragment newsListFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment(savedInstanceState);
    }

    @Override
    public String getTitleText() {
        return "直播";
    }

    @Override
    public int getCenterLayoutId() {
        return R.layout.activity_live_sucai;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        // right_btn belongs to the base title bar; here it is made visible and given the add icon,
        // and a tap on it calls goLive.
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setImageResource(R.drawable.btn_nav_add);
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLive();
            }
        });
    }

    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After a recreation the fragment manager has already restored the fragment, so it is
        // looked up by tag, because adding a new one would put a second list in content_main. The
        // transaction is committed even when it is empty.
        if (savedInstanceState != null) {
            newsListFragment = (NewsListFragment) getSupportFragmentManager().findFragmentByTag("newsListFragment");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("categoryId", "3");
            bundle.putString("sysCode", "live");
            newsListFragment = new NewsListFragment();
            newsListFragment.setArguments(bundle);
            transaction.add(R.id.content_main, newsListFragment, "newsListFragment");
        }
        transaction.commit();
    }


    private final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * LiveActivity starts only when the request emits true. Errors and completion are ignored.
     */
    public void goLive() {
        // The cast requires mContext to be an Activity; otherwise it throws before any request is
        // made.
        RxPermissions rxPermissions = new RxPermissions((Activity) mContext);
        // request folds all five permissions into a single Boolean that is true only when every
        // one is granted, so one denial keeps LiveActivity closed.
        rxPermissions.request(permissionManifest).
                subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            LiveActivity.startActivity(LiveSuCaiActivity.this);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
