// Stand-in for the car-navigation SDK's settings store; keeps every setting in memory with the
// SDK's defaults.
package com.baidu.navisdk.comapi.setting;

public class BNSettingManager {
    private static int sMapMode = 1;
    private static int sDayNightMode = 1;
    private static int sVoiceMode = 0;
    private static int sLastVoiceMode = 0;
    private static int sPowerSaveMode = 0;
    private static int sShowMapSwitch = 1;
    private static int sRoutPlanMode = 3;
    private static int sSearchMode = 3;
    private static int sSelectedRouteSortCount = 0;
    private static boolean sColladaStatus = true;
    private static boolean sAutoLevel = true;
    private static boolean sRealEnlargement = true;
    private static boolean sParkSearch = true;
    private static boolean sFloatSwitch = false;
    private static boolean sIpoRoadCond = false;
    private static boolean sRouteSortCardGuideShown = false;
    private static boolean sRouteSortSettingGuideShown = false;
    private static boolean sElecCameraSpeak = true;
    private static boolean sSpeedCameraSpeak = true;
    private static boolean sStraightDirectSpeak = false;

    public static boolean isShowJavaLog() {
        return false;
    }

    public static boolean isMonkey() {
        return false;
    }

    public static int getPrefSearchMode() {
        return sSearchMode;
    }

    public static int getPrefRoutPlanMode() {
        return sRoutPlanMode;
    }

    public static int getMapMode() {
        return sMapMode;
    }

    public static void setMapMode(int mode) {
        sMapMode = mode;
    }

    public static int getNaviDayAndNightMode() {
        return sDayNightMode;
    }

    public static void setNaviDayAndNightMode(int mode) {
        sDayNightMode = mode;
    }

    public static int getVoiceMode() {
        return sVoiceMode;
    }

    public static void setVoiceMode(int mode) {
        sVoiceMode = mode;
    }

    public static void setLastVoiceMode(int mode) {
        sLastVoiceMode = mode;
    }

    public static void resetVoiceModeParams(int mode) {
        sVoiceMode = mode;
    }

    public static int getPowerSaveMode() {
        return sPowerSaveMode;
    }

    public static void setPowerSaveMode(int mode) {
        sPowerSaveMode = mode;
    }

    public static int getIsShowMapSwitch() {
        return sShowMapSwitch;
    }

    public static void setIsShowMapSwitch(int value) {
        sShowMapSwitch = value;
    }

    public static boolean getColladaStatus() {
        return sColladaStatus;
    }

    public static void setColladaStatus(boolean on) {
        sColladaStatus = on;
    }

    public static boolean isAutoLevelMode() {
        return sAutoLevel;
    }

    public static void setAutoLevelMode(boolean on) {
        sAutoLevel = on;
    }

    public static boolean getPrefRealEnlargementNavi() {
        return sRealEnlargement;
    }

    public static void setPrefRealEnlargementNavi(boolean on) {
        sRealEnlargement = on;
    }

    public static boolean getPrefParkSearch() {
        return sParkSearch;
    }

    public static void setPrefParkSearch(boolean on) {
        sParkSearch = on;
    }

    public static boolean getPrefFloatSwitch() {
        return sFloatSwitch;
    }

    public static void setPrefFloatSwitch(boolean on) {
        sFloatSwitch = on;
    }

    public static void setIpoRoadCondOnOff(boolean on) {
        sIpoRoadCond = on;
    }

    public static boolean getHasRouteSortCardGuideShow() {
        return sRouteSortCardGuideShown;
    }

    public static void setHasRouteSortCardGuideShow(boolean shown) {
        sRouteSortCardGuideShown = shown;
    }

    public static boolean hasShowRouteSortSettingGuide() {
        return sRouteSortSettingGuideShown;
    }

    public static void setHasShowRouteSortSettingGuide(boolean shown) {
        sRouteSortSettingGuideShown = shown;
    }

    public static int getSelectedRouteSortCount() {
        return sSelectedRouteSortCount;
    }

    public static boolean isElecCameraSpeakEnable() {
        return sElecCameraSpeak;
    }

    public static boolean isSpeedCameraSpeakEnable() {
        return sSpeedCameraSpeak;
    }

    public static boolean isStraightDirectSpeakEnable() {
        return sStraightDirectSpeak;
    }
}
