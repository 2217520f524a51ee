/*
 * Holds process-wide car route layout constants and UI flags in a lazily created singleton. The
 * sizes and the logging tag are constants, the two peek heights and screenHeight are static and
 * mutable, and the display flags are public instance fields read and written directly. reset
 * clears only a subset of the flags.
 */
package com.baidu.baidumaps.route.car.state;

/**
 * 驾车路线的全局状态变量，集中管理
 */
public class CarRouteState {
    public static final int sectionSpacing = 56;
    public static final int iconPadding = 13;
    public static final int dividerHeight = 7;
    public static final int headerHeight = 53;
    public static final int itemHeight = 50;

    /**
     * Same value as CarBaseMapCard.MAP_TOP_MARGIN, but kept as a separate constant.
     */
    public static final int mapTopMargin = 130;

    /**
     * Static and not final, so any caller can change these heights for every later reader.
     */
    public static int fullPeekHeight = 155;
    public static int collapsedPeekHeight = 155;

    public static int screenHeight = 132;

    public static final String logTag = "CarRouteDMapPG";

    /**
     * Created on the first getInstance call.
     */
    private static CarRouteState instance = null;

    /**
     * Starts true, but resetFlags sets it to false, so a reset does not restore the initial value.
     */
    private boolean comeinWithRouteCars = true;
    private boolean carResultFullviewInYellowBar = false;


    public boolean showRouteList = false;
    public boolean showOnlineTraffic = false;
    public boolean showTrafficBar = false;
    public boolean showCarPreference = false;
    public boolean showNaviEntry = false;
    public boolean resetOnClear = false;
    public boolean showServiceCard = false;
    public boolean showBanner = false;
    public boolean showHistory = false;
    public boolean showSearchTip = false;
    /**
     * Starts at -1 and is not touched by resetFlags.
     */
    public int selectedIndex = -1;

    private CarRouteState() {
    }

    public static CarRouteState getInstance() {
        if (instance == null) {
            instance = new CarRouteState();
        }
        return instance;
    }

    public static void reset() {
        // Does nothing if getInstance has never been called.
        if (instance != null) instance.resetFlags();
    }

    /**
     * Clears only the two private flags plus showSearchTip, resetOnClear and showHistory; the
     * other show flags and selectedIndex keep their values.
     */
    public void resetFlags() {
        comeinWithRouteCars = false;
        carResultFullviewInYellowBar = false;

        showSearchTip = false;
        resetOnClear = false;
        showHistory = false;
    }

    public boolean isComeinWithRouteCars() {
        return this.comeinWithRouteCars;
    }

    public void setComeinWithRouteCars(boolean isComeinWithRouteCars) {
        this.comeinWithRouteCars = isComeinWithRouteCars;
    }

    /**
     * 在进入全览状态，是否为从黄条点进入
     *
     * @return 是否为从黄条进入
     */
    public boolean isCarResultFullviewInYellowBar() {
        return carResultFullviewInYellowBar;
    }

    /**
     * 保存从黄条进入全览状态的值
     *
     * @param isCarResultFullviewInYellowBar 是否为从黄条进入
     */
    public void setCarResultFullviewInYellowBar(boolean isCarResultFullviewInYellowBar) {
        this.carResultFullviewInYellowBar = isCarResultFullviewInYellowBar;
    }
}
