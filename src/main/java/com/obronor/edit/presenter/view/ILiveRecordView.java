/*
 * Everything the presenter can ask of the broadcaster's screen: dialogs, toasts and state changes
 * for the live, the chat and the camera. Only showChattingUI returns something, a SurfaceView for
 * the given uid.
 */
package com.obronor.edit.presenter.view;

import android.view.SurfaceView;

/**
 * What the live record presenter shows on the broadcaster's screen.
 */
public interface ILiveRecordView {
    void showChatCloseNotifyDialog(String name);

    void showLiveCloseUI();

    void showCloseChatFailedUI();

    void showNoPermissionTip();

    /**
     * errCode -2 closes the screen, -1 also opens the login.
     */
    void showImInitFailedDialog(int tipId, int errCode);

    void finishActivity();

    void updateBeautyUI(boolean isBeautyOn);

    void showInfoDialog(String msg);

    /**
     * Takes a string resource id, not text.
     */
    void showToast(int stringResID);

    void showTerminateChattingUI(String uid);

    SurfaceView showChattingUI(String uid);

    void showInviteVideoChatSuccessfulUI();

    void showInviteVideoChatFailedUI(Throwable error);

    void showInviteChattingTimeoutUI(String uid);

    void showCameraOpenFailureUI();

    /**
     * errorType is a string resource id.
     */
    void showInterruptUI(int errorType, int what);

    void hideInterruptUI();
}
