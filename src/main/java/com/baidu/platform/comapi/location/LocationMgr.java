package com.baidu.platform.comapi.location;

/** The platform location manager. */
public class LocationMgr {}
