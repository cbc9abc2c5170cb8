/*
 * Fixed string constants used elsewhere: client credentials plus the key names for category id,
 * type code, user id and status.
 */
package com.ralrobex.business;

public class AppConstant {
    public static final String CLIENT_ID = "people";
    public static final String CLIENT_SECRECT = "people";
    public static final String KEY_CATEGORYID = "categoryId";
    public static final String KEY_TYPE = "sysCode";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_STATUS = "status";


}
