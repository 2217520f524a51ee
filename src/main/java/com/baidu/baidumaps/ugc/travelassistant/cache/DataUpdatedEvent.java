package com.baidu.baidumaps.ugc.travelassistant.cache;

/**
 * Posted when the trip assistant's cached trips have changed.
 */
public class DataUpdatedEvent {
}
