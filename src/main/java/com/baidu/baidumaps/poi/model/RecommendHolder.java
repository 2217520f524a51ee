/*
 * Represents one selectable recommendation tag made of a display name, a checked flag and a tag
 * id. It can be written to and rebuilt from a Parcel, and duplicated through copy or clone.
 * RecommendParser creates holders from a name and tag id, and RecommendManager stores copies of
 * them.
 */
package com.baidu.baidumaps.poi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendHolder implements Parcelable, Cloneable {
    private String name;
    private boolean checked;
    private String tagId;

    /**
     * Never throws despite the signature, because it builds the duplicate through copy instead of
     * Object.clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (Object) this.copy();
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    /**
     * Rebuilds a holder with the Parcel constructor, which must read fields in the same order that
     * writeToParcel wrote them.
     */
    public static final Creator<RecommendHolder> CREATOR = new Creator<RecommendHolder>() {
        @Override
        public RecommendHolder createFromParcel(Parcel source) {
            return new RecommendHolder(source);
        }

        @Override
        public RecommendHolder[] newArray(int size) {
            return new RecommendHolder[size];
        }
    };

    public RecommendHolder() {
    }

    public RecommendHolder(String name) {
        this.name = name;
    }

    public RecommendHolder(String name, String tagId) {
        this.name = name;
        this.tagId = tagId;
    }

    /**
     * Sets only name and checked; tagId stays null.
     */
    public RecommendHolder(String name, boolean isChecked, boolean placeHolder) {
        this.name = name;
        this.checked = isChecked;
    }

    /**
     * Reads name, then checked from one byte where any nonzero value means true; tagId stays null
     * here.
     */
    public RecommendHolder(Parcel source) {
        this.name = source.readString();
        this.checked = source.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    /**
     * Reads name, checked and tagId together while holding this holder's monitor.
     */
    public RecommendHolder copy() {
        // The new holder is created outside the synchronized block, so only the three field reads
        // hold the monitor.
        RecommendHolder rh = new RecommendHolder();
        synchronized(this) {
            rh.name = this.name;
            rh.checked = this.checked;
            rh.tagId = this.tagId;
        }
        return rh;
    }

    @Override
    public String toString() {
        return "RecommandHolder{" +
                "name='" + name + '\'' +
                ", isChecked=" + checked +
                '}';
    }
}
