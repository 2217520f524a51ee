/*
 * Handles taps on the POI detail map. Each click callback asks the shared PoiDetailMapController
 * to build a Bundle of arguments, opens PoiDetailMapPage through the task manager, and records
 * statistics. Some personal-map points open MyMapPage instead. Every callback that uses the
 * controller checks it for null first and then does nothing of its own. After each finished map
 * animation, it asks the controller for a background POI search unless the controller's state
 * holder says to skip it.
 */
package com.baidu.baidumaps.poi.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.baidumaps.bubble.BubbleType;
import com.baidu.baidumaps.bubble.MapPoiHelper;
import com.baidu.baidumaps.bubble.MyMapPage;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.search.PoiDetailMapController;
import com.baidu.baidumaps.poi.utils.PoiDetailLoader;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.List;

public class PoiMapClickHandler extends StreetRoadClickListener {

    /**
     * Supplies the navigation arguments, the uid list, the current POI result and the state flags
     * read below; it may be null.
     */
    private final PoiDetailMapController controller;
    /**
     * Taken from the task manager once, at construction, and reused for every navigateTo call made
     * with it.
     */
    private Context context;
    private static final boolean ENABLED = true;
    /**
     * Used only to load event-POI details; when it is null, onClickedOPPoiEventMapObj does
     * nothing.
     */
    private final DefaultMapLayout mapLayout;

    public PoiMapClickHandler(PoiDetailMapController controller, DefaultMapLayout mapLayout) {
        this.controller = controller;
        this.context = TaskManagerFactory.getTaskManager().getContext();
        this.mapLayout = mapLayout;
    }

    @Override
    public void onClickedPoiObj(final List<MapObj> mapObjs) {
        if (mapObjs != null && !mapObjs.isEmpty()) {
            final MapObj obj = mapObjs.get(0);
            if(controller != null){
                Bundle args = controller.buildArgsFromMapObjs(mapObjs);
                MapPoiHelper.logPoiClick(obj.dynamicSrc, obj.layer_id, true);
                // When the state holder asks for it, the controller's uid list is attached under
                // pb_data_list.
                if (controller.getStateHolder().needPbDataList) {
                    args.putStringArrayList("pb_data_list", controller.poiUids);
                }
                // uid stays empty unless the source is 9 (home uid) or 11 (company uid). An empty
                // uid sends sources 9 to 12 to MyMapPage: source 10 never sets uid, so it always
                // goes there, while source 9 goes there only when no home uid is stored.
                String uid = "";
                if (obj.dynamicSrc == 9) {
                    uid = ShortcutManager2.getInstance().getHomeUid();
                } else if (obj.dynamicSrc == 11) {
                    uid = ShortcutManager2.getInstance().getCompanyUid();
                }
                if (args != null) {
                    if (TextUtils.isEmpty(uid) && (obj.dynamicSrc == 11 || obj.dynamicSrc == 9 || obj.dynamicSrc == 10 || obj.dynamicSrc == 12)) {
                        // Removes the sticky BubbleType event first. The controller-built
                        // arguments are then replaced by a fresh Bundle holding only the tapped
                        // point's data.
                        BMEventBus.getInstance().removeStickyEvent(BubbleType.class);
                        args = new Bundle();
                        args.putInt("my_map", obj.dynamicSrc);
                        // The regex \\\\ matches one backslash, so every backslash is stripped
                        // from the label; for example, a\b becomes ab.
                        args.putString("poi_name", obj.strText.replaceAll("\\\\", ""));
                        args.putInt("poi_x", obj.geoPt.getIntX());
                        args.putInt("poi_y", obj.geoPt.getIntY());
                        args.putInt("node_type", obj.nType);
                        args.putBoolean("from_map", true);
                        args.putBoolean("is_from_detailpage", false);
                        TaskManagerFactory.getTaskManager().navigateTo(mContext, MyMapPage.class.getName(), args);
                    } else {
                        args.putBoolean("accClickMoreShow", controller.isInside);
                        // The current time in milliseconds is passed as the extra argument, as in
                        // the other handlers that open PoiDetailMapPage.
                        TaskManagerFactory.getTaskManager().navigateTo(context, PoiDetailMapPage.class.getName(), String.valueOf(System.currentTimeMillis()), args);
                    }
                }

                // Logging depends on nType. Types 4 and 3 record the uid and the state holder's
                // plType under different log names, 5000 logs only when it carries an ad log, and
                // other types log nothing here.
                if (obj.nType == 4) {
                    StatisticsManager.getInstance().addArg("uid", obj.strUid);
                    StatisticsManager.getInstance().addArg("pltype", controller.getStateHolder().plType);
                    StatisticsManager.getInstance().addLog("map_bkpoi_click");
                } else if (obj.nType == 3) {
                    StatisticsManager.getInstance().addArg("uid", obj.strUid);
                    StatisticsManager.getInstance().addArg("pltype", controller.getStateHolder().plType);
                    StatisticsManager.getInstance().addLog("map_waterpoi_click");
                    PoiResult poiresult = controller.getCurrentPoiResult();
                    if (poiresult != null) {
                        int count = poiresult.getContentsCount();
                        // nIndex is checked against the content count before getContents, so an
                        // index past the current result adds no log.
                        if (obj.nIndex < count) {
                            PoiResult.Contents poiInfo = poiresult.getContents(obj.nIndex);
                            if (poiInfo != null && poiInfo.getFatherSon() == 1) {//点击父点或子点打点
                                ControlLogStatistics.getInstance().addLog("par_node_click");
                            }
                        }
                    }
                } else if (obj.nType == 5000) {
                    if (!TextUtils.isEmpty(obj.adLog)){
                        ControlLogStatistics.getInstance().addArg("adver_log", obj.adLog);
                        ControlLogStatistics.getInstance().addLog("dynamic_map_poi_advert_click");
                    }
                }
            }
        }
    }

