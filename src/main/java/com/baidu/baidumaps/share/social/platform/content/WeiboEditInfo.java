/*
 * Carries the settings for a Weibo edit screen: a title, which defaults to a fixed edit title, and
 * one boolean flag, which defaults to false. The four constructors cover each mix of given and
 * default values, and all of them go through init. It is parceled with the title first and then
 * the flag.
 */
package com.baidu.baidumaps.share.social.platform.content;

import android.os.Parcel;
import android.os.Parcelable;

public class WeiboEditInfo implements Parcelable {

    public WeiboEditInfo() {
        init("编辑微博", false);
    }

    public WeiboEditInfo(final String title) {
        init(title, false);
    }

    /**
     * The title falls back to the same default as the no-argument constructor.
     */
    public WeiboEditInfo(boolean isBearError) {
        init("编辑微博", isBearError);
    }

    public WeiboEditInfo(String title, boolean isBearError) {
        init(title, isBearError);
    }

    private String title;
    private boolean isError;

    public String getTitle() {
        return title;
    }

    /** Whether the post screen keeps its mark (the flag given as isBearError); same as isError. */
    public boolean isStayMark() {
        return isError();
    }

    public boolean isError() {
        return isError;
    }

    private void init(final String title, boolean error) {
        this.title = title;
        this.isError = error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(title);
        // The boolean is written through writeInt as 1 or 0; the reader treats any nonzero int as
        // true.
        if (isError) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<WeiboEditInfo> CREATOR = new
            Parcelable.Creator<WeiboEditInfo>() {

                @Override
                public WeiboEditInfo createFromParcel(final Parcel source) {
                    return new WeiboEditInfo(source);
                }

                @Override
                public WeiboEditInfo[] newArray(final int size) {
                    return new WeiboEditInfo[size];
                }
            };

    /**
     * Reads the title and then the flag, the order writeToParcel uses.
     */
    private WeiboEditInfo(final Parcel source) {
        title = source.readString();
        isError = source.readInt() != 0;
    }
}
