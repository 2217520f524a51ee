// Stand-in for the car-navigation SDK's settings store; keeps every setting in the SDK's shared
// preferences (PreferenceHelper), with the SDK's defaults.
package com.baidu.navisdk.comapi.setting;

import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.platform.comapi.AppContextHolder;

public class BNSettingManager {
    private static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(AppContextHolder.getContext());
    }

    public static boolean isShowJavaLog() {
        return false;
    }

    public static boolean isMonkey() {
        return false;
    }

    public static int getPrefSearchMode() {
        return prefs().getInt("SearchMode", 3);
    }

    public static int getPrefRoutPlanMode() {
        return prefs().getInt("RoutPlanMode", 3);
    }

    public static int getMapMode() {
        return prefs().getInt("MapMode", 1);
    }

    public static void setMapMode(int mode) {
        prefs().putInt("MapMode", mode);
    }

    public static int getNaviDayAndNightMode() {
        return prefs().getInt("DayNightMode", 1);
    }

    public static void setNaviDayAndNightMode(int mode) {
        prefs().putInt("DayNightMode", mode);
    }

    public static int getVoiceMode() {
        return prefs().getInt("VoiceMode", 0);
    }

    public static void setVoiceMode(int mode) {
        prefs().putInt("VoiceMode", mode);
    }

    public static void setLastVoiceMode(int mode) {
        prefs().putInt("LastVoiceMode", mode);
    }

    public static void resetVoiceModeParams(int mode) {
        prefs().putInt("VoiceMode", mode);
    }

    public static int getPowerSaveMode() {
        return prefs().getInt("PowerSaveMode", 0);
    }

    public static void setPowerSaveMode(int mode) {
        prefs().putInt("PowerSaveMode", mode);
    }

    public static int getIsShowMapSwitch() {
        return prefs().getInt("ShowMapSwitch", 1);
    }

    public static void setIsShowMapSwitch(int value) {
        prefs().putInt("ShowMapSwitch", value);
    }

    public static boolean getColladaStatus() {
        return prefs().getBoolean("ColladaStatus", true);
    }

    public static void setColladaStatus(boolean on) {
        prefs().putBoolean("ColladaStatus", on);
    }

    public static boolean isAutoLevelMode() {
        return prefs().getBoolean("AutoLevel", true);
    }

    public static void setAutoLevelMode(boolean on) {
        prefs().putBoolean("AutoLevel", on);
    }

    public static boolean getPrefRealEnlargementNavi() {
        return prefs().getBoolean("RealEnlargement", true);
    }

    public static void setPrefRealEnlargementNavi(boolean on) {
        prefs().putBoolean("RealEnlargement", on);
    }

    public static boolean getPrefParkSearch() {
        return prefs().getBoolean("ParkSearch", true);
    }

    public static void setPrefParkSearch(boolean on) {
        prefs().putBoolean("ParkSearch", on);
    }

    public static boolean getPrefFloatSwitch() {
        return prefs().getBoolean("FloatSwitch", false);
    }

    public static void setPrefFloatSwitch(boolean on) {
        prefs().putBoolean("FloatSwitch", on);
    }

    public static void setIpoRoadCondOnOff(boolean on) {
        prefs().putBoolean("IpoRoadCond", on);
    }

    public static boolean getHasRouteSortCardGuideShow() {
        return prefs().getBoolean("RouteSortCardGuideShown", false);
    }

    public static void setHasRouteSortCardGuideShow(boolean shown) {
        prefs().putBoolean("RouteSortCardGuideShown", shown);
    }

    public static boolean hasShowRouteSortSettingGuide() {
        return prefs().getBoolean("RouteSortSettingGuideShown", false);
    }

    public static void setHasShowRouteSortSettingGuide(boolean shown) {
        prefs().putBoolean("RouteSortSettingGuideShown", shown);
    }

    public static int getSelectedRouteSortCount() {
        return prefs().getInt("SelectedRouteSortCount", 0);
    }

    public static boolean isElecCameraSpeakEnable() {
        return prefs().getBoolean("ElecCameraSpeak", true);
    }

    public static boolean isSpeedCameraSpeakEnable() {
        return prefs().getBoolean("SpeedCameraSpeak", true);
    }

    public static boolean isStraightDirectSpeakEnable() {
        return prefs().getBoolean("StraightDirectSpeak", false);
    }
}
