/*
 * Subclass of LocationItem with no state or behavior of its own; it only passes its three
 * arguments to the parent constructor.
 */
package com.baidu.baidumaps.mylocation.event;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class NamedLocationItem extends LocationItem {

    public NamedLocationItem(String title, GeoPoint point, String floor) {
        super(title, point, floor);
    }

}
