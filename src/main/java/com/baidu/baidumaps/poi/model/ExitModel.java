/*
 * Plain holder for one exit entry that ties a shop to a station and an exit, each by name and uid;
 * ExitListParser fills every field from one JSON item.
 */
package com.baidu.baidumaps.poi.model;

import android.os.Bundle;

import com.baidu.mapframework.app.mvc.ViewModel;

/**
 * 地铁出口信息
 */
public class ExitModel implements ViewModel {

    /**
     * All seven fields start null; when ExitListParser fills them through optString, a missing key
     * becomes an empty string rather than null.
     */
    private String shopName = null;
    private String shopUid = null;
    private String shopType = null;

    private String stationName = null;
    private String stationUid = null;

    private String exitName = null;
    private String exitUid = null;

    /**
     * Both bundle hooks leave the bundle untouched, so none of these fields is written to or read
     * back from a Bundle.
     */
    @Override
    public void saveData(Bundle bundle) {

    }

    @Override
    public void restoreData(Bundle bundle) {

    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopUid() {
        return shopUid;
    }

    public void setShopUid(String shopUid) {
        this.shopUid = shopUid;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationUid() {
        return stationUid;
    }

    public void setStationUid(String stationUid) {
        this.stationUid = stationUid;
    }

    public String getExitName() {
        return exitName;
    }

    public void setExitName(String exitName) {
        this.exitName = exitName;
    }

    public String getExitUid() {
        return exitUid;
    }

    public void setExitUid(String exitUid) {
        this.exitUid = exitUid;
    }
}
