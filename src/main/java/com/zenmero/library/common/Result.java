/*
 * The fields have no setters or constructor, so an instance made with new keeps code 0 and msg
 * null.
 */
package com.zenmero.library.common;

import java.io.Serializable;

/**
 * 接口返回的状态：code（0成功，-1失败，-2token过期）和提示信息
 */
public class Result implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
