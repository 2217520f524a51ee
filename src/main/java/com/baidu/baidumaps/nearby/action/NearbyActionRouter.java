/*
 * Routes a nearby tab's action, a NearbyTab.Action, to its destination through one instance
 * created by a lazy holder class. routeAction checks the location first, then connectivity. When
 * offline, it opens the no-network URL or shows a toast; when online, it calls dispatchAction.
 * dispatchAction sends COMPONENT schemes to the component dispatcher and BROWSER schemes to a web
 * page. Every other type goes through the open-API URL handler, which adds map bounds to bare
 * place searches.
 */
package com.baidu.baidumaps.nearby.action;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.nearby.bar.model.NearbyTab;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.poi.utils.PoiPageNavigator;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;

public class NearbyActionRouter {
    private static final String LOCATION_UNAVAILABLE_MSG = "暂时无法获取您的位置";

    private static class ActionRouterHolder {
        static final NearbyActionRouter INSTANCE = new NearbyActionRouter();
    }

    public static NearbyActionRouter getInstance() {
        return ActionRouterHolder.INSTANCE;
    }

    public void routeAction(NearbyTab.Action action) {
        // Because of the short-circuit, shouldBlock and its SEARCH toast are reached only without
        // a valid location; a null action or type returns true and stops here.
        if (LocationManager.getInstance().isLocationValid() || !shouldBlock(action)) {
            // When offline, openFallbackUrl runs before any type check, and it does nothing for a
            // null action.
            if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getAppContext())) {
                openFallbackUrl(action);
            } else if (action != null && action.type != null) {
                dispatchAction(action);
            }
        }
    }

    /**
     * Returns true, which blocks, for a null action, a null type, and SEARCH after its toast; any
     * other type is let through without a location.
     */
    private boolean shouldBlock(NearbyTab.Action action) {
        boolean result = true;
        if (action != null && action.type != null) {
            if (action.type == NearbyTab.ActionType.SEARCH) {
                MToast.show(TaskManagerFactory.getTaskManager().getContext(), LOCATION_UNAVAILABLE_MSG);
            } else {
                result = false;
            }
        }
        return result;
    }

    private void openFallbackUrl(NearbyTab.Action action) {
        if (action != null) {
            String url;
            // nonet wins when it is non-empty; otherwise scheme is used.
            if (TextUtils.isEmpty(action.nonet)) {
                url = action.scheme;
            } else {
                url = action.nonet;
            }
            if ("current_handle".equals(url)) {
                MToast.show(TaskManagerFactory.getTaskManager().getContext(), "网络未连接，请稍后再试");
            } else {
                OpenApiUrlHandler parser = new OpenApiUrlHandler(new ActivityEntry(TaskManagerFactory.getTaskManager().getContainerActivity()));
                parser.handleUrl(url);
            }
        }
    }

    private void dispatchAction(NearbyTab.Action action) {
        if (NearbyTab.ActionType.COMPONENT == action.type) {
            // A false result from dispatchUrl means the scheme was not handled, so backup opens as
            // a web page instead.
            if (!PoiComponentDispatcher.getInstance().dispatchUrl(action.scheme)) {
                PoiPageNavigator.openWebPage(action.backup, null, TaskManagerFactory.getTaskManager().getContext());
            }
        } else if (NearbyTab.ActionType.BROWSER == action.type) {
            PoiPageNavigator.openWebPage(action.scheme, null, TaskManagerFactory.getTaskManager().getContext());
        } else {
            openUrlWithBounds(action.scheme);
        }
    }

    /**
     * Adds the visible map area only to place/search URLs that contain none of "bounds", "region"
     * or "location". Example: with the map's lower-left corner at (x1, y1) and upper-right corner
     * at (x2, y2), the URL ends in "&bounds=y1,x1,y2,x2&coord_type=bd09mc". A null mUrlString
     * throws from the StringBuilder constructor.
     */
    private void openUrlWithBounds(String mUrlString) {
        StringBuilder url = new StringBuilder(mUrlString);
        if (mUrlString.contains("place/search") && !mUrlString.contains("bounds")
                && !mUrlString.contains("region") && !mUrlString.contains("location")) {
            MapBound mapBound = MapInfoProvider.getMapInfo().getMapBound();
            url.append("&").append("bounds").append("=")
                    .append(mapBound.leftBottomPt.getDoubleY()).append(",")
                    .append(mapBound.leftBottomPt.getDoubleX()).append(",")
                    .append(mapBound.rightTopPt.getDoubleY()).append(",")
                    .append(mapBound.rightTopPt.getDoubleX()).append("&coord_type=")
                    .append("bd09mc");
        }
        OpenApiUrlHandler parser = new OpenApiUrlHandler(new ActivityEntry(TaskManagerFactory.getTaskManager().getContainerActivity()));
        parser.handleUrl(url.toString());
    }
}
