/*
 * Wraps one entry of a ResolveShare's list of resolved activities, so that each target can appear
 * as its own ShareItem. wrapItems creates one wrapper per list position, and all of them share the
 * same ResolveShare. getWrappedItem writes this wrapper's entry into that shared object before
 * returning it, so the shared instance reflects whichever wrapper was read last. The image, icon
 * and parcel members do nothing.
 */
package com.baidu.baidumaps.share.social.dispatch;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.baidu.baidumaps.share.social.item.ResolveShare;
import com.baidu.baidumaps.share.social.item.ShareItem;
import com.baidu.baidumaps.share.social.platform.content.ShareImage;

import java.util.ArrayList;
import java.util.List;

public class ResolveInfoItem implements ShareItem  {
    private ResolveShare wrappedItem;

    /**
     * Returns null rather than an empty list when the item or its resolve list is null or empty.
     * For example, a list of three entries yields wrappers with indexes 0, 1 and 2.
     */
    public static ArrayList<ResolveInfoItem> wrapItems(ResolveShare item) {
        ArrayList<ResolveInfoItem> items = null;
        if (item == null || item.getResolveInfos() == null
                || item.getResolveInfos().size() == 0) {
            return null;
        } else {
            items = new ArrayList<ResolveInfoItem>();
            List<ResolveInfo> resolveList = item.getResolveInfos();
            for (int i = 0; i < resolveList.size(); ++i) {
                items.add(new ResolveInfoItem(item, i));
            }
        }

        return items;
    }

    private int index = -1;

    private ResolveInfoItem(ResolveShare wrappedItem, int index) {
        this.wrappedItem = wrappedItem;
        this.index = index;
    }

    /**
     * Changes the shared ResolveShare by setting its selected ResolveInfo to this wrapper's entry.
     * Returns null when the index is out of range.
     */
    public ResolveShare getWrappedItem() {
        if(!hasValidIndex()) {
            return null;
        }
        wrappedItem.setResolveInfo(
                wrappedItem.getResolveInfos().get(index));
        return wrappedItem;
    }

    public ResolveInfo getResolveInfo() {
        if(!hasValidIndex()) {
            return null;
        }
        return wrappedItem.getResolveInfos().get(index);
    }

    /**
     * True only when the list exists and 0 <= index < size.
     */
    private boolean hasValidIndex() {
        return (wrappedItem != null && wrappedItem.getResolveInfos() != null
                && wrappedItem.getResolveInfos().size() != 0 && index >= 0 && wrappedItem.getResolveInfos()
                .size() > index);
    }

    @Override
    public ShareImage getImage() {
        return null;
    }

    @Override
    public void setImage(ShareImage image) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public String getLabel() {
        // Loads the display label of this wrapper's entry through the package manager held by the
        // wrapped item.
        return wrappedItem.getResolveInfos().get(index)
                .loadLabel(wrappedItem.getPackageManager()).toString();
    }

    public List<ResolveInfo> getResolveInfos() {
        return wrappedItem.getResolveInfos();
    }

    @Override
    public Drawable getIcon() {
        return null;
    }
}
