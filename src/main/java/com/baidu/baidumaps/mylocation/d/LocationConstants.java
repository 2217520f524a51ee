/*
 * Holds two int constants: -1 marks an invalid type and 0 the default type.
 */
package com.baidu.baidumaps.mylocation.d;

public class LocationConstants {

    public static final int INVALID_TYPE = -1;

    public static final int DEFAULT_TYPE = 0;
	
}
