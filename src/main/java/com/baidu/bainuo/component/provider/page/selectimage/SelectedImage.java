/*
 * One album entry, an image path and whether it is checked, made parcelable so that lists of
 * entries travel between the grid and the preview in intents.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectedImage implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ImageItemCreator();
    private boolean selected;
    private String path;

    public SelectedImage() {
        selected = false;
    }

    public SelectedImage(Parcel parc) {
        selected = parc.readInt() == 1 ? true : false;
        path = parc.readString();
    }

    public boolean isSelected() {
        return selected;
    }

    public String getPath() {
        return path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds an int flag (1 for selected, 0 for not) followed by the path, and the
        // Parcel constructor reads them back in that order.
        dest.writeInt(selected ? 1 : 0);
        dest.writeString(path);
    }
}
