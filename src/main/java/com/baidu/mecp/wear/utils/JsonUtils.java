package com.baidu.mecp.wear.utils;

/**
 * 回复手表的错误信息
 */
public class JsonUtils {

    public static String buildErrorJson(String type, String msg) {
        return WearJsonBuilder.build(type, msg);
    }
}
