/*
 * Resolves the base cache directory from SysOSAPIv2 once at class load and derives the take-photo
 * folder beneath the plugin folder.
 */
package com.baidu.components.uploadpic.util;

import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * 项目文件路径地址管理，统一管理本项目使用的路径地址
 */
public class PathConfig {

	public static final String FOLDER_NAME = "/BaiduShenBian_Map_Plugin";
	public static String baseCacheDir = SysOSAPIv2.getInstance()
			.getOutputCache();
	public static String takePhotoCacheDir = baseCacheDir + FOLDER_NAME
			+ "/takephoto_cache/";
}
