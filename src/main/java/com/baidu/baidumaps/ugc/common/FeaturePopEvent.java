package com.baidu.baidumaps.ugc.common;

/**
 * Posted when a new-feature pop-up may be shown on the home map.
 */
public class FeaturePopEvent {
}
