package com.baidu.platform.comapi.search.convert;

/** Converts protobuf answers into the older result classes. */
public class PoiPBConverter {}
