/*
 * Public-field holder for a temporary-credential result: nested Credentials with key id, secret,
 * expiration and security token, an AssumedRoleUser with role id and Arn, and a RequestId.
 */
package com.ralrobex.upload.manager;

public class StsModel {
    public Credentials Credentials;
    public AssumedRoleUser AssumedRoleUser;
    public String RequestId;

    public static class Credentials {
        public String AccessKeyId;
        public String AccessKeySecret;
        public String Expiration;
        public String SecurityToken;
    }


    public static class AssumedRoleUser {
        public String AssumedRoleId;
        public String Arn;
    }
}
