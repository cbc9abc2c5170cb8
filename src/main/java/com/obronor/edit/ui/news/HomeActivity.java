/*
 * Drives the home screen: onCreate hides the status and title bars, calls closeGesture and starts
 * location, and initView fills in the user's name, login name and avatar from UserManager. onClick
 * maps tile ids to the list, map, live-material, statistics and upload screens, and opens settings
 * for a result that can send the user back to login. A second Back press within two seconds ends
 * the process, and onDestroy releases location, uploads and WLocationUtil.
 */
package com.obronor.edit.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.business.LocationManager;
import com.ralrobex.business.base.AbsTitleBarActivity;
import com.ralrobex.business.telteria.WLocationUtil;
import com.ralrobex.upload.manager.UploadManager;
import com.zenmero.library.base.BaseApplication;
import com.zenmero.library.utils.ImageUtils;
import com.obronor.edit.R;
import com.obronor.edit.manager.UserManager;
import com.obronor.edit.ui.LoginActivity;
import com.obronor.edit.ui.SettingsActivity;
import com.obronor.edit.ui.news.detail.CircleQueryMapActivity;
import com.obronor.edit.ui.news.detail.EmptyActivity;
import com.obronor.edit.uitils.CheckUtils;
import com.obronor.edit.widget.UploadDialog;

public class HomeActivity extends AbsTitleBarActivity implements View.OnClickListener {

    /**
     * Time of the last Back press that showed the exit toast; it starts at zero, so the first
     * press always falls outside the window.
     */
    private long exitTime = 0;
    private final long APP_EXIT_TIMER = 2000;
    private ImageView mUser_avatar;
    private TextView mUser_name;
    private TextView mUser_phone;
    private UploadDialog uploadDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        hideTitleBar();
        closeGesture();
        // The callback throws away the coordinates and the address; location is started here and
        // stopped by destroyLocation in onDestroy.
        LocationManager.getInstance().startLocation(BaseApplication.getAppContext(), new LocationManager.LocationCallBack() {
            @Override
            public void onFinish(String locationX, String locationY, String address) {
            }
        });
    }

    @Override
    public int getCenterLayoutId() {
        return R.layout.home_layout;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        mUser_avatar = (ImageView) findViewById(R.id.user_avatar);
        mUser_name = (TextView) findViewById(R.id.user_name);
        mUser_phone = (TextView) findViewById(R.id.user_phone);
        // Each field shows empty text when UserManager holds no value for it.
        if (mUser_name != null && CheckUtils.isNoEmptyStr(UserManager.getNickName(mContext))){
            mUser_name.setText(UserManager.getNickName(mContext));
        } else {
            mUser_name.setText("");
        }
        if (mUser_phone != null && CheckUtils.isNoEmptyStr(UserManager.getLoginName(mContext))) {
            mUser_phone.setText(UserManager.getLoginName(mContext));
        } else {
            mUser_phone.setText("");
        }
        if (mUser_avatar != null && CheckUtils.isNoEmptyStr(UserManager.getAvatar(mContext))) {
            // Both branches call loadBitmapOnlyWifi; with no stored avatar the call still runs,
            // with an empty path.
            ImageUtils.loadBitmapOnlyWifi(UserManager.getAvatar(mContext), mUser_avatar, false, 0);
        } else {
            ImageUtils.loadBitmapOnlyWifi("", mUser_avatar, false, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                // Request code 1001 is matched in onActivityResult, where RESULT_OK from settings
                // leads to the login screen.
                startActivityForResult(new Intent(this, SettingsActivity.class), 1001);
                break;
            case R.id.xs_layout0:
                // Each news tile passes its own category key string to NewsListActivity.
                NewsListActivity.start(this, "3");
                break;
            case R.id.xs_layout1:
                NewsListActivity.start(this, "4");
                break;
            case R.id.xs_layout2:
                NewsListActivity.start(this, "gaojian");
                break;
            case R.id.sc_layout0:
                NewsListActivity.start(this, "1");
                break;
            case R.id.sc_layout1:
                NewsListActivity.start(this, "2");
                break;
            case R.id.sc_layout2:
                Intent liveIntent = new Intent(this, LiveSuCaiActivity.class);
                startActivity(liveIntent);
                break;
            case R.id.app_layout0:
                CircleQueryMapActivity.start(this);
                break;
            case R.id.app_layout1:
                EmptyActivity.start(this, "工作统计");
                break;
            case R.id.upload_layout:
                uploadDialog = new UploadDialog(this);
                uploadDialog.show();
                break;
            default:
                break;
        }

    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // Only a Back key-down is handled here, and it returns false; every other event, including
        // Back key-up, goes to the default dispatch. Example: a press at 10000 ms shows the toast
        // and stores 10000, and a press at 11500 ms comes 1500 ms later, inside the 2000 ms
        // window, so the activity finishes and the process exits.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > APP_EXIT_TIMER) {
                Toast.makeText(getApplicationContext(), getString(R.string.app_exit_notify_text), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both values must match, so a cancelled settings screen or any other request code leaves
        // the user on this screen.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("", "1111111111");
        Log.e("", "1111111111");
        // Releases the location, upload and WLocationUtil singletons before the base class tears
        // down.
        LocationManager.getInstance().destroyLocation();
        UploadManager.getInstance().cancel();
        WLocationUtil.getInstance().reset();
        super.onDestroy();
    }

}
