/*
 * Read-only user record with no constructor or setters. Values only get in by reflection, such as
 * a JSON mapper writing the private fields, which makes the field names the keys it matches.
 */
package com.obronor.edit.bean.data;

/**
 * The logged-in user, as user/login returns it.
 */
public class UserData {
    /**
     * An int here, while LiveUserData keeps userId as a String.
     */
    private int userId;
    private String loginName;
    private String nickName;
    private String avatar;
    private String appName;
    private String openid;
    private int type;
    private int gender;

    public int getUserId() {
        return userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAppName() {
        return appName;
    }

    public String getOpenid() {
        return openid;
    }

    public int getType() {
        return type;
    }

    public int getGender() {
        return gender;
    }
}
