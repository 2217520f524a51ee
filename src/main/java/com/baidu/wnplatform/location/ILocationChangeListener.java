/*
 * Receives each location that WLocationManager accepts and passes on to its observers.
 */
package com.baidu.wnplatform.location;

import com.baidu.wnplatform.model.datastruct.WLocData;

public interface ILocationChangeListener {
    public void onLocationChange(WLocData location);
}
