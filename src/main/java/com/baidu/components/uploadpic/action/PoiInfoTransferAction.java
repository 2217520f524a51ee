/*
 * Builds a GET request to the POI info transfer path that carries the shop id as an encoded query
 * parameter, with caching turned off.
 */
package com.baidu.components.uploadpic.action;

public class PoiInfoTransferAction extends BaseAction {

    private String actionUrl = "";

    public PoiInfoTransferAction() {
        super("", ActionPaths.poiInfoPaths[0]);
        actionUrl = baseUrl + ActionPaths.poiInfoPaths[1];
        setCacheMinutes(0);
        setUrl(actionUrl);
    }

    public void setShopId(String shopID) {
        putUrlParam("shopId", shopID);
    }

}
