/*
 * Parcelable creator that rebuilds a Component through its Parcel constructor and allocates
 * Component arrays for unparceling.
 */
package com.baidu.bainuo.component.model;

import android.os.Parcel;
import android.os.Parcelable;

final class EntityCreator implements Parcelable.Creator<Component> {

    @Override
    public final Component createFromParcel(Parcel source) {
        return new Component(source);
    }

    @Override
    public final Component[] newArray(int size) {
        return new Component[size];
    }
}
