package com.baidu.baiduwalknavi.param;

/**
 * The navigation start parameters as the walk starter builds them.
 */
public class EntryParam extends com.baidu.baiduwalknavi.entry.EntryParam {
}
