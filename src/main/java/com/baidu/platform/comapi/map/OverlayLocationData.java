package com.baidu.platform.comapi.map;

import android.graphics.Bitmap;

/** One image of the location layer (normal, compass, ...) with its rotation. */
public class OverlayLocationData {
    private Bitmap image;
    private int rotation;

    public OverlayLocationData() {
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
