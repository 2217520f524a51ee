package com.baidu.bainuo.component.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PageInfo 的 Creator
 */
class PageInfoCreator implements Parcelable.Creator<PageInfo> {

    @Override
    public PageInfo createFromParcel(Parcel source) {
        return new PageInfo(source);
    }

    @Override
    public PageInfo[] newArray(int size) {
        return new PageInfo[size];
    }
}
