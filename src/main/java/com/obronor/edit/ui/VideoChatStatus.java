package com.obronor.edit.ui;

/**
 * Video chat states run from no chat, through invitation and stream mixing, to closing.
 */
public enum VideoChatStatus {
    /**
     * 未进行视频通话
     */
    UNCHAT,
    /**
     * 请求邀请中
     */
    INVITE_FOR_RES,
    /**
     * 邀请成功
     */
    INVITE_RES_SUCCESS,
    /**
     * 邀请失败
     */
    INVITE_RES_FAILURE,
    /**
     * 接收到邀请
     */
    RECEIVED_INVITE,
    /**
     * 尝试混流
     */
    TRY_MIX,
    /**
     * 混流成功
     */
    MIX_SUCC,
    /**
     * 请求关闭中
     */
    CLOSE_FOR_REQ
}
