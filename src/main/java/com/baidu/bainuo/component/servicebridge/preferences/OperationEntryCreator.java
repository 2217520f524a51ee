/*
 * Rebuilds OperationEntry objects from a Parcel. The untyped Parcelable.Creator methods forward to
 * typed helpers, which call the Parcel constructor that reads the key and then the value.
 */
package com.baidu.bainuo.component.servicebridge.preferences;

import android.os.Parcel;
import android.os.Parcelable;

final class OperationEntryCreator implements Parcelable.Creator
{

        public final OperationRecorder.OperationEntry create(Parcel source) {
            return new OperationRecorder.OperationEntry(source);
        }
        public final OperationRecorder.OperationEntry[] createArray(int size) {
            return new OperationRecorder.OperationEntry[size];
        }

    public final Object createFromParcel(Parcel parcel) {
        return create(parcel);
    }
    public final Object[] newArray(int size) {
        return createArray(size);
    }
}
