package com.baidu.baidumaps;

/**
 * Helpers kept by map pages.
 */
public class PageHelpers {

    /**
     * One helper instance per page (BaseMapFragment keeps one for map capture).
     */
    public static class PageHelper {
    }
}