    @Override
    protected void onPoiMarkerClick(MapObj mapObj) {
        if(controller != null){
            Bundle args = controller.buildMapArgs(mapObj);
            TaskManagerFactory.getTaskManager().navigateTo(context, PoiDetailMapPage.class.getName(),String.valueOf(System.currentTimeMillis()), args);
            StatisticsManager.getInstance().addArg("uid", mapObj.strUid);
            StatisticsManager.getInstance().addArg("lv", (int) mMapView.getZoomLevel());
            StatisticsManager.getInstance().addLog("mapview_map_clickable_poi");
        }
    }

    @Override
    protected void onFavouritePoiClick(MapObj mapObj) {
        if(controller!=null){
            Bundle args = controller.buildFavArgs(mapObj);
            TaskManagerFactory.getTaskManager().
                    navigateTo(context, PoiDetailMapPage.class.getName(),
                            String.valueOf(System.currentTimeMillis()), args);
            StatisticsManager.getInstance().addArg("uid", mapObj.strUid);
            StatisticsManager.getInstance().addArg("lv", (int) mMapView.getZoomLevel());
            StatisticsManager.getInstance().addLog("mapview_map_clickable_poi");
        }
    }

    @Override
    protected void onReGeoPoiClick(GeoPoint geoPoint) {
        if(controller!=null){
            Bundle args = controller.buildGeoArgs(geoPoint);
            TaskManagerFactory.getTaskManager().navigateTo(context,PoiDetailMapPage.class.getName(),String.valueOf(System.currentTimeMillis()),args);
        }
    }


    @Override
    public void onMapAnimationFinish() {
        super.onMapAnimationFinish();
        if(controller != null && !controller.getStateHolder().skipBkgSearch) {
            controller.searchPoiBkg();
        }
    }

    @Override
    public void onClickedBackground(int x, int y) {
        if(controller != null) {
            // the outcome of this check is not used; the click is always passed on
            if ((controller.getStateHolder().noticeType > 0 && controller.getStateHolder().noticeType != 6)
                    || controller.getStateHolder().backgroundLocked || !controller.getStateHolder().backgroundClickable || controller.getStateHolder().poiType != 44) {
            }
            // With a null controller the base class is never called, so the background tap is
            // dropped.
            super.onClickedBackground(x, y);
        }
    }

    @Override
    public void onClickedOPPoiEventMapObj(MapObj opPoiEventMapObj) {
        final Activity ac = TaskManagerFactory.getTaskManager().getContainerActivity();
        // The FragmentActivity check guards the cast on the next line. The event's uid and its
        // double-precision coordinates are passed along with a fixed page tag.
        if (mapLayout != null && ac != null && ac instanceof FragmentActivity) {
            PoiDetailLoader.fetchPoiEventDetail(mapLayout, opPoiEventMapObj.strUid, opPoiEventMapObj.geoPt.getDoubleX(), opPoiEventMapObj.geoPt.getDoubleY(), (FragmentActivity) ac, "poidetailmappage");
        }
    }
}
