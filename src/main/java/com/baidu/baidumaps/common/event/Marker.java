package com.baidu.baidumaps.common.event;

/**
 * Empty class: equality and hashing fall back to object identity.
 */
public class Marker {
}
