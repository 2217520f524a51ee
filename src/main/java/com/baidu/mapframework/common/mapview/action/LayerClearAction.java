/*
 * Wires the map clear button. A click logs a statistic tagged with the page, posts a
 * HideOverlayEvent carrying the overlay fields, resets the page stack to its root and opens the
 * main map frame page. If the task manager has no root record yet, one for the main map activity
 * and frame page is created first, so the reset has a target. The parent passed in must be a
 * SimpleMapLayout that contains the map_clear button.
 */
package com.baidu.mapframework.common.mapview.action;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.HideOverlayEvent;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.map.BusLineOverlay;
import com.baidu.platform.comapi.map.CalDisOverlay;
import com.baidu.platform.comapi.map.ITSRouteOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.PoiBkgOverlay;
import com.baidu.platform.comapi.map.PoiChildItemOverlay;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;
import com.baidu.platform.comapi.map.PoiIconOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.map.RgcOverlay;
import com.baidu.platform.comapi.map.RouteOverlay;
import com.baidu.platform.comapi.map.TrackRegionItemOverlay;
import com.baidu.platform.comapi.util.BMEventBus;

public class LayerClearAction {

    private ImageButton clearButton;

    private MapGLSurfaceView mapView = null;
    /**
     * Passed to HideOverlayEvent in this order on every click.
     */
    private PoiOverlay poiOverlay = null;
    private PoiBkgOverlay poiBkgOverlay = null;
    private BusLineOverlay busLineOverlay = null;
    private RouteOverlay routeOverlay = null;
    private ITSRouteOverlay itsRouteOverlay = null;
    private CalDisOverlay calDisOverlay = null;
    private RgcOverlay rgcOverlay = null;
    private PoiDynamicMapOverlay poiDynamicMapOverlay = null;
    private PoiChildItemOverlay poiChildItemOverlay = null;
    private PoiIconOverlay poiIconOverlay = null;
    private TrackRegionItemOverlay trackRegionItemOverlay = null;

    private SimpleMapLayout mapLayout;

    public LayerClearAction(ViewGroup parent) {
        clearButton = (ImageButton) parent.findViewById(R.id.map_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClearClick(v);
            }
        });

        // The cast throws if the parent is not a SimpleMapLayout, and it runs after the listener
        // is already set.
        mapLayout = (SimpleMapLayout) parent;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no layout space.
     */
    public void setClearButtonVisible(boolean show) {
        clearButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void onClearClick(View v) {
        // The statistic key is prefixed with the current page tag.
        ControlLogStatistics.getInstance().addLog(mapLayout.getPageTag() + ".cleanMapButton");

        BMEventBus.getInstance().post(new HideOverlayEvent(poiOverlay, poiBkgOverlay, busLineOverlay, routeOverlay,
                itsRouteOverlay, calDisOverlay, rgcOverlay, poiDynamicMapOverlay, poiChildItemOverlay, poiIconOverlay,
                trackRegionItemOverlay));

        HistoryRecord root = TaskManagerFactory.getTaskManager().getRootRecord();

        String mapsActivityName = "com.baidu.baidumaps.MapsActivity";
        String mapFramePageName = "com.baidu.baidumaps.base.MapFramePage";

        // The new root record's signature is generated from the task manager's context.
        if (root == null) {

            HistoryRecord record = new HistoryRecord(mapsActivityName, mapFramePageName);
            record.taskSignature = HistoryRecord.genSignature(TaskManagerFactory.getTaskManager().getContext());
            TaskManagerFactory.getTaskManager().setRootRecord(record);

        }

        // The stack is reset to the root record first, then the map frame page is opened on top of
        // it.
        TaskManagerFactory.getTaskManager().resetToRootRecord();
        TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContext(),
                mapFramePageName);
    }
}
