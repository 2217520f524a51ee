/*
 * Lets an IBinder travel inside a Parcelable by writing it as a strong binder reference and
 * reading it back the same way.
 */
package com.baidu.bainuo.component.servicebridge.codec;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableBinder implements Parcelable {

    public static final Creator CREATOR = new TrackRecord();
    IBinder binder;

    public ParcelableBinder(IBinder binder) {
        this.binder = binder;
    }

    private ParcelableBinder(Parcel source) {
        // Must stay paired with writeStrongBinder in writeToParcel, since the parcel holds only
        // the binder reference.
        this.binder = source.readStrongBinder();
    }

    public IBinder getBinder() {
        return this.binder;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(this.binder);
    }
}
