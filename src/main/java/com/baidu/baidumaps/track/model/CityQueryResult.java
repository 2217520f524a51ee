package com.baidu.baidumaps.track.model;

/**
 * Answer of the track data service to a city-history lookup. token echoes the request's
 * "token_int_key"; resultCode 0 means the city was found, and cityName is then the stored name.
 */
public class CityQueryResult {
    public int token;
    public int resultCode;
    public String cityName;
}
