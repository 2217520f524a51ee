package com.baidu.baidumaps.ugc.usercenter.goout;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One subscription column of the message centre, as parsed from the subscription list and cached
 * on disk (Serializable); passed to pages as a Parcelable. enabled/subscribed: the user subscribes to the column; status/pushOn:
 * its messages are also pushed as notifications. Columns are grouped by groupId and ordered by
 * groupOrder.
 */
public class SubscribeItem implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;

    public String category = "";
    public String name = "";
    public String title = "";
    public String desc = "";
    public String icon = "";
    public String iconUrl = "";

    public boolean enabled;
    public boolean subscribed;
    public boolean status;
    public boolean pushOn;

    public String groupId = "";
    public String groupName = "";
    public String groupDesc = "";
    public String groupIcon = "";
    public String groupIconUrl = "";
    public int groupOrder;

    public SubscribeItem copy() {
        SubscribeItem item = new SubscribeItem();
        item.category = category;
        item.name = name;
        item.title = title;
        item.desc = desc;
        item.icon = icon;
        item.iconUrl = iconUrl;
        item.enabled = enabled;
        item.subscribed = subscribed;
        item.status = status;
        item.pushOn = pushOn;
        item.groupId = groupId;
        item.groupName = groupName;
        item.groupDesc = groupDesc;
        item.groupIcon = groupIcon;
        item.groupIconUrl = groupIconUrl;
        item.groupOrder = groupOrder;
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(category);
        out.writeString(name);
        out.writeString(title);
        out.writeString(desc);
        out.writeString(icon);
        out.writeString(iconUrl);
        out.writeInt(enabled ? 1 : 0);
        out.writeInt(subscribed ? 1 : 0);
        out.writeInt(status ? 1 : 0);
        out.writeInt(pushOn ? 1 : 0);
        out.writeString(groupId);
        out.writeString(groupName);
        out.writeString(groupDesc);
        out.writeString(groupIcon);
        out.writeString(groupIconUrl);
        out.writeInt(groupOrder);
    }

    public static final Parcelable.Creator<SubscribeItem> CREATOR = new Parcelable.Creator<SubscribeItem>() {
        @Override
        public SubscribeItem createFromParcel(Parcel in) {
            SubscribeItem item = new SubscribeItem();
            item.category = in.readString();
            item.name = in.readString();
            item.title = in.readString();
            item.desc = in.readString();
            item.icon = in.readString();
            item.iconUrl = in.readString();
            item.enabled = in.readInt() == 1;
            item.subscribed = in.readInt() == 1;
            item.status = in.readInt() == 1;
            item.pushOn = in.readInt() == 1;
            item.groupId = in.readString();
            item.groupName = in.readString();
            item.groupDesc = in.readString();
            item.groupIcon = in.readString();
            item.groupIconUrl = in.readString();
            item.groupOrder = in.readInt();
            return item;
        }

        @Override
        public SubscribeItem[] newArray(int size) {
            return new SubscribeItem[size];
        }
    };
}
