/*
 * Stateless Parcelable: writeToParcel writes nothing and createFromParcel reads nothing, so every
 * round trip yields a new, empty instance.
 */
package com.obronor.edit.bean.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of a news group; nothing reads its fields.
 */
public class NewsData implements Parcelable {

    public NewsData() {
    }

    /**
     * Any field this class gains must be written here and read back in createFromParcel, in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsData> CREATOR = new Creator<NewsData>() {
        @Override
        public NewsData createFromParcel(Parcel in) {
            return new NewsData();
        }

        @Override
        public NewsData[] newArray(int size) {
            return new NewsData[size];
        }
    };
}
