// Stand-in for the car-navigation SDK's location listener interface.
package com.baidu.navisdk.comapi.geolocate;

import com.baidu.navisdk.model.datastruct.LocData;

public interface ILocationListener {
    void onLocationChange(LocData location);

    void onGpsStatusChange(boolean enable, boolean available);

    void onWGS84LocationChange(LocData mockLocation, LocData location);
}
