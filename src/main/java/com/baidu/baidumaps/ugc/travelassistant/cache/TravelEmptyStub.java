package com.baidu.baidumaps.ugc.travelassistant.cache;

/**
 * Posted when trip data may have changed outside the trip list (e.g. a common address was
 * edited), so trip cards refresh.
 */
public class TravelEmptyStub {
}
