/*
 * Opens real-time bus information from an open-API URL. BusLineParams parses the line, city and
 * station, and canHandle returns its parseCustomParams result. execute packs extra fields into a
 * Bundle, then hands everything to RealtimeBusParser in clean mode.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.RealtimeBusParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.BusLineParams;

import java.util.Map;

/**
 * @ClassName BRouteApiCommand
 */

public class BRouteApiCommand extends ApiCommand {

    private BusLineParams busLineParams;

    public BRouteApiCommand(String aUrl) {
        busLineParams = new BusLineParams(aUrl);
    }

    @Override
    public boolean canHandle() {

        return busLineParams.parseCustomParams();
    }

    @Override
    public void execute(OpenApiController aController) {

        // 添加扩展字段
        Bundle bundle = new Bundle();
        //da信息
        if (busLineParams.getParam("da_thirdpar") != null) {
            bundle.putString("da_thirdpar", busLineParams.getParam("da_thirdpar"));
        }

        // Custom params are copied after da_thirdpar, so a custom key with the same name
        // overwrites it; an empty map adds nothing.
        if (busLineParams.getCustomParams().size() > 0) {
            Map<String, String> extParams = busLineParams.getCustomParams();
            for (String key : extParams.keySet()) {
                bundle.putString(key, extParams.get(key));
            }
        }

        // RealtimeBusParser
        RealtimeBusParser bRouteParser = new RealtimeBusParser(aController, EntryUtils.EntryMode.CLEAN_MODE);
        // Line uid, city id and station id go as separate arguments, and the Bundle carries only
        // the extras.
        bRouteParser.handleRealtimeBusPush(busLineParams.getLineUid(), busLineParams.getCityId(),
                busLineParams.getStationId(), bundle);
    }

}
