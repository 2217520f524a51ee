/*
 * Holds the settings for a friend-picking screen: a title and how many friends may be chosen, with
 * a fixed default title and a limit of 3. Both fields are set once through init and are only read
 * afterward. It passes between components as a Parcelable, written as the title then the limit,
 * and the private parcel constructor reads them back in that same order.
 */
package com.baidu.baidumaps.share.social.platform.content;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendPickInfo implements Parcelable {

    /**
     * Used only by the no-argument constructor.
     */
    private static final int defaultLimit = 3;

    public FriendPickInfo() {
        init("选择你的新浪好友", defaultLimit);
    }

    /**
     * numLimit is stored as given; zero or negative values are not rejected.
     */
    public FriendPickInfo(final String title, final int numLimit) {
        init(title, numLimit);
    }

    private String title;
    private int numLimit;

    public String getTitle() {
        return title;
    }

    /** Same as getNumLimit: how many friends may be picked. */
    public int getLimitNum() {
        return getNumLimit();
    }

    public int getNumLimit() {
        return numLimit;
    }

    private void init(final String title, final int numLimit) {
        this.title = title;
        this.numLimit = numLimit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // This order must match the reads in the parcel constructor, or the reads go out of step
        // with what was written.
        dest.writeString(title);
        dest.writeInt(numLimit);
    }

    public static final Parcelable.Creator<FriendPickInfo> CREATOR = new
            Parcelable.Creator<FriendPickInfo>() {

                @Override
                public FriendPickInfo createFromParcel(final Parcel
                        source) {
                    return new FriendPickInfo(source);
                }

                @Override
                public FriendPickInfo[] newArray(final int size) {
                    return new FriendPickInfo[size];
                }
            };

    /**
     * A null title written by writeString is read back as null.
     */
    private FriendPickInfo(final Parcel source) {
        title = source.readString();
        numLimit = source.readInt();
    }
}
