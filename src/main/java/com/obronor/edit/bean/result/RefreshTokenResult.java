/*
 * Token refresh response, whose data carries the returned OauthData.
 */
package com.obronor.edit.bean.result;

import com.obronor.edit.bean.data.OauthData;

public class RefreshTokenResult extends BaseResult {
    private OauthData data;

    public OauthData getData() {
        return data;
    }
}
