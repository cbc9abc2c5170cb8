/*
 * Parcelable holder of an access token, its expiry and a refresh token. All three are kept as the
 * strings received and exposed through camel-case getters.
 */
package com.obronor.edit.bean.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Oauth implements Parcelable {
    private String access_token;
    /**
     * A string, not a number, so callers must parse it before doing arithmetic.
     */
    private String expires_in;
    private String refresh_token;

    /**
     * Same order as writeToParcel: access, expiry, refresh. Reordering either side puts tokens
     * into the wrong fields.
     */
    protected Oauth(Parcel in) {
        access_token = in.readString();
        expires_in = in.readString();
        refresh_token = in.readString();
    }

    public String getAccessToken() {
        return access_token;
    }

    public String getExpiresIn() {
        return expires_in;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(access_token);
        dest.writeString(expires_in);
        dest.writeString(refresh_token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Looked up by name when unmarshalling, so it must remain public static final CREATOR.
     */
    public static final Creator<Oauth> CREATOR = new Creator<Oauth>() {
        @Override
        public Oauth createFromParcel(Parcel in) {
            return new Oauth(in);
        }

        @Override
        public Oauth[] newArray(int size) {
            return new Oauth[size];
        }
    };
}
