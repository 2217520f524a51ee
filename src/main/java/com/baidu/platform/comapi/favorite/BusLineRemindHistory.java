package com.baidu.platform.comapi.favorite;

/** The bus arrival reminder store. */
public class BusLineRemindHistory {}
