/*
 * Handles a POI detail request by uid, delegating to PoiDetailParser in the controller's current
 * mode; the URL is accepted only with a non-empty uid. execute gathers da_thirdpar, the custom
 * params and param (as ldata) into an extras bundle. It then passes the uid, show type, zoom,
 * those extras, poi_params and the not-add-sug flag to searchPoiDetail.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.parse.PoiDetailParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.ShowParams;

import java.util.Map;

public class PoiDetailApiCommand extends ApiCommand{

    private ShowParams apiModel;

    public PoiDetailApiCommand(String aUrl){
        apiModel = new ShowParams(aUrl);
    }

    @Override
    public boolean canHandle() {
        return !TextUtils.isEmpty(apiModel.getUid());
    }

    @Override
    public void execute(OpenApiController controller) {
        PoiDetailParser poiUidParser = new PoiDetailParser(controller, controller.getMode());
        Bundle extPlas = new Bundle();
        if( apiModel.getParam("da_thirdpar") != null ){
            extPlas.putString("da_thirdpar", apiModel.getParam("da_thirdpar"));
        }
        if (apiModel.getCustomParams().size() > 0) {
            Map<String, String> param = apiModel.getCustomParams();
            // Custom keys are written after da_thirdpar, so a custom da_thirdpar replaces it;
            // ldata is written after them, so param wins over a custom ldata.
            for (String key : param.keySet()) {
                extPlas.putString(key, param.get(key));
            }
        }
        if (!TextUtils.isEmpty(apiModel.getParam("param"))) {
            extPlas.putString("ldata", apiModel.getParam("param"));
        }
        poiUidParser.searchPoiDetail(apiModel.getUid(), apiModel.getShowType(), apiModel.getZoom(),
                extPlas, apiModel.getParam("poi_params"), apiModel.getNotAddSug());
    }
}
