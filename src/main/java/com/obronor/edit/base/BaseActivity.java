/*
 * Base activity for the project that forwards each lifecycle callback to at most one registered
 * listener and exposes a per-activity preference helper. Any exception a listener throws is
 * swallowed, so it cannot break the activity lifecycle.
 */
package com.obronor.edit.base;

import android.os.Bundle;

import com.zenmero.library.base.BaseModel;
import com.zenmero.library.base.BasePresenter;
import com.obronor.edit.uitils.PreferenceUtil;

public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends com.zenmero.library.base.BaseActivity<T, E> {
    private ILifecycleListener mLifecycleListener;
    public static final String PREFERENCE_KEY_UID = "pre-key-uid";
    /**
     * Built during field initialisation with the activity itself as argument, before onCreate has
     * run.
     */
    PreferenceUtil mPreferenceUtil = new PreferenceUtil(this);

    /**
     * Replaces any earlier listener; it must be set before this class's onCreate runs for the
     * listener to receive the create event.
     */
    public void setLifecycleListener(ILifecycleListener listener) {
        mLifecycleListener = listener;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The listener hears onCreate before the superclass creates the activity, unlike the other
        // events, which fire after the superclass call.
        try {
            if (null != mLifecycleListener) {
                mLifecycleListener.onCreate();
            }
        } catch (Exception e) {
        }
        super.onCreate(bundle);
    }


    @Override
    public void onStart() {
        super.onStart();
        try {
            if (null != mLifecycleListener) {
                mLifecycleListener.onStart();
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (null != mLifecycleListener) {
                mLifecycleListener.onResume();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (null != mLifecycleListener) {
                mLifecycleListener.onPause();
            }

        } catch (Exception e) {
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        try {
            if (null != mLifecycleListener) {
                mLifecycleListener.onStop();
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After destruction getPreferenceUtil returns null, so callers must not use it once the
        // activity is gone.
        mPreferenceUtil = null;
        try {
            if (null != mLifecycleListener) {
                mLifecycleListener.onDestroy();
            }

        } catch (Exception e) {
        }

    }

    /**
     * 获取用户ID
     */
    public String getUid() {
        return "378";
    }

    public PreferenceUtil getPreferenceUtil() {
        return mPreferenceUtil;
    }
}
