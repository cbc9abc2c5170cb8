/*
 * Shows a screen whose container holds a header view from BaseTypeLiveHeadView, and
 * gotoLiveActivity takes a title, asks for camera, audio, phone-state and storage permissions when
 * any is missing, and then opens LiveActivity with the title as the "live_title" extra. The title
 * waits in a field between the request and the permission callback, and it is cleared once
 * LiveActivity is started.
 */
package com.obronor.edit.ui.live;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.widget.LinearLayout;

import com.ralrobex.business.base.AbsTitleBarActivity;
import com.obronor.edit.R;
import com.obronor.edit.ui.news.adapter.BaseTypeLiveHeadView;

public class CreateLiveActivity extends AbsTitleBarActivity {
    private LinearLayout mContainer;
    /**
     * Carries the title across the asynchronous permission request, because
     * onRequestPermissionsResult gets no title of its own; intoLiveActivity reads it and then
     * resets it to empty.
     */
    String live_title = "";
    private int mNoPermissionIndex = 0;
    /**
     * Checked in onRequestPermissionsResult to pick out the answer to this activity's request from
     * other requests.
     */
    private final int LIVE_PERMISSION_REQUEST_CODE = 1;
    private final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    public String getTitleText() {
        return "发起直播";
    }

    @Override
    public int getCenterLayoutId() {
        return R.layout.activity_create_live;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        mContainer = (LinearLayout) findViewById(R.id.container);
        BaseTypeLiveHeadView baseLiveHeadView = BaseTypeLiveHeadView.newInstance(this);
        mContainer.addView(baseLiveHeadView.getLiveHeaderView());
    }

    public void gotoLiveActivity(String title){
        this.live_title = title;
        if (!permissionCheck()) {
            // Runtime permission requests exist only from Android M, so on older versions the flow
            // goes straight to LiveActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, permissionManifest, LIVE_PERMISSION_REQUEST_CODE);
            } else {
                intoLiveActivity();
            }
        } else {
            intoLiveActivity();
        }
    }

    private boolean permissionCheck() {
        // The loop checks every entry instead of stopping at the first denial; the result is true
        // only when all five permissions are granted.
        boolean hasAllPermission = true;
        for (int index = 0; index < permissionManifest.length; index++) {
            String perm = permissionManifest[index];
            mNoPermissionIndex = index;
            if (PermissionChecker.checkSelfPermission(this, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                hasAllPermission = false;
            }
        }
        return hasAllPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // LiveActivity is started as soon as this request is answered, whatever grantResults
            // holds; the fall-through into default only reaches break.
            case LIVE_PERMISSION_REQUEST_CODE:
                intoLiveActivity();
            default:
                break;
        }
    }

    private void intoLiveActivity() {
        Intent intent = new Intent(mContext, LiveActivity.class);
        intent.putExtra("live_title",live_title);
        mContext.startActivity(intent);
        // Cleared after the launch, so the field holds a title only while a start is in progress.
        live_title="";
    }


}
