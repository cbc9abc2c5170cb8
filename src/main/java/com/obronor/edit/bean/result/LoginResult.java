/*
 * Login response, whose data holds the signed-in user's details.
 */
package com.obronor.edit.bean.result;

import com.obronor.edit.bean.data.UserData;

public class LoginResult extends BaseResult {
    private UserData data;

    public UserData getData() {
        return data;
    }
}
