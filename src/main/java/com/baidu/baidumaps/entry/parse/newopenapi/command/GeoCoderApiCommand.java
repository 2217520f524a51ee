/*
 * Handles geocoding and reverse geocoding requests from the open API. canHandle accepts a URL that
 * yields either a non-empty search string or a location. execute switches on the parsed type. A
 * geocode request becomes a POI search carrying the search string and extra parameters. A reverse
 * geocode request applies the zoom and opens PoiDetailMapPage at the location's integer
 * coordinates.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.util.BundleUtils;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.PoiSearchParser;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.GeocodeParams;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 地图 API 数据搜索 处理
 */
public class GeoCoderApiCommand extends ApiCommand {

    private GeocodeParams parser;

    public GeoCoderApiCommand(String aUrl) {
        parser = new GeocodeParams(aUrl);
    }

    /**
     * 判断是否可以处理
     */
    @Override
    public boolean canHandle() {
        return !TextUtils.isEmpty(parser.parseCustomParams()) || parser.getLocation() != null;
    }

    /**
     * 统一处理API请求
     */
    @Override
    public void execute(OpenApiController aController) {
        Bundle bundle = new Bundle();

        // Any type other than the two handled here does nothing.
        switch (parser.getType()) {
            case GEO_CODER_TYPE: {
                bundle.putString("search_key", parser.parseCustomParams());
                bundle.putBoolean("from_openapi", true);
                Map<String, String> extParams = new HashMap<String, String>();
                // da_thirdpar is copied first, so custom params holding the same key overwrite it
                // in putAll.
                if (!TextUtils.isEmpty(parser.getParam("da_thirdpar"))) {
                    extParams.put("da_thirdpar", parser.getParam("da_thirdpar"));
                }
                if (parser.getCustomParams().size() > 0) {
                    try {
                        // An exception from putAll is swallowed, keeping the keys already copied.
                        extParams.putAll(parser.getCustomParams());
                    } catch (Exception e) {
                    }
                }
                // The cast holds because HashMap is Serializable.
                bundle.putSerializable("ext_params", (Serializable) extParams);
                PoiSearchParser searchParser = new PoiSearchParser(aController, EntryUtils.EntryMode.CLEAN_MODE);
                searchParser.searchWithBundle(bundle);
                break;
            }
            case REVERSE_GEO_CODER_TYPE: {
                PageHandler redirector = new PageHandler(aController, EntryUtils.EntryMode.CLEAN_MODE);
                // The zoom is applied to the map and also stored in the bundle as map_level.
                ApiUtils.applyZoom(parser.getZoom());
                BundleUtils.putValue(bundle, "map_level", parser.getZoom());
                bundle.putInt("index", 0);
                bundle.putInt("poi_x", parser.getLocation().getIntX());
                bundle.putInt("poi_y", parser.getLocation().getIntY());
                bundle.putBoolean("from_geo", true);
                redirector.openPage(PoiDetailMapPage.class, bundle);
                break;
            }
            default:
                break;
        }
    }

}
