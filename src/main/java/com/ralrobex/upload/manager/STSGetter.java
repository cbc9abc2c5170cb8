/*
 * Supplies OSS credentials by making a plain GET to one endpoint on every token request. It reads
 * the JSON body as UTF-8 and copies its four Credentials fields into a federation token.
 */
package com.ralrobex.upload.manager;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.google.gson.Gson;
import com.zenmero.library.rxjava.Api;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gives OSS the temporary credentials that the STS endpoint hands out as StsModel's JSON.
 */
public class STSGetter extends OSSFederationCredentialProvider {
    private final String mStsServer;

    public STSGetter(String stsServer) {
        // The endpoint is resolved through Api.serverUrl once, at construction.
        mStsServer = Api.serverUrl(stsServer);
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(mStsServer).openConnection();
            // The reader is closed before finally disconnects.
            try (Reader reader = new InputStreamReader(conn.getInputStream(), "utf-8")) {
                StsModel.Credentials c = new Gson().fromJson(reader, StsModel.class).Credentials;
                return new OSSFederationToken(c.AccessKeyId, c.AccessKeySecret, c.SecurityToken, c.Expiration);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // Any failure, from connecting to a missing Credentials object, reaches the SDK as a
            // ClientException.
            throw new ClientException(e);
        }
    }
}
