package com.baidu.bainuo.component.servicebridge.preferences;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * OperationRecorder 的 Creator
 */
class OperationRecorderCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new OperationRecorder(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new OperationRecorder[size];
    }
}
