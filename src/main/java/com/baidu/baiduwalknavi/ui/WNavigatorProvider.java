/*
 * Hands callers the shared WNavigator singleton through one static accessor.
 */
package com.baidu.baiduwalknavi.ui;

import com.baidu.walknavi.WNavigator;

public class WNavigatorProvider {
    public static WNavigator getNavigator() {
        return WNavigator.getInstance();
    }
}
