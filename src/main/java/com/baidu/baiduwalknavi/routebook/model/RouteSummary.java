package com.baidu.baiduwalknavi.routebook.model;

/**
 * A route book as a search result or a classic list shows it (the list fields of RouteBrief).
 */
public class RouteSummary extends RouteBrief {
}
