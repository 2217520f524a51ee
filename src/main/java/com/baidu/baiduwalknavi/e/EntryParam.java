package com.baidu.baiduwalknavi.e;

/**
 * The navigation start parameters as the bike launcher builds them.
 */
public class EntryParam extends com.baidu.baiduwalknavi.entry.EntryParam {
}
