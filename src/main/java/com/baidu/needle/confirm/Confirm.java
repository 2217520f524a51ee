package com.baidu.needle.confirm;

/**
 * <p>
 * 热修复模块头文件
 * <p/>
 */
public class Confirm {
    public static String NEEDLE_VERSION = "";

}
