package com.baidu.wnplatform.operate;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * One campaign point on a walk route: where it is (Mercator), its map and AR icons, the page it
 * opens, and whether the walker already collected it (click 1).
 */
public class BaseWalkOperateInnerModel {
    protected Point pt;
    protected Bitmap iconBitmap;
    protected Bitmap arIconBitmap;
    protected String contentUrl;
    protected int click = 0;

    public Point getPt() {
        return pt;
    }

    public void setPt(Point pt) {
        this.pt = pt;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap bitmap) {
        iconBitmap = bitmap;
    }

    public Bitmap getArIconBitmap() {
        return arIconBitmap;
    }

    public void setArIconBitmap(Bitmap bitmap) {
        arIconBitmap = bitmap;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String url) {
        contentUrl = url;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public boolean isValid() {
        return pt != null && (pt.getDoubleX() != 0 || pt.getDoubleY() != 0);
    }
}
