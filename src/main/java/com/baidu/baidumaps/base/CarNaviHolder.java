package com.baidu.baidumaps.base;

import android.os.Bundle;
import android.view.View;

import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidunavis.BaiduNaviManager;

/**
 * Holds the home map's car-navigation entry: the views it lives in, whether its panel is open,
 * and the arguments a returning page hands back. Back closes the panel before the page.
 */
public class CarNaviHolder {
    private static final CarNaviHolder INSTANCE = new CarNaviHolder();

    private View rootView;
    private DefaultMapLayout mapLayout;
    private boolean eventsRegistered;
    private boolean panelOpen;
    private Bundle lastBackwardArgs;
    private boolean contentStale = true;

    public static CarNaviHolder getInstance() {
        return INSTANCE;
    }

    private CarNaviHolder() {
    }

    public void initView(View root) {
        rootView = root;
    }

    public void setMapLayout(DefaultMapLayout layout) {
        mapLayout = layout;
        showUgcReportButton();
    }

    /** The road-event report button of the map shows once the car-navigation engine is up. */
    public void showUgcReportButton() {
        if (mapLayout != null && BaiduNaviManager.sIsBaseEngineInitialized) {
            mapLayout.showUgcReportButton();
        }
    }

    public void registerEvents() {
        eventsRegistered = true;
    }

    public boolean isEventsRegistered() {
        return eventsRegistered;
    }

    /** The home map is shown again; a page going back may hand arguments to the panel. */
    public void onPageShow(Bundle backwardArgs) {
        lastBackwardArgs = backwardArgs;
        if (backwardArgs != null && backwardArgs.getBoolean("show_car_navi_panel", false)) {
            panelOpen = true;
        }
        showUgcReportButton();
    }

    public Bundle getLastBackwardArgs() {
        return lastBackwardArgs;
    }

    public void setPanelOpen(boolean open) {
        panelOpen = open;
    }

    public boolean isPanelOpen() {
        return panelOpen;
    }

    /** The panel's web content is reloaded the next time the page shows it. */
    public void refreshBraavos() {
        contentStale = true;
    }

    public boolean isContentStale() {
        return contentStale;
    }

    /** @return true when back only closed the open panel */
    public boolean handleBack() {
        if (panelOpen) {
            panelOpen = false;
            return true;
        }
        return false;
    }

    public void onDestroy() {
        panelOpen = false;
        eventsRegistered = false;
    }

    public void destroyView() {
        rootView = null;
        mapLayout = null;
    }
}
