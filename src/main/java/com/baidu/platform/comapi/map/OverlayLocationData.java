package com.baidu.platform.comapi.map;

import android.graphics.Bitmap;

/** One image of the location layer (normal, compass, ...) with its rotation. */
public class OverlayLocationData {
    private Bitmap image;
    private int rotation;
    private String imgName;
    private int imgWidth;
    private int imgHeight;

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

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
