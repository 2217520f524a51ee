package com.baidu.mecp.openapi;

public class MapUriBuilder {

    public static String buildUri(String page) {
        return "baidumapmecp://map/" + page;
    }
}
