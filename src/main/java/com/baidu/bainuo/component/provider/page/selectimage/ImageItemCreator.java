/*
 * Parcelable creator that rebuilds SelectedImage objects from a Parcel and allocates SelectedImage
 * arrays.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageItemCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new SelectedImage(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new SelectedImage[size];
	}
}
