package com.baidu.bainuo.component.servicebridge.codec;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ParcelableBinder 的 Creator
 */
public class TrackRecord implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new ParcelableBinder(source.readStrongBinder());
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelableBinder[size];
    }
}
