/*
 * Keeps one shared set of navigation mode values, all reached through getInstance: a bit set of
 * extra modes, a walk-or-bike SDK mode, a launch origin and an indoor support flag.
 * setExtraWorkMode clears the INDOOR bit when indoor support is off, and setSupportIndoorNavi also
 * pushes the flag to the navigator's guidance. Support should therefore be set first, because
 * turning it on later does not bring back a bit already cleared.
 */
package com.baidu.wnplatform.settting;

import com.baidu.walknavi.WNavigator;

/**
 *
 * 导航模式管理
 */
public class WorkModeConfig {

    /**
     * Each value is a separate bit, so modes combine with OR, e.g. NORMAL | INDOOR is 5, and each
     * isXxxMode check tests its own bit alone.
     */
    public static class ExtraWorkMode {
        public static final int NORMAL = 1;
        public static final int AR = 1 << 1;
        public static final int INDOOR = 1 << 2;
    }

    public static class SDKWorkMode {
        public static final int WALK_MODE = 0;
        public static final int BIKE_MODE = 1;
    }

    public static class EngineNaviScene {
        public static final int ENGINE_OUT_DOOR = 0;
        public static final int ENGINE_IN_DOOR = 1;
    }

    public static class LaunchFroms {
        public static final int FROM_WALK = 0;
        public static final int FROM_BIKE = 1;
        public static final int FROM_ROUTEBOOK = 2;
    }

    /**
     * 扩展模式，可支持同时组合多种模式
     */
    private int mExtraWorkMode;

    /**
     * SDK透传的模式，区分步行与骑行
     */
    private int mSDKWorkMode;

    /**
     * 发起方
     */
    private int mLaunchFrom;

    private boolean isSupportIndoorNavi;

    private WorkModeConfig(){
    }

    /**
     * The holder class builds the instance the first time getInstance touches it, and JVM class
     * initialisation makes that happen once.
     */
    static class Holder {
        static final WorkModeConfig sInstance = new WorkModeConfig();
    }

    public static WorkModeConfig getInstance() {
        return Holder.sInstance;
    }

    public boolean isNormalMode() {
        return (mExtraWorkMode & ExtraWorkMode.NORMAL) == ExtraWorkMode.NORMAL;
    }

    public boolean isArMode() {
        return (mExtraWorkMode & ExtraWorkMode.AR) == ExtraWorkMode.AR;
    }

    public boolean isIndoorMode() {
        return (mExtraWorkMode & ExtraWorkMode.INDOOR) == ExtraWorkMode.INDOOR;
    }

    public int getExtraWorkMode() {
        return mExtraWorkMode;
    }

    public void setExtraWorkMode(int mode) {
        this.mExtraWorkMode = mode;
        // Example: mode 6 (AR | INDOOR) with support off gives 6 & ~4 = 2, so isIndoorMode returns
        // false while isArMode stays true.
        if(!getInstance().isSupportIndoorNavi()){
            this.mExtraWorkMode&=~ExtraWorkMode.INDOOR;
        }
    }

    public void setSDKWorkMode(int workMode){
        this.mSDKWorkMode = workMode;
    }

    public int getSDKWorkMode(){
        return this.mSDKWorkMode;
    }

    public int getLaunchFrom() {
        return mLaunchFrom;
    }

    public void setLaunchFrom(int mLaunchFrom) {
        this.mLaunchFrom = mLaunchFrom;
    }

    public boolean isSupportIndoorNavi() {
        return isSupportIndoorNavi;
    }

    public void setSupportIndoorNavi(boolean supportIndoorNavi) {
        isSupportIndoorNavi = supportIndoorNavi;
        WNavigator.getInstance().getNaviGuidance().supportIndoorNavi(isSupportIndoorNavi);
    }
}
