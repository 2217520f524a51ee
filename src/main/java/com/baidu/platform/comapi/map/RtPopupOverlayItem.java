package com.baidu.platform.comapi.map;

/** A real-time popup item (bus arrival, traffic) shown over a route. */
public class RtPopupOverlayItem {
    public RtPopupOverlayItem() {
    }
}
