package com.baidu.platform.comapi.location;

/** Coordinate conversions and geo strings. */
public class CoordinateUtil {}
