/*
 * Holds the shop entries parsed by ShopListParser; shops stays null unless the response status was
 * 0.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

import java.util.List;

/**
 * 检索商铺Model
 */
public class ShopListResult implements BaseObject {
    public List<StationExitViewModel> shops;

    @Override
    public String toString() {
        return "UtilityCallbackType [shopList=" + shops + "]";
    }

}
