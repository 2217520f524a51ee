/*
 * Parcelable.Creator that rebuilds ObjectParser.ParcelWrapper instances: each object read from a
 * Parcel becomes a wrapper built from that Parcel, and arrays are typed ParcelWrapper arrays.
 */
package com.baidu.bainuo.component.servicebridge.codec;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        // Hands the whole Parcel to the wrapper constructor, which does the reading.
        return this.createValue(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.newValueArray(size);
    }


    public final ObjectParser.ParcelWrapper createValue(Parcel source) {
        return new ObjectParser.ParcelWrapper(source);
    }

    public final ObjectParser.ParcelWrapper[] newValueArray(int size) {
        return new ObjectParser.ParcelWrapper[size];
    }
}
