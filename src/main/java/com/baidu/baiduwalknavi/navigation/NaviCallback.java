/*
 * Listener with one method, onComplete, which WalkNaviLauncher.notifyCallback calls when a
 * callback was given.
 */
package com.baidu.baiduwalknavi.navigation;

public interface NaviCallback {
    public void onComplete();
}
