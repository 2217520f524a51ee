// Stand-in for the click guard of the outside wallet SDK: a second click within 500 ms is a double
// click.
package com.baidu.wallet.core.utils;

public class CheckUtils {
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime >= 0 && now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
