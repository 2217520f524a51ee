package com.baidu.baidumaps.ugc.travelassistant.cache;

/**
 * Posted when the trip cache has been loaded from disk.
 */
public class TravelCacheStub {
}
