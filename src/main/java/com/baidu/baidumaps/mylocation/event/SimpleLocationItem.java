/*
 * Subclass of LocationItem with no state or behavior of its own; it only passes its three
 * arguments to the parent constructor.
 */
package com.baidu.baidumaps.mylocation.event;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class SimpleLocationItem extends LocationItem {

    public SimpleLocationItem(String title, GeoPoint point, String floor) {
        super(title, point, floor);
    }
}
