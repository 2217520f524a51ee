/*
 * Shows a single marked place on the POI detail map page from an open-API URL. canHandle accepts
 * the URL only when its point parses as valid and it has a non-empty title. execute records
 * traffic for the description, packs title, address, status, uid, rating, price, map level and the
 * point's integer coordinates into a Bundle, and opens PoiDetailMapPage through a PageHandler in
 * clean mode.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.util.BundleUtils;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.PoiParams;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;

public class MarkerApiCommand extends ApiCommand {
    private PoiParams urlParams;

    public MarkerApiCommand(String url) {
        urlParams = new PoiParams(url);
    }

    @Override
    public boolean canHandle() {
        return ApiUtils.isValidPoint(urlParams.parseCustomParams())
                && !TextUtils.isEmpty(urlParams.getTitle());
    }

    @Override
    public void execute(OpenApiController controller) {
        ApiUtils.recordTraffic(urlParams.getDescription());
        Bundle bundle = new Bundle();
        BundleUtils.putValue(bundle, "poi_name", urlParams.getTitle());
        BundleUtils.putValue(bundle, "poi_addr", urlParams.getContent());
        BundleUtils.putValue(bundle, "page_status", urlParams.getStatus());
        BundleUtils.putValue(bundle, "uid", urlParams.getUid());
        // 实时路况
        BundleUtils.putValue(bundle, "traffic", urlParams.getDescription());
        // 地点评级
        BundleUtils.putValue(bundle, "place_rate", urlParams.getLevel());
        // 地点价格
        BundleUtils.putValue(bundle, "price", urlParams.getPrice());
        // 地图展示级别
        BundleUtils.putValue(bundle, "map_level", urlParams.getFlag());
        bundle.putInt("index", 0);
        // POI的坐标
        bundle.putInt("poi_x", urlParams.parseCustomParams().getIntX());
        // Both coordinates come from separate calls to parseCustomParams, which canHandle has
        // already required to yield a valid point.
        bundle.putInt("poi_y", urlParams.parseCustomParams().getIntY());
        // POI页半屏or全屏展示
        if ("bottom".equals(urlParams.getStatus())) {
            // Only the exact status "bottom" asks for the half-screen panel; any other status,
            // null included, leaves poidmpstatus unset.
            bundle.putString("poidmpstatus", "panel");
        }
        // 直接展示POI详情页
        PageHandler pageHandler = new PageHandler(controller, EntryUtils.EntryMode.CLEAN_MODE);
        // The bundle goes straight to the detail page; no search is made.
        pageHandler.openPage(PoiDetailMapPage.class, bundle);
    }

}
