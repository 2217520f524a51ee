/*
 * Carries out the action behind a tapped nearby material, held in an
 * EnjoyMaterial.EnjoyActionInfo, through one shared instance created by a lazy holder class.
 * handleAction is the only public entry point. It checks the location first, then the network,
 * then hands off to dispatchAction, which picks a target by action type. When offline, it opens
 * the action's no-network URL, or its scheme, instead. When online, it sends the action to a
 * component, a web page or the open-API URL handler, and a search URL that names no area gets the
 * current map bounds added.
 */
package com.baidu.baidumaps.nearby.action;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.nearby.enjoy.EnjoyMaterial;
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

public class NearbyActionHandler {
    private static final String LOCATION_UNAVAILABLE_MSG = "暂时无法获取您的位置";

    private static class ActionHandlerHolder {
        static final NearbyActionHandler INSTANCE = new NearbyActionHandler();
    }

    public static NearbyActionHandler getInstance() {
        return ActionHandlerHolder.INSTANCE;
    }

    public void handleAction(EnjoyMaterial.EnjoyActionInfo action) {
        // shouldBlock runs only when the location is not valid, so its SEARCH toast appears only
        // then; a null action or null type is also stopped there.
        if (LocationManager.getInstance().isLocationValid() || !shouldBlock(action)) {
            // The network check comes before the null check, so with a valid location an offline
            // call reaches openFallbackUrl even when the type is null.
            if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getAppContext())) {
                openFallbackUrl(action);
            } else if (action != null && action.actionType != null) {
                dispatchAction(action);
            }
        }
    }

    private boolean shouldBlock(EnjoyMaterial.EnjoyActionInfo action) {
        boolean result = true;
        if (action != null && action.actionType != null) {
            if (action.actionType == EnjoyMaterial.EnjoyActionType.SEARCH) {
                MToast.show(TaskManagerFactory.getTaskManager().getContext(), LOCATION_UNAVAILABLE_MSG);
            } else {
                result = false;
            }
        }
        return result;
    }

    private void openFallbackUrl(EnjoyMaterial.EnjoyActionInfo action) {
        if (action != null) {
            String url;
            // A null or empty actionNonet falls back to actionScheme.
            if (TextUtils.isEmpty(action.actionNonet)) {
                url = action.actionScheme;
            } else {
                url = action.actionNonet;
            }
            // The literal "current_handle" shows a no-network toast instead of being passed to the
            // URL handler.
            if ("current_handle".equals(url)) {
                MToast.show(TaskManagerFactory.getTaskManager().getContext(), "网络未连接，请稍后再试");
            } else {
                OpenApiUrlHandler parser = new OpenApiUrlHandler(new ActivityEntry(
                        TaskManagerFactory.getTaskManager().getContainerActivity()));
                parser.handleUrl(url);
            }
        }
    }

    /**
     * Reached only with a non-null action and type. A COMPONENT scheme that the dispatcher rejects
     * opens actionBackup as a web page instead, and any type other than COMPONENT and BROWSER goes
     * to openUrlWithBounds.
     */
    private void dispatchAction(EnjoyMaterial.EnjoyActionInfo action) {
        if (EnjoyMaterial.EnjoyActionType.COMPONENT == action.actionType) {
            if (!PoiComponentDispatcher.getInstance().dispatchUrl(action.actionScheme)) {
                PoiPageNavigator.openWebPage(action.actionBackup, null,
                        TaskManagerFactory.getTaskManager().getContext());
            }
        } else if (EnjoyMaterial.EnjoyActionType.BROWSER == action.actionType) {
            PoiPageNavigator.openWebPage(action.actionScheme, null,
                    TaskManagerFactory.getTaskManager().getContext());
        } else {
            openUrlWithBounds(action.actionScheme);
        }
    }

    /**
     * mUrlString must be non-null. The checks are plain substring tests, so "location" anywhere in
     * the URL skips the bounds. Example: ".../place/search?query=x" gains
     * "&bounds=lbY,lbX,rtY,rtX&coord_type=bd09mc", with Y before X for each corner. The separator
     * is always "&", so the URL is expected to carry a query already.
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
        OpenApiUrlHandler parser = new OpenApiUrlHandler(new ActivityEntry(
                TaskManagerFactory.getTaskManager().getContainerActivity()));
        parser.handleUrl(url.toString());
    }
}
