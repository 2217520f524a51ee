/*
 * Rebuilds AlbumGridFragment.SelectedFile objects from a Parcel and allocates typed arrays of
 * them, so they can travel in Intents and Bundles.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumItemCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new AlbumGridFragment.SelectedFile(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new AlbumGridFragment.SelectedFile[size];
	}
}
