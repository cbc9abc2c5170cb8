/*
 * The six activity lifecycle callbacks, for an object that follows a screen's lifecycle, such as
 * the live record presenter.
 */
package com.obronor.edit.base;

/**
 * Receives an activity's lifecycle callbacks (see BaseActivity.setLifecycleListener).
 */
public interface ILifecycleListener {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
