package com.baidu.baidunavis.control;

/**
 * Which optional navigation parts this build carries. The 3D junction (collada) views come
 * with the navigation engine, which this build lacks.
 */
public class NavComponentController {
    private static NavComponentController sInstance = null;

    private NavComponentController() {
    }

    public static synchronized NavComponentController getInstance() {
        if (sInstance == null) {
            sInstance = new NavComponentController();
        }
        return sInstance;
    }

    public boolean invokeCollada() {
        return com.baidu.baidunavis.BaiduNaviManager.sIsBaseEngineInitialized;
    }
}
