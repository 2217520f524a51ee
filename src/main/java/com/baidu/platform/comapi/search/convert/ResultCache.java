package com.baidu.platform.comapi.search.convert;

/** Keeps the latest search answers by type. */
public class ResultCache {
    public static class Item {
    }
}
