package com.baidu.platform.comapi.dataengine;

/** The offline map data engine. */
public class MapDataEngine {}
