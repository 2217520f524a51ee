/*
 * Parcelable creator that rebuilds PackageConfig objects, and typed arrays of them, from a Parcel.
 */
package com.baidu.bainuo.component.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PackageConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new PackageConfig(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PackageConfig[size];
    }
}
