package com.baidu.platform.comapi.util;

/** Events about searches. */
public class SearchEvents {
    public static class SearchResultEvent {
    }
}
