/*
 * Runs the broadcaster's live-streaming screen. It holds a camera preview on a SurfaceView, checks
 * runtime permissions, asks the server to create a live session, then pushes video to an RTMP URL
 * and shows the elapsed time. Two presenters split the work: mPresenter sends the server calls
 * createLive and stopLive, whose result returns in onCreateResult. mLiveRecordPresenter drives
 * camera, preview, push, focus and zoom, and reports back through the ILiveRecordView field mView.
 * Callbacks share mPreviewSurfaceStatus, liveId (set from the create result) and enableCount,
 * which keeps the one-second timer chain from starting twice. Back, the close button and the error
 * dialog all terminate the push and, when liveId is set, tell the server to stop before finishing.
 */
package com.obronor.edit.ui.live;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.mns.MNSClientImpl;
import com.zenmero.library.utils.ImageUtils;
import com.obronor.edit.R;
import com.obronor.edit.app.AppSettings;
import com.obronor.edit.base.BaseActivity;
import com.obronor.edit.base.FragmentInteraction;
import com.obronor.edit.bean.result.CreateLiveResult;
import com.obronor.edit.im.ImHelper;
import com.obronor.edit.im.ImManager;
import com.obronor.edit.logic.SurfaceStatus;
import com.obronor.edit.manager.UserManager;
import com.obronor.edit.presenter.ILifecycleLiveRecordPresenter;
import com.obronor.edit.presenter.impl.LifecycleLiveRecordPresenterImpl;
import com.obronor.edit.presenter.view.ILiveRecordView;
import com.obronor.edit.ui.ConnectivityMonitor;
import com.obronor.edit.ui.CreateLiveFragment;
import com.obronor.edit.ui.HeadsetMonitor;
import com.obronor.edit.ui.LiveBottomFragment;
import com.obronor.edit.ui.LoginActivity;
import com.obronor.edit.ui.dialog.LiveCloseDialog;
import com.obronor.edit.ui.presenter.LiveContract;
import com.obronor.edit.ui.presenter.LiveModel;
import com.obronor.edit.ui.presenter.LivePresenter;
import com.obronor.edit.ui.receiver.LiveNetworkConnectChangedReceiver;
import com.obronor.edit.uitils.CheckUtils;
import com.obronor.edit.uitils.DensityUtil;
import com.obronor.edit.uitils.TimeUtil;
import com.obronor.edit.uitils.ToastUtils;
import com.obronor.edit.widget.MyDialog;
import com.obronor.edit.widget.RoundImageView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The generic arguments type BaseActivity's mPresenter and mModel. The interfaces let fragments,
 * click handlers and the LivePresenter call back into this activity.
 */
