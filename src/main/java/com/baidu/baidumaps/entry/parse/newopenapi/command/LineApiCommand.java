/*
 * Turns an open-API URL carrying a name and a region into a keyword POI search. canHandle needs
 * both a non-empty name and a non-empty region string. execute tags the search source, copies
 * da_thirdpar and any custom parameters into the extras, and hands them to a PoiSearchParser in
 * clean mode, which searches the name with the region set as its city.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.PoiSearchParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.RegionNameParams;

import java.util.HashMap;

public class LineApiCommand extends ApiCommand {
    private RegionNameParams urlParams;

    public LineApiCommand(String url) {
        urlParams = new RegionNameParams(url);
    }

    @Override
    public boolean canHandle() {
        return !TextUtils.isEmpty(urlParams.getName()) && !TextUtils.isEmpty(urlParams.parseCustomParams());
    }

    @Override
    public void execute(OpenApiController controller) {
        HashMap<String, Object> extraParams = new HashMap<>();
        extraParams.put("search_start_src", "internal_invoke_openapi");
        if (urlParams.getParam("da_thirdpar") != null) {
            extraParams.put("da_thirdpar", urlParams.getParam("da_thirdpar"));
        }
        if (urlParams.getCustomParams().size() > 0) {
            try {
                // putAll runs last, so a custom entry with the same key replaces search_start_src
                // or da_thirdpar; an exception here is swallowed and the search still runs.
                extraParams.putAll(urlParams.getCustomParams());
            } catch (Exception e) {
            }
        }
        // 进行关键字检索
        PoiSearchParser poiSearch = new PoiSearchParser(controller, EntryUtils.EntryMode.CLEAN_MODE);
        poiSearch.setCityName(urlParams.parseCustomParams());
        poiSearch.setExtraParams(extraParams);
        poiSearch.searchByKeyword(urlParams.getName());
    }
}
