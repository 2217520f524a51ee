package com.baidu.baidumaps.ugc.travelassistant.cache;

/**
 * Posted when the driver page's suggestion has been loaded: the driver card shows it.
 */
public class TravelCacheStub {
}
