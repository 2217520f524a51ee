/*
 * Starts a route search from a URL that is always accepted. The bundle comes from
 * TypeActionParams, and the route type is mapped from the type parameter. The search controller is
 * reset to my-location parameters before gotoRoute opens the route.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.RouteHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.TypeActionParams;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;

public class RoutePageCommand extends ApiCommand {

    TypeActionParams apiModel;

    public RoutePageCommand(String aUrl) {
        apiModel = new TypeActionParams(aUrl);
    }

    @Override
    public boolean canHandle() {
        return true;
    }

    @Override
    public void execute(OpenApiController controller) {
        final Bundle bundle = apiModel.getBundle();
        RouteHandler pageRedirector = new RouteHandler(controller, EntryUtils.EntryMode.MAP_MODE);
        // The reset runs before gotoRoute, so the search controller already holds my-location
        // based parameters when the route is opened.
        RouteSearchController.getInstance().resetParamWithMyLocation();
        pageRedirector.gotoRoute(getRouteType(), bundle, false);
    }

    // 0: car, 1: bus, 2: walk, 3: ride
    public int getRouteType() {
        String type = apiModel.getType();
        // Starts at 0 (car), so a missing, null or unknown type such as "train" gives 0; calling
        // equals on the literal avoids a NullPointerException when type is null.
        int routeType = 0;
        if ("walk".equals(type)) {
            routeType = 2;
        } else if ("car".equals(type)) {
            routeType = 0;
        } else if ("bus".equals(type)) {
            routeType = 1;
        } else if ("ride".equals(type)) {
            routeType = 3;
        }
        return routeType;
    }
}
