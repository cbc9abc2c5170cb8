/*
 * Holds one news group, carrying nested news items, media entries and two user records, and
 * Android can pass it between components as a Parcel. writeToParcel and the Parcel constructor
 * must handle the fifteen fields in the same order and with matching types, because a Parcel
 * stores no field names. CREATOR ties the reading side to that constructor. Getters and setters
 * hand out and store references directly, so lists are shared with callers rather than copied.
 */
package com.obronor.edit.bean.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsGroup implements Parcelable {
    private String group_style;
    private java.util.List<NewsData> group_data;
    private String id;
    private java.util.List<MediaInfo> medias;
    private int live_status;
    private String title;
    private LiveUserData user ;
    private String time;
    private String content;
    private LiveUserData adminUser;
    private String type;
    private String useNum;
    private String hits;
    private String latLon;
    private String address;

    @Override
    public int describeContents() {
        // Zero because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.group_style);
        // A null list is written as length -1 and read back as null, so a missing list survives
        // the round trip; each element is written through its own writeToParcel without a class
        // name.
        dest.writeTypedList(this.group_data);
        dest.writeString(this.id);
        dest.writeTypedList(this.medias);
        dest.writeInt(this.live_status);
        dest.writeString(this.title);
        // writeParcelable records the class name of the user object; a null user is written as a
        // null marker and restored as null.
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.time);
        dest.writeString(this.content);
        dest.writeParcelable(this.adminUser, flags);
        dest.writeString(this.type);
        dest.writeString(this.useNum);
        dest.writeString(this.hits);
        dest.writeString(this.latLon);
        dest.writeString(this.address);
    }

    /**
     * No-argument constructor for building instances in code; every field starts null except
     * live_status, which starts at 0.
     */
    public NewsGroup() {
    }

    protected NewsGroup(Parcel in) {
        this.group_style = in.readString();
        // The read order here mirrors writeToParcel exactly, so a new field must be inserted at
        // the same position on both sides.
        this.group_data = in.createTypedArrayList(NewsData.CREATOR);
        this.id = in.readString();
        this.medias = in.createTypedArrayList(MediaInfo.CREATOR);
        this.live_status = in.readInt();
        this.title = in.readString();
        // The LiveUserData class loader is passed so that readParcelable can resolve the class
        // name stored by writeParcelable.
        this.user = in.readParcelable(LiveUserData.class.getClassLoader());
        this.time = in.readString();
        this.content = in.readString();
        this.adminUser = in.readParcelable(LiveUserData.class.getClassLoader());
        this.type = in.readString();
        this.useNum = in.readString();
        this.hits = in.readString();
        this.latLon = in.readString();
        this.address = in.readString();
    }

    public static final Parcelable.Creator<NewsGroup> CREATOR = new Parcelable.Creator<NewsGroup>() {
        @Override
        public NewsGroup createFromParcel(Parcel source) {
            return new NewsGroup(source);
        }

        @Override
        public NewsGroup[] newArray(int size) {
            return new NewsGroup[size];
        }
    };

    public String getGroup_style() {
        return group_style;
    }

    public void setGroup_style(String group_style) {
        this.group_style = group_style;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it alter this object.
     */
    public java.util.List<NewsData> getGroup_data() {
        return group_data;
    }

    public void setGroup_data(java.util.List<NewsData> group_data) {
        this.group_data = group_data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public java.util.List<MediaInfo> getMedias() {
        return medias;
    }

    public void setMedias(java.util.List<MediaInfo> medias) {
        this.medias = medias;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LiveUserData getUser() {
        return user;
    }

    public void setUser(LiveUserData user) {
        this.user = user;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public LiveUserData getAdminUser() {
        return adminUser;
    }

    public void setAdminUser(LiveUserData adminUser) {
        this.adminUser = adminUser;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUseNum() {
        return useNum;
    }

    public void setUseNum(String useNum) {
        this.useNum = useNum;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getLatLon() {
        return latLon;
    }

    public void setLatLon(String latLon) {
        this.latLon = latLon;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
