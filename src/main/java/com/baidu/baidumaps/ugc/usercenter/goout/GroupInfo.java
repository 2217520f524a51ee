/*
 * Parcelable record of a group: its uid, name, count, an announcement switch and announcement
 * text, plus a second set of fields holding copies under other names. Both constructors fill the
 * copies from the primary five. Only the primary five are written to and read from a Parcel, so
 * the copies are rebuilt on unparceling. A later change to one field does not update its twin.
 */
package com.baidu.baidumaps.ugc.usercenter.goout;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupInfo implements Parcelable {
    public String uid;
    public String name;
    public int num;
    public int showAnnouncement;
    public String announcement;

    // The same values under the names the landlord pages read.
    public String poiUid;       // same as uid
    public String poiName;      // same as name
    public int signinCount;     // same as num
    public int announceState;   // same as showAnnouncement

    public GroupInfo(String uid, String name, int num, int showAnnouncement, String announcement) {
        this.uid = uid;
        this.name = name;
        this.num = num;
        this.showAnnouncement = showAnnouncement;
        this.announcement = announcement;
        this.poiUid = uid;
        this.poiName = name;
        this.signinCount = num;
        this.announceState = showAnnouncement;
    }

    /**
     * Reads in the exact order writeToParcel writes (string, string, int, int, string); changing
     * either side alone shifts every later value.
     */
    protected GroupInfo(Parcel in) {
        uid = in.readString();
        name = in.readString();
        num = in.readInt();
        showAnnouncement = in.readInt();
        announcement = in.readString();
        poiUid = uid;
        poiName = name;
        signinCount = num;
        announceState = showAnnouncement;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeInt(num);
        dest.writeInt(showAnnouncement);
        dest.writeString(announcement);
    }

    /**
     * Android uses this static creator to rebuild instances from a Parcel.
     */
    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
}
