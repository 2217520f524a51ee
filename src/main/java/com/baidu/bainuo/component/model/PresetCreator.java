/*
 * Parcelable creator that rebuilds a FilesComponent through its Parcel constructor and allocates
 * FilesComponent arrays for unparceling.
 */
package com.baidu.bainuo.component.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PresetCreator implements Parcelable.Creator<FilesComponent> {

    @Override
    public final FilesComponent createFromParcel(Parcel source) {
        return new FilesComponent(source);
    }

    @Override
    public final FilesComponent[] newArray(int size) {
        return new FilesComponent[size];
    }
}
