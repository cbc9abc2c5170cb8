/*
 * Parcelable record of three strings. Its only constructor reads a Parcel, so instances come
 * through CREATOR, which reads the fields back in the order writeToParcel wrote them.
 */
package com.obronor.edit.bean.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The author or reviewer of an item.
 */
public class LiveUserData implements Parcelable {
    private String userId;
    private String nickName;
    private String avatar;

    /**
     * Reads in writeToParcel's order: userId, nickName, avatar. Changing one order without the
     * other silently swaps values between fields.
     */
    protected LiveUserData(Parcel in) {
        userId = in.readString();
        nickName = in.readString();
        avatar = in.readString();
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android looks this field up by name to unmarshal the class, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<LiveUserData> CREATOR = new Creator<LiveUserData>() {
        @Override
        public LiveUserData createFromParcel(Parcel in) {
            return new LiveUserData(in);
        }

        @Override
        public LiveUserData[] newArray(int size) {
            return new LiveUserData[size];
        }
    };
}
