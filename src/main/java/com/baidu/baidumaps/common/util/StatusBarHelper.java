package com.baidu.baidumaps.common.util;

/**
 * The status bar helper under the name this package's callers import.
 */
public class StatusBarHelper extends com.baidu.baidumaps.common.statusbar.StatusBarHelper {
}
