/*
 * String constants used as parameter keys: shop id, place type, source, quit flag, the
 * choose-or-upload switch, deep-page jump, x and y position, device and product system details,
 * and the bduss, cuid and bduid values.
 */
package com.baidu.components.uploadpic.util;

public class ParamKeys {

	public static final String KEY_SHOP_ID = "shop_id";
	public static final String KEY_BDUSS = "bduss";
	public static final String KEY_PLACE_TYPE = "place_type";
	public static final String KEY_FROM_SOURCE = "from_source";
	/** quit表示智能面板是否退出 */
	public static final String KEY_QUIT = "quit";
	/**
	 * choosephoto_or_uploadpic
	 * 为空时代表平移上传照片，有值表示插件内部上传，此时可以上传环境，菜品，创意3种类型
	 */
	public static final String KEY_CHOOSE_OR_UPLOAD = "choosephoto_or_uploadpic";

	public static final String KEY_GOTO_DEEP_PAGE = "goto_deep_page";
	public static final String KEY_POSITION_X = "position_x";
	public static final String KEY_POSITION_Y = "position_y";
	/** 设备身份id **/
	public static final String KEY_CUID = "cuid";
	/** 设备身份id **/
	public static final String KEY_BDUID = "bduid";
	/** 设备sys信息id **/
	public static final String KEY_SYS_DEVICE_NAME = "sys_device_name";
	/**
	 * These keys carry device and product system details alongside sys_device_name.
	 */
	public static final String KEY_SYS_DEVICE_SYSTEM = "sys_device_system";
	public static final String KEY_SYS_DEVICE_VERSION = "sys_device_version";
	public static final String KEY_SYS_PRODUCT_NAME = "sys_product_name";
	public static final String KEY_SYS_PRODUCT_VERSION = "sys_product_version";
}
