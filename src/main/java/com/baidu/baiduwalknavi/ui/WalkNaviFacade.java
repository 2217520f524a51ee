package com.baidu.baiduwalknavi.ui;

/**
 * Entry points of walk/bike navigation shared by the launchers.
 */
public class WalkNaviFacade {
    /** Starts recording the walked/ridden track for the signed-in user (or anonymously). */
    public static void startRecord() {
        WalkNaviLauncher.startRecord();
    }
}
