package com.baidu.platform.comapi.search;

/** A city as the search server describes it. */
public class CityInfo {}
