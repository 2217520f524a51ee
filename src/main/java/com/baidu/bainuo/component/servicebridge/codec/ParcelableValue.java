/*
 * Wraps an arbitrary object as a Parcelable whose writeToParcel hands it to Parcel.writeValue, so
 * the value must be of a type that method accepts.
 */
package com.baidu.bainuo.component.servicebridge.codec;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableValue implements Parcelable{

    public static final Creator CREATOR = new CustomHolder();
    private final Object value;

    public ParcelableValue(Object obj) {
        this.value = obj;
    }

    protected ParcelableValue(Parcel in) {
        value = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(value);
    }
}
