/*
 * Integer codes that select the home or the company common place, used to choose which shortcut
 * the add-shortcut dialog creates.
 */
package com.baidu.baidumaps.ugc.commonplace;

/**
 * 常去地点变量
 * 
 */
public class CommonplaceConstants {
	public static final int TYPE_HOME = 1;
	public static final int TYPE_COMPANY = 2;
}
