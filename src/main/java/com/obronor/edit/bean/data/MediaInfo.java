/*
 * Parcelable media entry of three strings. It is built only from a Parcel via CREATOR, with url,
 * image and type read back in the order they were written.
 */
package com.obronor.edit.bean.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture or video of an item: type is "img" or "video", image the video's cover.
 */
public class MediaInfo implements Parcelable {
    private String url;
    private String image;
    private String type;

    /**
     * Mirrors writeToParcel, so a video written as url, cover, "video" comes back with the same
     * three values in the same fields.
     */
    protected MediaInfo(Parcel in) {
        url = in.readString();
        image = in.readString();
        type = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(image);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        // No file descriptors among the contents, hence 0.
        return 0;
    }

    /**
     * Unmarshalling finds this by the name CREATOR, so renaming it or making it non-static stops
     * the class from being read from a Parcel.
     */
    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
