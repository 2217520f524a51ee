/*
 * Declares an empty public class with no fields or methods.
 */
package com.baidu.baidumaps.ugc.travelassistant.cache;

public class TravelSmsStub {
}
