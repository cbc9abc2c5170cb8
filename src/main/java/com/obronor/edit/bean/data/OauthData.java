/*
 * Parcelable wrapper around a single Oauth object, which it writes and reads as one nested
 * Parcelable.
 */
package com.obronor.edit.bean.data;

import android.os.Parcel;
import android.os.Parcelable;

public class OauthData implements Parcelable {
    private Oauth oauth;

    /**
     * This Parcel constructor is the only one, so in the shown code new instances come from
     * CREATOR; a null Oauth is restored as null.
     */
    protected OauthData(Parcel in) {
        oauth = in.readParcelable(Oauth.class.getClassLoader());
    }

    public Oauth getOauth() {
        return oauth;
    }

    public void setOauth(Oauth oauth) {
        this.oauth = oauth;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(oauth, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OauthData> CREATOR = new Creator<OauthData>() {
        @Override
        public OauthData createFromParcel(Parcel in) {
            return new OauthData(in);
        }

        @Override
        public OauthData[] newArray(int size) {
            return new OauthData[size];
        }
    };
}
