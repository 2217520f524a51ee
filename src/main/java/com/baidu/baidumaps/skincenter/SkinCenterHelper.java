/*
 * Lazily holds one shared SkinCenterHelper, created on the first getInstance call through
 * holder-class initialization.
 */
package com.baidu.baidumaps.skincenter;

public class SkinCenterHelper {
    public static SkinCenterHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final SkinCenterHelper INSTANCE = new SkinCenterHelper();
    }
}
