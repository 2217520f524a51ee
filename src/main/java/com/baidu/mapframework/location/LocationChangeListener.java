package com.baidu.mapframework.location;

/**
 * Told of every new position, in the coordinate type it asks for.
 */
public interface LocationChangeListener {
    enum CoordType {
        /** Map (Mercator) coordinates. */
        CoordType_BD09,
        /** Longitude and latitude. */
        CoordType_BD09LL
    }

    void onLocationChange(LocationManager.LocData locData);

    CoordType onGetCoordType();
}
