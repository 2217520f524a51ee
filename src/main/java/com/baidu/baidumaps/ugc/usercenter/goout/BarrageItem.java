package com.baidu.baidumaps.ugc.usercenter.goout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BarrageItem implements Parcelable, Comparable{
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HIGHLIGHT = 1;
    public static final int TYPE_SYSTEM = 2;

    @Override
    public int compareTo(Object o) {
        return compareByTime((BarrageItem) o);
    }

    public static class KeyValuePair implements Parcelable {
        public String key;
        public String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        protected KeyValuePair(Parcel in) {
            key = in.readString();
            value = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(value);
        }

        public static final Creator<KeyValuePair> CREATOR = new Creator<KeyValuePair>() {
            @Override
            public KeyValuePair createFromParcel(Parcel in) {
                return new KeyValuePair(in);
            }

            @Override
            public KeyValuePair[] newArray(int size) {
                return new KeyValuePair[size];
            }
        };
    }

    public int status;
    public String sourceId;
    public String title;
    public String userId;
    public String userName;
    public String avatarUrl;
    public long timestamp;
    public String timeText;
    public String extra;
    public boolean marked;
    public int count;
    public boolean flagged;
    public int rank;
    public int likeCount; // 点赞数量
    public String tip;
    public String content;
    public int priority;
    public int level;
    public boolean liked;
    public boolean isSelf;
    public ArrayList<KeyValuePair> tags;

    // The same values under the names the requests and pages read.
    public String poiUid;            // same as sourceId
    public String commentId;         // same as tip
    public int commentType;          // same as priority
    public boolean showAnnouncement; // landlord announcement shown
    public boolean isLandlord;       // this landlord entry is the user's own place
    public boolean isSelfLandlord;   // the user is the landlord of this place
    public boolean canEdit;          // the announcement may be edited

    public BarrageItem() {
        tags = new ArrayList<KeyValuePair>();
    }

    protected BarrageItem(Parcel in) {
        tags = new ArrayList<KeyValuePair>();
        status = in.readInt();
        sourceId = in.readString();
        title = in.readString();
        userId = in.readString();
        userName = in.readString();
        avatarUrl = in.readString();
        timestamp = in.readLong();
        timeText = in.readString();
        extra = in.readString();
        marked = in.readByte() != 0;
        count = in.readInt();
        flagged = in.readByte() != 0;
        rank = in.readInt();
        likeCount = in.readInt();
        tip = in.readString();
        content = in.readString();
        priority = in.readInt();
        level = in.readInt();
        liked = in.readByte() != 0;
        isSelf = in.readByte() != 0;
        tags = in.createTypedArrayList(KeyValuePair.CREATOR);
        poiUid = in.readString();
        commentId = in.readString();
        commentType = in.readInt();
        showAnnouncement = in.readByte() != 0;
        isLandlord = in.readByte() != 0;
        isSelfLandlord = in.readByte() != 0;
        canEdit = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(sourceId);
        dest.writeString(title);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(avatarUrl);
        dest.writeLong(timestamp);
        dest.writeString(timeText);
        dest.writeString(extra);
        dest.writeByte((byte)(marked ? 1 : 0));
        dest.writeInt(count);
        dest.writeByte((byte)(flagged ? 1 : 0));
        dest.writeInt(rank);
        dest.writeInt(likeCount);
        dest.writeString(tip);
        dest.writeString(content);
        dest.writeInt(priority);
        dest.writeInt(level);
        dest.writeByte((byte)(liked ? 1 : 0));
        dest.writeByte((byte)(isSelf ? 1 : 0));
        dest.writeTypedList(tags);
        dest.writeString(poiUid);
        dest.writeString(commentId);
        dest.writeInt(commentType);
        dest.writeByte((byte) (showAnnouncement ? 1 : 0));
        dest.writeByte((byte) (isLandlord ? 1 : 0));
        dest.writeByte((byte) (isSelfLandlord ? 1 : 0));
        dest.writeByte((byte) (canEdit ? 1 : 0));
    }

    public static final Creator<BarrageItem> CREATOR = new Creator<BarrageItem>() {
        @Override
        public BarrageItem createFromParcel(Parcel in) {
            return new BarrageItem(in);
        }

        @Override
        public BarrageItem[] newArray(int size) {
            return new BarrageItem[size];
        }
    };

    public int compareByTime(BarrageItem another) {
        if (timestamp < another.timestamp) {
            // timestamp小的，排在后面
            return 1;
        } else if (timestamp > another.timestamp) {
            return -1;
        } else {
            return 0;
        }
    }
}