public class LiveActivity extends BaseActivity<LivePresenter,LiveModel> implements View.OnClickListener,FragmentInteraction,LiveContract.View {
    private final String TAG = "LiveActivity";
    private AppSettings mAppSettings;
    private AlertDialog mImInitFailedDialog;
    private LiveBottomFragment mLiveBottomFragment;
    private FrameLayout mRootContainer;
    private SurfaceView mPreviewSurfaceView;
    private View mFullEventView;
    private LiveCloseDialog mLiveCloseDialog;
    private String title="";
    private long timer=0L;
    private String timeStr="";
    private String liveId="";
    /**
     * Static, so it is shared by every instance and overwritten on each onCreate. It is an empty
     * string when the user has no app name.
     */
    public static String PUSH_URL;
    private MyDialog closeDialog;
    @BindView(R.id.red_dot)
    View reddot;
    @BindView(R.id.user_name)
    TextView user_name;
    @BindView(R.id.user_avatar)
    RoundImageView user_avatar;
    @BindView(R.id.live_chronometer)
    TextView tv_timer;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.ll_live_lips)
    LinearLayout ll_live_lips;
    public static final String LIVE_TITILE = "live_title";
    /**
     * Goes from UNINITED to CREATED on the first surfaceCreated, and from DESTROYED to RECREATED
     * on a later one. createLive sends its request only in the CREATED state.
     */
    private SurfaceStatus mPreviewSurfaceStatus = SurfaceStatus.UNINITED;
    /**
     * Created with the activity on the main thread, so TimerRunnable runs there and may touch
     * views.
     */
    private Handler mHandler=new Handler();
    private ILifecycleLiveRecordPresenter mLiveRecordPresenter = null;
    /**
     * onRequestPermissionsResult acts only on this code and ignores results for any other.
     */
    private final int PERMISSION_REQUEST_CODE = 1;
    private final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * String resource IDs for the toasts. onRequestPermissionsResult skips an entry equal to 0.
     */
    private final int noPermissionTip[] = {
            R.string.no_camera_permission,
            R.string.no_record_audio_permission,
            R.string.no_read_phone_state_permission,
            R.string.no_write_external_storage_permission,
            R.string.no_read_external_storage_permission
    };
    /**
     * The arrays permissionManifest, noPermissionTip and permissionNames are parallel by index
     * and must keep the same length. Otherwise permissionCheck2 or onRequestPermissionsResult
     * reads out of bounds.
     */
    private final String permissionNames[] = {
            "摄像","录音","读取用户数据","文件写","文件读"
    };
    /**
     * Index into noPermissionTip used by mView.showNoPermissionTip. permissionCheck leaves it at
     * the last index checked (4). permissionCheck2 and a denied permission result set it to the
     * first ungranted index.
     */
    private int mNoPermissionIndex = 0;
    /**
     * Preview size in pixels, filled by surfaceChanged and used to turn a tap position into focus
     * ratios.
     */
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    private String mRoomID = null;
    /**
     * True until the timer chain has been started once. Both onCreateResult and
     * onRequestPermissionsResult may start it, and a second chain would advance the clock twice
     * per second.
     */
    private boolean enableCount=true;
    /**
     * Both monitors are registered in onResume and unregistered in onPause, so they listen only
     * while the screen is in front.
     */
    private ConnectivityMonitor mConnectivityMonitor = new ConnectivityMonitor();
    private HeadsetMonitor mHeadsetMonitor = new HeadsetMonitor();
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or
     * unregisterReceiver throws.
     */
    private LiveNetworkConnectChangedReceiver mNetworkChangeListener ;
    private ImManager mImManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on for the whole broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Computed before super.onCreate because it depends only on UserManager data, not on any
        // view.
        PUSH_URL = buildPushUrl();

        Intent intent=getIntent();
        title = intent.getStringExtra(LIVE_TITILE);

        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        netFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mNetworkChangeListener = new LiveNetworkConnectChangedReceiver(this);
        registerReceiver(mNetworkChangeListener, netFilter);

        // The IM manager is created and initialised before the record presenter because that
        // presenter's constructor takes it.
        mImManager = new ImManager(this, new ImHelper(new MNSClientImpl()), mConnectivityMonitor);
        mImManager.init();

        // mView is a field set at construction, so it is already non-null here. The presenter is
        // registered as lifecycle listener before super.onCreate runs.
        mLiveRecordPresenter = new LifecycleLiveRecordPresenterImpl(this, mView, getUid(), mImManager);
        setLifecycleListener(mLiveRecordPresenter);
        super.onCreate(savedInstanceState);

        mAppSettings = new AppSettings(this);

        // These lookups rely on the content view being in place after super.onCreate.
        mRootContainer = (FrameLayout) findViewById(R.id.root_container);
        mPreviewSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mFullEventView = findViewById(R.id.full_event_view);
        // The fragment gets the publisher manager from mLiveRecordPresenter and reports the chosen
        // room through mPendingPublishListener.
        CreateLiveFragment createLiveFragment = CreateLiveFragment.newInstance(mLiveRecordPresenter.getPublisherMgr());
        createLiveFragment.setPendingPublishListener(mPendingPublishListener);
        getSupportFragmentManager().beginTransaction().add(R.id.root_container, createLiveFragment).commit();

        // Views are not laid out yet during onCreate, so these sizes are normally 0.
        // surfaceChanged later supplies the real size, and tap-to-focus is skipped until then.
        mPreviewHeight = mFullEventView.getHeight();
        mPreviewWidth = mFullEventView.getWidth();

        // Inflated with attachToRoot false, so it is not shown yet. hideInterruptUI removes it
        // from mRootContainer.
        mInterruptView = LayoutInflater.from(this).inflate(R.layout.fragment_live_interrupt, mRootContainer, false);
        mTvInterruptTip = (TextView) mInterruptView.findViewById(R.id.tv_interrupt_tip);

        mDetector = new GestureDetector(this, mGestureListener);
        mScaleDetector = new ScaleGestureDetector(this, mScaleGestureListener);

        // Every touch on the full-screen overlay goes to both the tap and the pinch detectors.
        mFullEventView.setOnTouchListener(mOnTouchListener);
        mPreviewSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A destroyed surface coming back becomes RECREATED rather than CREATED, so
                // createLive will not send a request for it.
                if (mPreviewSurfaceStatus == SurfaceStatus.UNINITED) {
                    mPreviewSurfaceStatus = SurfaceStatus.CREATED;
                } else if (mPreviewSurfaceStatus == SurfaceStatus.DESTROYED) {
                    mPreviewSurfaceStatus = SurfaceStatus.RECREATED;
                }
                // The preview starts here only when all five permissions are granted. Otherwise
                // the grant path in onRequestPermissionsResult starts it.
                if (permissionCheck()) {
                    startPushLive();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Kept current so tap ratios stay right after a resize or rotation.
                mPreviewHeight = height;
                mPreviewWidth = width;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {}
        });
        // The operands evaluate left to right, so permissionCheck2 runs on every API level and
        // shows its dialog of missing permissions. Only below Android M, where there is no runtime
        // grant, does the activity also toast the first missing one and finish at once.
        if (!permissionCheck2() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            showNoPermissionTip(getString(noPermissionTip[mNoPermissionIndex]));
            finish();
        }
    }

    /**
     * FragmentInteraction actions are accepted and ignored.
     */
    @Override
    public void onPendingAction(int actionCode, Bundle actionData) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live;
    }


    @Override
    public void initPresenter() {
        // Hands the view and model to LivePresenter so its server results come back to
        // onCreateResult and onStopResult.
        mPresenter.setVM(this,mModel);
    }

    @Override
    public void initView() {
        // Name and avatar are applied only when non-empty, so the layout defaults remain
        // otherwise. The avatar load uses sliding_account_avatar as its default drawable.
        if (CheckUtils.isNoEmptyStr(UserManager.getNickName(this))) {
            user_name.setText(UserManager.getNickName(this));
        }
        if (CheckUtils.isNoEmptyStr(UserManager.getAvatar(this))) {
            ImageUtils.loadBitmapOnlyWifi(UserManager.getAvatar(this), user_avatar, false, R.drawable.sliding_account_avatar);
        }
        // Puts in the bottom controls and hides the header views until a live session starts (see
        // setViewStart).
        showRecorderUI();
        setViewPreView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the preview when returning to the screen, but only with all permissions
        // granted.
        if (permissionCheck()) {
            mLiveRecordPresenter.startPreview(mPreviewSurfaceView);
        }
        mConnectivityMonitor.register(getApplicationContext());
        mHeadsetMonitor.register(getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        mConnectivityMonitor.unRegister(getApplicationContext());
        mHeadsetMonitor.unRegister(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The calls are wrapped so that a failure while stopping still lets the timer removal and
        // receiver unregistration below run.
        try {
            mLiveRecordPresenter.terminateLive();
            // stopLive receives the user id, the live id and the current time in milliseconds, all
            // as strings.
            if ( CheckUtils.isNoEmptyStr(liveId)){
                mPresenter.stopLive(UserManager.getUserId(this)+"", liveId, System.currentTimeMillis()+"");//结束直播
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes the pending tick so the timer chain stops and does not update views after
        // destroy.
        mHandler.removeCallbacks(TimerRunnable);
        unregisterReceiver(mNetworkChangeListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // noPermissionTip is indexed by position in the returned permissions array, so the
                // tips match only when permissions were requested in permissionManifest order. For
                // example, a denied RECORD_AUDIO at position 1 sets mNoPermissionIndex to 1,
                // toasts no_record_audio_permission and returns, so neither preview nor timer
                // starts.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        int toastTip = noPermissionTip[i];
                        mNoPermissionIndex = i;
                        if (toastTip != 0) {
                            ToastUtils.showToast(this, toastTip);
                            return;
                        }
                    }
                }
               // Reached only when no denial with a tip was found: the preview starts, and the
               // timer chain starts unless it is already running.
               startPushLive2();
                if (enableCount){
                    countTimer();
                    enableCount=false;
                }
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the close confirmation instead of finishing straight away.
        closeLive();
    }

    /**
     * No extras are added, so title reads as null in onCreate.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LiveActivity.class);
        context.startActivity(intent);
    }

    private void showNoPermissionTip(String toastMsg) {
        Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onCreateResult (CreateLiveResult result){
        // A success with null data changes nothing. A failure re-enables the create button and
        // shows a toast, so the user can try again.
        if ( CheckUtils.isResultSuccess(result)){
            if ( result.getData() != null){
                mLiveBottomFragment.setViewStart();
                mLiveBottomFragment.setCreateEnabled();
                setViewStart();
                if (enableCount){
                    countTimer();
                    enableCount=false;
                }
                // The id becomes a string and is non-empty from here on, so the close paths send
                // stopLive for it.
                liveId = result.getData().getId()+"";
                if (mPreviewSurfaceView != null && mLiveRecordPresenter != null){
                    // Pushing begins only now, after the server has created the session; before
                    // this only the preview runs.
                    mLiveRecordPresenter.startPushLive(mPreviewSurfaceView, PUSH_URL, null);
                }
            }
        }else {
            mLiveBottomFragment.setCreateEnabled();
            com.zenmero.library.utils.ToastUtils.showShort(this,R.string.create_live_fail);
        }
    }

    @Override
    public void onStopResult (CreateLiveResult result){

    }

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mDetector;
    private TextView mTvInterruptTip;
    private View mInterruptView;

    public CreateLiveFragment.OnPendingPublishListener mPendingPublishListener = new CreateLiveFragment.OnPendingPublishListener() {
        @Override
        public void onPendingPublish(String roomID, String name, String uid) {
            // The room id is kept in mRoomID.
            mRoomID = roomID;
            changeUI2Publishing(roomID, name, uid);
        }
    };
    private LiveBottomFragment.RecorderUIClickListener mUIClickListener = new LiveBottomFragment.RecorderUIClickListener() {
        @Override
        public int onSwitchCamera() {
            mLiveRecordPresenter.switchCamera();
            // Always returns -1 after switching, whatever the camera now in use.
            return -1;
        }

        @Override
        public boolean onBeautySwitch() {
            // Places the preview surface above the window's other content before beauty is
            // toggled. The return value is the new beauty state from the presenter.
            mPreviewSurfaceView.setZOrderOnTop(true);
            return mLiveRecordPresenter.switchBeauty();
        }

        @Override
        public boolean onFlashSwitch() {
            return mLiveRecordPresenter.switchFlash();
        }

        @Override
        public void onCreate(String title) {
            // The typed title is stored before createLive, which sends it to the server.
            LiveActivity.this.title = title;
            mLiveBottomFragment.setViewStart();
            createLive();
         }
    };
    private void changeUI2Publishing(String roomID, String name, String uid) {
    }
    //显示底部按钮UI
    private void showRecorderUI() {
        // replace removes any fragment already in root_container, such as the CreateLiveFragment
        // added in onCreate.
        mLiveBottomFragment = LiveBottomFragment.newInstance();
        mLiveBottomFragment.setRecorderUIClickListener(mUIClickListener);
        getSupportFragmentManager().beginTransaction().replace(R.id.root_container, mLiveBottomFragment).commit();
    }

    private boolean permissionCheck() {
        // Checks all five permissions without stopping early and returns true only if every one is
        // granted.
        boolean isGranted = true;
        for (int i = 0; i < permissionManifest.length; i++) {
            String permission = permissionManifest[i];
            mNoPermissionIndex = i;
            if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
            }
        }
        return isGranted;
    }
    /**
     * 获取没有进行授予的权限列表
     */
    private boolean permissionCheck2() {
        // Sets mNoPermissionIndex to the first ungranted index and collects display names for each
        // missing one. With CAMERA and WRITE_EXTERNAL_STORAGE missing, the index becomes 0 and the
        // list holds names 0 and 3. showUnGrantedPermissions does nothing when the list is empty.
        boolean isGranted = true;
        List<String> unGrantedPermission = new ArrayList<>();
        for (int i = 0; i < permissionManifest.length; i++) {
            String permission = permissionManifest[i];
            if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                if (isGranted) {
                    mNoPermissionIndex = i;
                }
                isGranted = false;
                unGrantedPermission.add( permissionNames[i]);
            }
        }
        showUnGrantedPermissions(unGrantedPermission);
        return isGranted;
    }

    /**
     * Only single taps are acted on; the other gestures return false or do nothing.
     */
    private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Focus takes ratios of the preview size. A tap at (540, 960) on a 1080 by 1920
            // preview sends 0.5 and 0.5. Without the size check, a 0 size would divide by zero and
            // give infinite or NaN ratios.
            if (mPreviewWidth > 0 && mPreviewHeight > 0) {
                float xRatio = e.getX() / mPreviewWidth;
                float yRatio = e.getY() / mPreviewHeight;
                mLiveRecordPresenter.autoFocus(xRatio, yRatio);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the down event, so the view keeps receiving the moves both
            // detectors need.
            mDetector.onTouchEvent(event);
            mScaleDetector.onTouchEvent(event);
            return true;
        }
    };
    private ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // getScaleFactor is relative to the previous scale event, for example 1.05 for a small
            // pinch outward.
            mLiveRecordPresenter.zoom(detector.getScaleFactor());
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true is what makes the detector go on delivering onScale for this pinch.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    };
    //初始化失败，提示是否执行操作
    private DialogInterface.OnClickListener mImInitFailedListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Used when the error code is -2: closes the screen only.
            finish();
        }
    };


    private DialogInterface.OnClickListener mImLoginFailedListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Used when the error code is -1: closes this screen and opens the login screen.
            finish();
            Intent loginIntent = new Intent(LiveActivity.this, LoginActivity.class);
            startActivity(loginIntent);
        }
    };
    /**
     * Callback surface handed to mLiveRecordPresenter. Several methods are empty, so those events
     * have no effect on screen.
     */
    private ILiveRecordView mView = new ILiveRecordView() {
        @Override
        public void showChatCloseNotifyDialog(String name) {

        }

        @Override
        public void showLiveCloseUI() {
            hideInterruptUI();
            // The close dialog is created once and reused. The isShow check stops a second show of
            // the same fragment.
            if (mLiveCloseDialog == null) {
                mLiveCloseDialog = LiveCloseDialog.newInstance(getString(R.string.live_cannot_publish));
            }

            if (!mLiveCloseDialog.isShow()) {
                mLiveCloseDialog.show(getSupportFragmentManager(), LiveCloseDialog.TAG);
            }
        }

        @Override
        public void showCloseChatFailedUI() {
            ToastUtils.showToast(LiveActivity.this, R.string.close_chat_failed_for_new_chat);
        }

        @Override
        public void showNoPermissionTip() {
            // Guards against an index outside the tip array before showing the toast.
            if (mNoPermissionIndex >= 0 && mNoPermissionIndex < noPermissionTip.length) {
                ToastUtils.showToast(LiveActivity.this, noPermissionTip[mNoPermissionIndex]);
            }
        }
        @Override
        public void showImInitFailedDialog(int tipId, int errCode) {
            // The dialog is built once, so its message is set by the first tipId and later calls
            // keep it.
            if (mImInitFailedDialog == null) {
                mImInitFailedDialog = new AlertDialog.Builder(LiveActivity.this).setTitle(R.string.prompt).create();
                mImInitFailedDialog.setCanceledOnTouchOutside(false);
                mImInitFailedDialog.setMessage(getString(tipId));
            }

            // Only -2 and -1 set the positive button. Any other code shows the dialog with
            // whatever button was set before, or none on the first call.
            switch (errCode) {
                case -2:
                    mImInitFailedDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.sure), mImInitFailedListener);
                    break;
                case -1:
                    mImInitFailedDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.sure), mImLoginFailedListener);
                    break;
            }

            mImInitFailedDialog.show();
        }

        @Override
        public void finishActivity() {
            LiveActivity.this.finish();
        }

        @Override
        public void updateBeautyUI(boolean isBeautyOn) {
            if (mLiveBottomFragment != null) {
                mLiveBottomFragment.setBeautyUI(isBeautyOn);
            }
        }
        @Override
        public void showInfoDialog(String msg) {
        }
        @Override
        public void showToast(int stringResID) {
            ToastUtils.showToast(LiveActivity.this, stringResID);
        }
        @Override
        public void showTerminateChattingUI(String uid) {

        }
        @Override
        public SurfaceView showChattingUI(String uid) {
            return null;
        }
        @Override
        public void showInviteVideoChatSuccessfulUI() {

        }
        @Override
        public void showInviteVideoChatFailedUI(Throwable error) {

        }
        @Override
        public void showInviteChattingTimeoutUI(String uid) {

        }
        @Override
        public void showCameraOpenFailureUI() {
            ToastUtils.showToast(LiveActivity.this, R.string.camera_open_failure_for_live);
            LiveActivity.this.finish();
        }
        @Override
        public void showInterruptUI(int errorType, int what) {
            // Showing a dialog on a finishing activity can fail because its window is going away,
            // so the call stops early.
            if (LiveActivity.this.isFinishing()) {
                return;
            }

            // Any Throwable from building or showing the dialog is printed, not rethrown.
            try {
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(LiveActivity.this);
                normalDialog.setTitle("错误提示");
                String errorMessage = LiveActivity.this.getString(errorType);
                normalDialog.setMessage(errorMessage + "请检查拍照和录音权限");
                normalDialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The live id is cleared after stopLive so that onDestroy does not
                                // send a second stop for the same session.
                                if ( CheckUtils.isNoEmptyStr(liveId)){
                                    mPresenter.stopLive(UserManager.getUserId(LiveActivity.this)+"", liveId, System.currentTimeMillis()+"");//结束直播
                                    liveId = "";
                                }
                                LiveActivity.this.finish();
                            }
                        });
                normalDialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void hideInterruptUI() {
          // Removing a view that is not attached leaves the container unchanged.
          mRootContainer.removeView(mInterruptView);
        }

    };

    /**
     * Moves the surface down by 300 dp through its top margin. The cast requires the surface's
     * layout params to be MarginLayoutParams.
     */
    private void hideSurfaceView(SurfaceView surfaceView) {
        Log.d(TAG, "hide SurfaceView :" + surfaceView.toString());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
        lp.topMargin = DensityUtil.dp2px(this, 300);
        surfaceView.requestLayout();
    }

    /**
     * Restores a zero top margin, undoing hideSurfaceView.
     */
    private void showSurfaceView(SurfaceView surfaceView) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
        lp.topMargin = DensityUtil.dp2px(this, 0);
        surfaceView.requestLayout();
    }

    // 输入的 Activity 对象是当前的 Activity
    // cameraId 是 需要旋转调正的Camera
    // camera 是Camera对象
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        // See android.hardware.Camera.setCameraDisplayOrientation for
        // documentation.
        // 由于Surface的旋转角度有四个定义，0，90，180，270。得到的屏幕角度是该角度在自然角度（正竖角度）的基础上所旋转的角度即当前
        // Surface旋转角度。
        // Camera.CameraInfo：这个类的对象用于返回一个相机的信息
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Camera.getCameraInfo：获得相机信息，以填充cameraInfo
        Camera.getCameraInfo(cameraId, info);
        // Activity.getWindowManager：获得当前Activity的管理器
        // WindowManager.getDefaultDisplay：获得当前默认的屏幕展示屏对象.getRotation
        // ：获得显示的旋转角度
        int degrees = 0;
        // getRotation returns one of the four Surface.ROTATION constants, which the switch maps to
        // degrees.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            // Any other value leaves degrees at 0.
            default:
                break;
        }

        // Front example: sensor 270 with the display at 90 gives (270 + 90) % 360 = 0, and then
        // (360 - 0) % 360 = 0. The outer modulo stops that case from giving 360.
        int result = 0;
        // CameraInfo.facing:相机传感器方向，他是相机的属性之一
        // CameraInfo.orientation：相机图片方向，他也是相机属性之一
        // Camera.setDisplayOrientation：这个方法是设置相机预览界面的方向
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // 得到将要旋转的角度
            result = (info.orientation + degrees) % 360;
            // 进行调整
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            // Back example: sensor 90 with the display at 0 gives 90. Adding 360 keeps the value
            // non-negative when degrees is larger than the sensor angle, so 0 - 270 + 360 gives
            // 90.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    //直播计时，每秒更新一次
    private Runnable TimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Counts ticks rather than reading the clock, adding 1000 ms per run. Each run posts
            // the next through countTimer, so the chain continues until onDestroy removes it.
            timer = timer + 1000;
            timeStr = TimeUtil.getFormatTime(timer);
            tv_timer.setText(timeStr);
            Log.e("test",timeStr);
            countTimer();
        }
    };

    /**
     * Posts a single delayed tick; every call adds another chain, which is why callers check
     * enableCount.
     */
    public void countTimer(){
        mHandler.postDelayed(TimerRunnable,1000);
    }

    /**
     * Shows the no-network banner; hideNoNetTips hides it with GONE so it takes no space.
     */
    public void showNoNetTips(){
        ll_live_lips.setVisibility(View.VISIBLE);
    }
    public void hideNoNetTips(){
        ll_live_lips.setVisibility(View.GONE);
    }

    private String buildPushUrl(){
        // Stays empty when there is no app name.
        String push_url = "";
        // user_id is made a String before formatting, so MessageFormat inserts it as is. A Long
        // would be formatted with grouping separators, such as 12,345.
        String user_id = UserManager.getUserId(this)+"";
        String app_name = UserManager.getAppName(this);
        if (CheckUtils.isNoEmptyStr(app_name)){
            push_url = MessageFormat.format("rtmp://video-center.alivecdn.com/{0}/{1}?vhost=stream.example", app_name,user_id);
        }
        return push_url;
    }

    @Override
    public void onClick(View v) {
        // Routes any click this activity handles to the close confirmation.
        closeLive();
    }

    /**
     * 关闭直播页
     */
    @OnClick(R.id.iv_close)
    public void closeLive(){
        // The dialog is created once and reused. Its text and both listeners are set again on each
        // call, after show.
        if (closeDialog == null){
            closeDialog = new MyDialog(this);
        }
        closeDialog.show();
        closeDialog.setContentText(getResources().getString(R.string.live_close_tips));
        closeDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide keeps the dialog instance for the next closeLive.
                closeDialog.hide();
            }
        }, getResources().getString(R.string.dialog_no));
        closeDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog.hide();
                // The push is terminated and the session stopped before finishing. An exception is
                // printed so that finish still runs.
                try {
                    mLiveRecordPresenter.terminateLive();
                    if ( CheckUtils.isNoEmptyStr(liveId)){
                        mPresenter.stopLive(UserManager.getUserId(LiveActivity.this)+"", liveId, System.currentTimeMillis()+"");//结束直播
                        liveId = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        }, getResources().getString(R.string.dialog_yes));
    }
    /**
     * 开启预览
     */
    private void startPushLive() {
        // Starts the camera preview only; pushing begins in onCreateResult.
        if (mLiveRecordPresenter != null && mPreviewSurfaceView != null){
            mLiveRecordPresenter.startPreview(mPreviewSurfaceView);
        }
    }

    /**
     * 请求服务器，创建直播
     */
    public void createLive(){
        // The request goes out only when the surface state is exactly CREATED. It sends the user
        // id, the title and the current time in milliseconds as strings.
        if (mPreviewSurfaceStatus == SurfaceStatus.CREATED && mPresenter != null){
            mPresenter.createLive(UserManager.getUserId(this)+"",title,System.currentTimeMillis()+"");
        }
    }

    private void startPushLive2(){
        // Same body as startPushLive: starts the preview, not the push.
        if (mLiveRecordPresenter != null && mPreviewSurfaceView != null){
            mLiveRecordPresenter.startPreview(mPreviewSurfaceView);
        }
    }
    private MyDialog permissionTipDialog;
    /**
     * 显示未获得的权限提示
     */
    public void showUnGrantedPermissions(List<String> unGrantedList){
        // Names are joined with the separator "、", so a list a, b, c becomes "a、b、c". The dialog
        // has no cancel button, and confirming closes the activity.
        if (CheckUtils.isNoEmptyList(unGrantedList)){
            int size = unGrantedList.size();
            StringBuffer permissionStr = new StringBuffer();
            for (int i=0;i<size-1;i++){
                String str = unGrantedList.get(i);
                permissionStr.append(str);
                permissionStr.append("、");
            }
            permissionStr.append(unGrantedList.get(size-1));
            if (permissionTipDialog == null){
                permissionTipDialog = new MyDialog(this);
            }
            permissionTipDialog.show();
            permissionTipDialog.setContentText("没有"+permissionStr+"权限，请设置权限");
            permissionTipDialog.hideCancelButton();
            permissionTipDialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionTipDialog.hide();
                    finish();
                }
            }, getResources().getString(R.string.dialog_confirm));
        }
    }
    /**
     * Loading and error callbacks from LiveContract.View are ignored.
     */
    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {

    }


    /**
     * Shows the header views once the broadcast has started.
     */
    public void setViewStart(){
        user_name.setVisibility(View.VISIBLE);
        user_avatar.setVisibility(View.VISIBLE);
        iv_close.setVisibility(View.VISIBLE);
        tv_timer.setVisibility(View.VISIBLE);
        reddot.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE hides the header views before the broadcast while keeping their layout space, so
     * nothing shifts when setViewStart shows them.
     */
    public void setViewPreView(){
        user_name.setVisibility(View.INVISIBLE);
        user_avatar.setVisibility(View.INVISIBLE);
        iv_close.setVisibility(View.INVISIBLE);
        tv_timer.setVisibility(View.INVISIBLE);
        reddot.setVisibility(View.INVISIBLE);
    }
}
