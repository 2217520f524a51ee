/*
 * Shows a single indoor route on the map with a text banner, and keeps the highlight, zoom and
 * banner in step with the floor the map is showing. onCreate loads the route through
 * IndoorDetailMapController. When that fails, noRouteData makes onCreateView, onViewCreated and
 * onDestroy skip all view setup, event registration and teardown. With data, the first step is
 * highlighted, the camera fits every step, and the map is asked to show that step's floor and
 * building. Floor events from both event buses then re-filter the steps through filterStepsByFloor
 * and refresh the highlight and banner through showInstruction.
 */
package com.baidu.baidumaps.route.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.indoor.IndoorLocationUtils;
import com.baidu.baidumaps.indoor.IndoorState;
import com.baidu.baidumaps.route.detail.IndoorDetailMapController;
import com.baidu.baidumaps.route.util.RouteMapController;
import com.baidu.entity.pb.IndoorNavi;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.beans.map.FloorChangeEvent;
import com.baidu.mapframework.common.beans.map.IndoorFloorEvent;
import com.baidu.mapframework.common.beans.map.SetCurFloorToViewEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.util.BMEventBus;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

public class IndoorRouteDetailPage extends BasePage implements View.OnClickListener, BMEventBus.OnEvent {
    private static final String TAG = IndoorRouteDetailPage.class.getName();
    private static final double SECONDS_PER_MINUTE = 60.0;
    private TextView instructionText;
    private ImageView instructionIcon;
    private IndoorDetailMapController routeDataManager;
    /**
     * Set once in onCreate to true when loadRoute reports failure; each later lifecycle step
     * checks it before touching route views or the event buses.
     */
    private boolean noRouteData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routeDataManager = new IndoorDetailMapController();
        noRouteData = !routeDataManager.loadRoute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (!noRouteData) {
            // Without route data the view from super is returned unchanged, so the route layout's
            // ids are never looked up.
            view = inflater.inflate(R.layout.route_result_indoor_detail_map, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!noRouteData) {
            instructionText = (TextView) view.findViewById(R.id.instruction_text);
            instructionIcon = (ImageView) view.findViewById(R.id.instruction_icon);

            view.findViewById(R.id.title_bar_back).setOnClickListener(this);
            // Step 0 drives the first highlight and the floor the map switches to, while zoom and
            // banner get the whole list; with the whole list showInstruction always prints the
            // whole-route summary, because its per-step branch needs a one-element list from a
            // route with more than one step.
            IndoorNavi.Routes.Legs.Steps step = routeDataManager.legs.getSteps(0);
            routeDataManager.highlightSteps(Collections.singletonList(step));
            routeDataManager.zoomToSteps(routeDataManager.legs.getStepsList());
            showInstruction(routeDataManager.legs.getStepsList());
            BMEventBus.getInstance().post(new SetCurFloorToViewEvent(step.getFloorid(), step.getBuildingid()));

            // The page is registered on both buses here, and onDestroy unregisters it from both
            // under the same noRouteData check, so the registrations stay paired.
            EventBus.getDefault().register(this);
            BMEventBus.getInstance().regist(this, IndoorFloorEvent.class, FloorChangeEvent.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // BLE indoor location starts only while finding the car; onPause clears that flag, so
        // after a pause a later resume does not restart it unless the flag is set again elsewhere.
        if (IndoorState.getInstance().isFindingCar()) {
            IndoorLocationUtils.tryStartBleIndoor();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        IndoorState.getInstance().setFindingCar(false);
        IndoorLocationUtils.stopBleIndoor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!noRouteData) {
            RouteMapController.getInstance().resetRouteOverlays();
            RouteMapController.getInstance().removeItemOverlay();
            EventBus.getDefault().unregister(this);
            BMEventBus.getInstance().unregist(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id) {
            case R.id.title_bar_back:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(Object event) {
        // BMEventBus delivers only the two classes registered in onViewCreated; each is forwarded
        // to the matching main-thread handler, and any other event is ignored.
        if(event instanceof IndoorFloorEvent) {
            onEventMainThread((IndoorFloorEvent)event);
        }else if(event instanceof FloorChangeEvent) {
            onEventMainThread((FloorChangeEvent)event);
        }
    }

    public void onEventMainThread(FloorChangeEvent event) {
        // If reading the focused indoor building throws, curBuildingId stays null and is passed to
        // filterStepsByFloor as null.
        String curBuildingId = null;
        try {
            curBuildingId = MapViewFactory.getInstance().getMapView()
                    .getController().getFocusedBaseIndoorMapInfo().getBuildingId();
        } catch(Exception e) {

        }
        List<IndoorNavi.Routes.Legs.Steps> steps = routeDataManager.filterStepsByFloor(
                event.currentFloorStr, curBuildingId);
        routeDataManager.highlightSteps(steps);
        // Unlike the IndoorFloorEvent handler, a floor change also re-zooms the map to the
        // filtered steps.
        routeDataManager.zoomToSteps(steps);
        showInstruction(steps);
    }

    public void onEventMainThread(IndoorFloorEvent event) {
        List<IndoorNavi.Routes.Legs.Steps> steps;
        // When the indoor UI is hidden, the whole route is highlighted again instead of one
        // floor's steps.
        if (event.isShowUi) {
            steps = routeDataManager.filterStepsByFloor(
                    event.indoorMapInfo.getFloorId(), event.indoorMapInfo.getBuildingId());
        } else {
            steps = routeDataManager.legs.getStepsList();
        }
        routeDataManager.highlightSteps(steps);
        showInstruction(steps);
    }

    private void showInstruction(List<IndoorNavi.Routes.Legs.Steps> steps) {
        // Per-step text appears only when exactly one step is in view and the route has more than
        // one step; a null or multi-step list falls through to the whole-route summary.
        if (steps != null && steps.size() == 1 && routeDataManager.legs.getStepsCount() > 1) {
            IndoorNavi.Routes.Legs.Steps step = steps.get(0);
            instructionText.setText("分段：" + step.getInstructions());
        } else {
            // Seconds are turned into whole minutes rounded up: a duration of 125 gives 125 / 60 =
            // 2.08, shown as 3 minutes, followed by the leg distance in metres.
            instructionText.setText("全程：预估" + (int) Math.ceil(routeDataManager.legs.getDuration() / SECONDS_PER_MINUTE)
                    + "分钟（" + routeDataManager.legs.getDistance() + "米）");
        }
    }
}
