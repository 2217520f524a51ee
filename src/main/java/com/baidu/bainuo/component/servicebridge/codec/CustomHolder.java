package com.baidu.bainuo.component.servicebridge.codec;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ParcelableValue 的 Creator
 */
public class CustomHolder implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new ParcelableValue(source.readValue(ParcelableValue.class.getClassLoader()));
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelableValue[size];
    }
}
