/*
 * Holds a fixed SDK version string and a mutable extra string.
 */
package com.baidu.components.uploadpic.util;

public class SdkInfo {
	public static final String SDK_VERSION = "3.0.0";
	public static String sdkExtra = "";
}
