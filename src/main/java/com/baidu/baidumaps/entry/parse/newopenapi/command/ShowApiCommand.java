/*
 * Shows a map view described by the URL. It first applies the traffic setting, then opens
 * MapFramePage in CLEAN_MODE with either a map bound or a centre point plus zoom level. The URL is
 * accepted only when a show type was parsed.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.MapViewParams;
import com.baidu.platform.comapi.basestruct.Point;

public class ShowApiCommand extends ApiCommand{

    private MapViewParams apiModel;

    public ShowApiCommand(String aUrl){
        apiModel = new MapViewParams(aUrl);
    }

    @Override
    public boolean canHandle() {
        return apiModel.getShowType() != null;
    }

    @Override
    public void execute(OpenApiController controller) {

        ApiUtils.setTraffic(apiModel.getTraffic());
        final Bundle bundle = new Bundle();
        // canHandle must have returned true first, since switching on a null show type throws a
        // NullPointerException; MAP_BOUND fills "bound", ZOOM_POINT fills ptx, pty and level, and
        // any other value leaves the bundle empty.
        switch (apiModel.getShowType()){
            case MAP_BOUND:
                bundle.putSerializable("bound", apiModel.getMapBound());
                break;
            case ZOOM_POINT:
                Point point = apiModel.getCenter();
                bundle.putInt("ptx",point.getIntX());
                bundle.putInt("pty",point.getIntY());
                bundle.putInt("level",apiModel.getZoom());
                break;
        }


        PageHandler redirector = new PageHandler(controller, EntryUtils.EntryMode.CLEAN_MODE);
        redirector.openPage(MapFramePage.class, bundle);

    }
}
