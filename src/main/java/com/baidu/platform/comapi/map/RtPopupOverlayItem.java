package com.baidu.platform.comapi.map;

/** A real-time popup item (bus arrival, traffic) shown over a route. */
public class RtPopupOverlayItem {
    public int x;
    public int y;
    public int showLevelMin;
    public int showLevelMax = 22;
    public int bgresid;
    public android.graphics.drawable.Drawable imgdata;

    public RtPopupOverlayItem() {
    }
}
