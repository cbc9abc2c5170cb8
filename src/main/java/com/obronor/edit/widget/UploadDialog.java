/*
 * Bottom sheet offering a picture upload, a video upload or going live. onCreate inflates
 * upload_layout, binds the options through init, then stretches the window across the screen, pins
 * it to the bottom and applies the sheet animation. Each click routed to onClick, including cancel
 * and the background view, ends by dismissing the dialog. Picture and video open UploadPicActivity
 * with "1" or "2". Live first requests runtime permissions and opens LiveActivity only on a
 * granted result, which can arrive after the dialog has closed.
 */
package com.obronor.edit.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.permissions.RxPermissions;
import com.ralrobex.upload.UploadPicActivity;
import com.obronor.edit.R;
import com.obronor.edit.ui.live.LiveActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class UploadDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept so goLive can cast it to an Activity for RxPermissions; screens themselves are launched
     * with getContext().
     */
    private Context mContext;
    private RelativeLayout mPic_layout, mVideo_layout, mLive_layout;
    private ImageView mPic, mVideo, mLive;
    private TextView mCancel;
    private View mBg;

    public UploadDialog(Context context) {
        super(context, R.style.share_dialog);
        mContext = context;
    }

    public UploadDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected UploadDialog(Context context, boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_layout);
        init();

        // getAttributes returns the window's own params, which are edited in place here;
        // onWindowAttributesChanged then applies the full width and content height to the window.
        WindowManager.LayoutParams windowLp = getWindow().getAttributes();
        windowLp.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(windowLp);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_dialog_animation);// 添加动画

    }

    private void init() {
        mPic_layout = (RelativeLayout) findViewById(R.id.pic_layout);
        mPic = (ImageView) findViewById(R.id.pic);
        mVideo_layout = (RelativeLayout) findViewById(R.id.video_layout);
        mVideo = (ImageView) findViewById(R.id.video);
        mLive_layout = (RelativeLayout) findViewById(R.id.live_layout);
        mLive = (ImageView) findViewById(R.id.live);
        mCancel = (TextView) findViewById(R.id.cancel);
        mBg = findViewById(R.id.bg);

        // The layouts receive the clicks, not the icons inside them, and onClick matches on the
        // layouts' ids.
        mPic_layout.setOnClickListener(this);
        mVideo_layout.setOnClickListener(this);
        mLive_layout.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mBg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //图片
            case R.id.pic_layout:
                UploadPicActivity.start(getContext(),"1");
                break;
            //视频
            case R.id.video_layout:
                UploadPicActivity.start(getContext(),"2");
                break;
            //直播
            case R.id.live_layout:
                goLive();
                break;
        }
        // Runs for the cancel and background ids too, which have no case of their own, so those
        // two just close the sheet.
        this.dismiss();
    }


    @Override
    public void show() {
        super.show();
    }


    /**
     * The whole array is requested in one call by goLive, whose observer then receives a Boolean
     * result.
     */
    private final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public void goLive() {
        // Throws ClassCastException unless the dialog was built with an Activity context.
        RxPermissions rxPermissions = new RxPermissions((Activity) mContext);
        rxPermissions
                .request(permissionManifest)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Only a true result starts the live screen; on false nothing happens, and
                        // onError is empty as well.
                        if (aBoolean) {
                            LiveActivity.startActivity(getContext());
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
