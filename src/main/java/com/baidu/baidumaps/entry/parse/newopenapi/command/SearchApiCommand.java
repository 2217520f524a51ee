/*
 * Runs a keyword POI search through PoiSearchParser in CLEAN_MODE; the URL is accepted only with a
 * non-empty query. execute builds a map of extra params and sets the parser's scope from the
 * search type: a city region, a map bound, or a centre plus radius. It then sets the extras, the
 * open-API flag and the jump target, and calls searchByKeyword after all of these setters.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.PoiSearchParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.NearbySearchParams;

import java.util.HashMap;

public class SearchApiCommand extends ApiCommand{

    private NearbySearchParams apiModel;

    public SearchApiCommand(String aUrl){
        apiModel = new NearbySearchParams(aUrl);
    }

    @Override
    public boolean canHandle() {
        return !TextUtils.isEmpty(apiModel.getQuery());
    }

    @Override
    public void execute(OpenApiController controller) {
        PoiSearchParser poiSearchParser = new PoiSearchParser(controller, EntryUtils.EntryMode.CLEAN_MODE);
        HashMap<String, Object> params = new HashMap<String, Object>();
        String spcSrc = apiModel.getParam("lbs_spec_src");
        if (!TextUtils.isEmpty(spcSrc)) {
            params.put("lbs_spec_src", spcSrc);
        }

        // Written before the custom params, so a custom search_start_src, like a custom
        // lbs_spec_src or da_thirdpar, replaces it.
        params.put("search_start_src", "internal_invoke_openapi");

        if (apiModel.getParam("da_thirdpar") != null) {
            params.put("da_thirdpar",
                    apiModel.getParam("da_thirdpar"));
        }
        if(apiModel.getCustomParams().size()>0){
            try{
                params.putAll(apiModel.getCustomParams());
            }catch(Exception e){
            }
        }

        // The switch has no default, so any other search type sets no scope on the parser; bt and
        // distance written here come after the custom params and override them.
        switch (apiModel.getSearchType()){
            case REGION:
                poiSearchParser.setCityName(apiModel.getRegion());
                params.put("bt", "external_input");
                break;
            case MAP_BOUND:
                poiSearchParser.setSearchBound(apiModel.getMapBound());
                break;
            case CENTER_RADIUS:
                poiSearchParser.setCenterPoint(EntryUtils.toPoint(apiModel.getLocation(), apiModel.getRadius()));
                poiSearchParser.setSearchRadius(apiModel.getRadius());
                // setJumpTo is called again below with the URL's jumpTo value, after this call.
                poiSearchParser.setJumpTo(apiModel.getLocation());
                params.put("distance", apiModel.getRadius());
                break;
        }

        // ldata wins; param is used under the ldata key only when ldata is empty, and either one
        // replaces a custom ldata.
        if (!TextUtils.isEmpty(apiModel.getParam("ldata"))) {
            params.put("ldata",
                    apiModel.getParam("ldata"));
        } else if (!TextUtils.isEmpty(apiModel.getParam("param"))) {
            params.put("ldata",
                    apiModel.getParam("param"));
        }
        poiSearchParser.setExtraParams(params);
        poiSearchParser.setOpenApi(true);
        poiSearchParser.setJumpTo(apiModel.getJumpTo());
        poiSearchParser.searchByKeyword(apiModel.getQuery());
    }
}
