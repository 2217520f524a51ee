/*
 * On creation, shows the MyMap overlay only when the latest history record is one of five
 * map-related pages, and the travel-assistant overlay only when it is the map frame page, then
 * creates and starts a FavouriteLayerAction. On destruction both overlays are made visible again
 * and the favourite action is destroyed. Pages are matched by comparing class names with the
 * record's pageName, and a null record hides both overlays.
 */
package com.baidu.mapframework.common.mapview.action;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.bubble.MyMapController;
import com.baidu.baidumaps.bubble.MyMapPage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.travelmap.TravelExplorerPage;
import com.baidu.baidumaps.ugc.travelassistant.overlay.TravelAssistantMapController;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.util.acd.Stateful;

public class MyMapLayerAction implements Stateful {
    private FavouriteLayerAction favouriteLayerAction = null;

    @Override
    public void onStateCreate() {

        MyMapController.getInstance().setOverlayVisible(
                isMapRelatedPageOnTop());
        TravelAssistantMapController.getInstance().setOverlayVisible(
                isMapPageOnTop());
        // A new favourite action is created on each onStateCreate, and onStateDestroy tears down
        // the latest one.
        favouriteLayerAction = new FavouriteLayerAction();
        favouriteLayerAction.onStateCreate();
    }

    @Override
    public void onStateDestroy() {
        // The overlays are restored to visible whatever page is on top.
        MyMapController.getInstance().setOverlayVisible(true);
        TravelAssistantMapController.getInstance().setOverlayVisible(true);
        if (favouriteLayerAction != null) {
            favouriteLayerAction.onStateDestroy();
        }
    }

    private boolean isMapPageOnTop() {
        HistoryRecord current = TaskManagerFactory.getTaskManager()
                .getLatestRecord();
        // True only for the map frame page itself, which is narrower than isMapRelatedPageOnTop.
        return current != null
                && MapFramePage.class.getName().equals(current.pageName);
    }

    private boolean isMapRelatedPageOnTop() {
        HistoryRecord current = TaskManagerFactory.getTaskManager()
                .getLatestRecord();
        return current != null
                && (MapFramePage.class.getName().equals(current.pageName)
                || PoiListPage.class.getName().equals(current.pageName)
                || PoiDetailMapPage.class.getName().equals(current.pageName)
                || TravelExplorerPage.class.getName().equals(current.pageName)
                || MyMapPage.class.getName().equals(current.pageName));
    }

}
