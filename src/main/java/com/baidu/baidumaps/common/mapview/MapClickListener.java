/*
 * Default reactions to map-view clicks, built on BaseMapViewListener and using its mMapView,
 * mMapController and mContext fields. The POI marker, favourite, dynamic icon and long-press
 * handlers each fill a Bundle with POI fields and navigate to PoiDetailMapPage with "poidmpstatus"
 * set to "panel". Location and compass clicks change the map status and animate over 300 ms. Other
 * callbacks post events, log statistics or do nothing, and every onTap overload returns false.
 * onLongPress is final, so subclasses change its outcome by overriding onReGeoPoiClick.
 */
package com.baidu.baidumaps.common.mapview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.baidumaps.mylocation.event.NamedLocationItem;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.beans.map.OverlayItemClickedEvent;
import com.baidu.mapframework.common.beans.map.SetCurFloorToViewEvent;
import com.baidu.mapframework.common.support.StreetBubbleClickEvent;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.RecommendModel;
import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.BMEventBus;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;

/**
 * mapview中点击监听的默认实现，可被子类继承。
 */
public class MapClickListener extends BaseMapViewListener {

    /**
     * Constant true, so every block guarded by it runs.
     */
    private static final boolean USER_LOG = true;

    protected MapClickListener() {
    }

    protected MapClickListener(Context context) {
        super(context);
    }

    @Override
    protected void onLocationPointClick(MapObj recordObj) {

        // Falls back to the shared map view when the base class has not set one.
        if (mMapView == null) {
            mMapView = MapViewFactory.getInstance().getMapView();
        }
        LocationManager.LocData locationPoint = LocationManager.getInstance().getCurLocation(null);
        MapStatus st = mMapView.getMapStatus();
        // Strips every backslash from the clicked label text, writing the cleaned text back into
        // the MapObj.
        recordObj.strText = recordObj.strText.replaceAll("\\\\", "");

        //动地点，默认回当前楼层
        BMEventBus.getInstance().post(
                new SetCurFloorToViewEvent(locationPoint.floorId, locationPoint.buildingId));

        if (USER_LOG) {
            ControlLogStatistics.getInstance().addLog("BaseMapPG.myLocationButton");
        }

        // Accuracy above 10 m is truncated down to a multiple of 10, e.g. 47.8 becomes 47 and then
        // 40. A value of 8 or 10 is kept as is.
        int distance = (int) locationPoint.accuracy;
        if (distance > 10) {
            distance = distance / 10;
            distance *= 10;
        }
        String area = String.format("精确到%d米", distance);

        // 我的位置发消息给底图展示定位点
        String title = "我的位置（" + area + "）";
        // GeoPoint takes latitude first and longitude second, each truncated to int, while the map
        // status below uses longitude as X.
        GeoPoint geoPt = new GeoPoint((int)locationPoint.latitude, (int)locationPoint.longitude);
        BMEventBus.getInstance().post(new NamedLocationItem(title, geoPt, locationPoint.floorId));

        // Animates to the current location, keeping the other fields captured on entry, over 300 ms.
        st.centerPtX = locationPoint.longitude;
        st.centerPtY = locationPoint.latitude;
        mMapView.animateTo(st, 300);

        StatisticsManager.getInstance().logEvent("mapview_map_mylocation_click");
    }

    @Override
    protected void onCompassClick(MapObj recordObj) {
        // Leaves 3D mode before the rotation and overlooking reset, so the compass always ends in
        // 2D.
        MapViewConfig.MapMode mode = MapViewConfig.getInstance().getMapMode();
        if (mode == MapViewConfig.MapMode._3D) {
            MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._2D);
        }
        if (mMapController != null) {
            MapStatus st = mMapController.getMapStatus();

            if (USER_LOG) {
                // Logs the rotation divided by 10 and the overlooking before they are zeroed, so
                // the log holds the values from before the reset.
                ControlLogStatistics.getInstance().addArg("rot", st.rotation / 10);
                ControlLogStatistics.getInstance().addArg("ol", st.overlooking);
                ControlLogStatistics.getInstance().addLog("BaseMapPG.compassButton");
            }
            // Zeroing both resets the view to flat and north-up, animated over 300 ms.
            st.overlooking = 0;
            st.rotation = 0;
            mMapView.animateTo(st, 300);
        }
    }

    @Override
    protected void onFavouritePoiClick(MapObj recordObj) {
        FavoritePois poiInstance = FavoritePois.getPoiInstance();
        // The favourite is looked up by the clicked object's text. If none matches, the click does
        // nothing.
        FavSyncPoi favPoiInfo = poiInstance.getFavPoiInfo(recordObj.strText);
        if (favPoiInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("poi_name", favPoiInfo.poiName);

            bundle.putString("uid", favPoiInfo.poiId);
            // 添加楼层信息
            bundle.putString("floor_id", favPoiInfo.floorId);
            bundle.putSerializable("building_id", favPoiInfo.buildingId);
            bundle.putInt("poi_x", recordObj.geoPt.getIntX());
            bundle.putInt("poi_y", recordObj.geoPt.getIntY());
            bundle.putInt("node_type", recordObj.nType);
            bundle.putBoolean("from_map", true);

            // havafav and fromfav mark the page as opened from a favourite, and FavKey carries the
            // lookup key.
            bundle.putInt("havafav", 1);
            bundle.putString("fav_poi_name", favPoiInfo.poiName);
            bundle.putInt("city_id", favPoiInfo.cityid);
            bundle.putString("poi_addr", favPoiInfo.content);
            bundle.putInt("poi_type", favPoiInfo.poiType);
            bundle.putInt("fromfav", 1);
            bundle.putString("FavKey", recordObj.strText);
            // Fields from the stored JSON are added only when non-empty or nonzero, so the detail
            // page sees absent keys otherwise.
            if (!TextUtils.isEmpty(favPoiInfo.poiJsonData)) {
                FavPoiInfo info = FavPoiInfoUtils.parseJsonToFavPoiInfo(favPoiInfo.poiJsonData);
                if (info.resultType != 0) {
                    bundle.putInt("search_type", info.resultType);
                }
                if (!TextUtils.isEmpty(info.placeName)) {
                    bundle.putString("place_name", info.placeName);
                }
                if (!TextUtils.isEmpty(info.placeRate)) {
                    bundle.putString("place_rate", info.placeRate);
                }
                if (!TextUtils.isEmpty(info.placePrice)) {
                    bundle.putString("price", info.placePrice);
                }
                if (!TextUtils.isEmpty(info.tel)) {
                    bundle.putString("tel", info.tel);
                }
                if (info.commentNum != 0) {
                    bundle.putInt("CommentNum", info.commentNum);
                }
                if (!TextUtils.isEmpty(info.imageUrl)) {
                    bundle.putString("ImageUrl", info.imageUrl);
                }
                if (!TextUtils.isEmpty(info.jsonResult)) {
                    bundle.putString("JsonData", info.jsonResult);
                }
            }
            bundle.putString("poidmpstatus", "panel");
            // Navigates first, then records the uid for statistics.
            TaskManagerFactory.getTaskManager().navigateTo(mContext, PoiDetailMapPage.class.getName(), bundle);
            StatisticsManager.getInstance().putParam("uid", recordObj.strUid);
            StatisticsManager.getInstance().logEvent("mapview_map_clickable_poi");
        }
    }

    @Override
    public boolean onTap(int nToken) {
        // The three onTap overloads all return false without acting.
        return false;
    }

    @Override
    public boolean onTap(GeoPoint pt, MapGLSurfaceView mapGLSurfaceView) {
        return false;
    }

    @Override
    public boolean onTap(int nToken, int nType, GeoPoint pt) {
        return false;
    }

    @Override
    protected void onPoiMarkerClick(MapObj recordObj) {
        // Same backslash cleanup as the location click, done before the name goes into the bundle.
        recordObj.strText = recordObj.strText.replaceAll("\\\\", "");
        Bundle bundle = new Bundle();
        bundle.putString("poi_name", recordObj.strText);
        bundle.putString("uid", recordObj.strUid);
        bundle.putInt("poi_x", recordObj.geoPt.getIntX());
        bundle.putInt("poi_y", recordObj.geoPt.getIntY());
        bundle.putInt("node_type", recordObj.nType);
        bundle.putBoolean("from_map", true);
        bundle.putString("poidmpstatus", "panel");
        TaskManagerFactory.getTaskManager().navigateTo(mContext, PoiDetailMapPage.class.getName(), bundle);
        // Records two log entries with the same uid and level args under different names.
        if (USER_LOG) {
            ControlLogStatistics.getInstance().addArg("uid", recordObj.strUid);
            ControlLogStatistics.getInstance().addArg("lv", (int) mMapView.getZoomLevel());
            ControlLogStatistics.getInstance().addLog("map_markpoi_click");
            ControlLogStatistics.getInstance().addArg("uid", recordObj.strUid);
            ControlLogStatistics.getInstance().addArg("lv", (int) mMapView.getZoomLevel());
            ControlLogStatistics.getInstance().addLog("mapview_map_clickable_poi");
        }

    }

    @Override
    public void onClickedPoiObj(List<MapObj> poiObjList) {
        // Only the first object of a non-empty list is handled, and only when its type is 5000.
        if (poiObjList == null || poiObjList.isEmpty()) {
            return;
        }
        final MapObj recordObj = poiObjList.get(0);

        if (recordObj.nType == 5000) {  //动态图标

            // May be null; the ad log then uses 0.0 for both coordinates, and the rec_x/rec_y args
            // are left out.
            Point lastLocData = RecommendModel.getInstance().getLastLocData();

            Bundle bundle = new Bundle();
            bundle.putString("poi_name", recordObj.strText.replaceAll("\\\\", ""));
            bundle.putString("uid", recordObj.strUid);
            bundle.putInt("poi_x", recordObj.geoPt.getIntX());
            bundle.putInt("poi_y", recordObj.geoPt.getIntY());
            bundle.putInt("node_type", recordObj.nType);
            bundle.putInt("my_map", recordObj.dynamicSrc);
            bundle.putInt("layer_id", recordObj.layer_id);
            bundle.putBoolean("from_map", true);
            bundle.putBoolean("is_from_detailpage", false);
            bundle.putBoolean("is_poi_dynamic", true);

            String log = PoiComponentDispatcher.getInstance().buildAdLogJson("DynamicRec",
                    recordObj.ad,
                    recordObj.adstyle, "",
                    lastLocData != null ? (lastLocData.getIntX()) : 0.0,
                    lastLocData != null ? (lastLocData.getIntY()) : 0.0);

            bundle.putString("ldata", log);


            bundle.putString("poidmpstatus", "panel");
            TaskManagerFactory.getTaskManager().navigateTo(mContext, PoiDetailMapPage.class.getName(), bundle);

            ControlLogStatistics.getInstance().addArg("uid", recordObj.strUid);
            ControlLogStatistics.getInstance().addArg("ad", recordObj.ad);
            ControlLogStatistics.getInstance().addArg("ad_style", recordObj.adstyle);


            if (lastLocData != null) {
                // The ".###" pattern keeps at most three decimals and no leading zero, e.g.
                // 116.40739 becomes "116.407" and 0.5 becomes ".5".
                DecimalFormat format = new DecimalFormat(".###");
                ControlLogStatistics.getInstance().addArg("rec_x", format.format(lastLocData.getDoubleX()));
                ControlLogStatistics.getInstance().addArg("rec_y", format.format(lastLocData.getDoubleY()));
            }
            ControlLogStatistics.getInstance().addLog("BaseMapPG.dynamicMap");
        }

    }

    @Override
    public void onClickedRouteObj(List<MapObj> routeObjList) {
    }

    @Override
    public void onClickedItsMapObj(List<ItsMapObj> mapObjList) {
    }

    @Override
    public void onMapAnimationFinish() {
        // Posts first so bus listeners such as CityRoamDetector react, then lets the base class
        // run its own handling.
        BMEventBus.getInstance().post(new MapAnimationFinishEvent());
        super.onMapAnimationFinish();
    }

    @Override
    public void onClickedItem(int index, GeoPoint geo, int layerId) {
        // Posted on the default greenrobot EventBus, not BMEventBus.
        EventBus.getDefault().post(new OverlayItemClickedEvent(index, geo, layerId));
        super.onClickedItem(index, geo, layerId);
    }

    @Override
    public void onClickedPopup(int index) {


    }

    @Override
    public void onClickedStreetPopup(String panoid) {
        StreetBubbleClickEvent event = new StreetBubbleClickEvent();
        // Carries only the panorama id; the bubble's other data is not forwarded.
        event.panoId = panoid;
        BMEventBus.getInstance().post(event);
    }

    @Override
    public void onClickedStreetIndoorPoi(MapObj mapObj) {
    }

    @Override
    public void onClickStreetArrow(MapObj mapObj) {
    }

    @Override
    public void onClickedRouteLabelObj(List<MapObj> maps) {
    }

    @Override
    public void onClickedOPPoiEventMapObj(MapObj mapObj) {
    }

    @Override
    public void onClickedParticleEventMapObj(List<MapObj> objList) {
    }

    @Override
    public void onClickedTrafficUgcEventMapObj(MapObj mapObj, boolean focused) {
    }


    @Override
    public final void onLongPress(MotionEvent event) {
        // Ignores presses on a popup, multi-touch presses and any action other than ACTION_DOWN.
        if (mMapController.isPressedOnPopup((int) event.getX(), (int) event.getY())
                || event.getPointerCount() > 1
                || event.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();
        // Converts screen pixels to a map point. If the result is null, the press is ignored.
        GeoPoint clickPos = mMapView.getProjection().fromPixels(x, y);
        if (clickPos != null) {

            if (USER_LOG) {
                ControlLogStatistics.getInstance().addArg("cx", clickPos.getLongitudeE6());
                ControlLogStatistics.getInstance().addArg("cy", clickPos.getLatitudeE6());
                ControlLogStatistics.getInstance().addArg("lv", (int) mMapView.getZoomLevel());
                ControlLogStatistics.getInstance().addLog("LongPressMap");
            }

            onReGeoPoiClick(clickPos);
        }
    }

    /**
     * Override point for long-press results. The default opens the detail page in reverse-geocode
     * mode ("from_geo"), with longitude as poi_x and latitude as poi_y, both truncated to int.
     */
    protected void onReGeoPoiClick(GeoPoint geoPt) {
        Bundle dstBundle = new Bundle();
        dstBundle.putInt("poi_x", (int) geoPt.getLongitude());
        dstBundle.putInt("poi_y", (int) geoPt.getLatitude());
        dstBundle.putBoolean("from_geo", true);
        dstBundle.putString("poidmpstatus", "panel");
        TaskManagerFactory.getTaskManager().navigateTo(mContext, PoiDetailMapPage.class.getName(), dstBundle);
    }

    @Override
    public void onClickedBackground(int x, int y) {
        // Only logs the centre and level of an empty-area tap, and only when both the view and its
        // status exist.
        if (mMapView != null) {
            MapStatus mapStatus = mMapView.getMapStatus();
            if (mapStatus != null) {
                ControlLogStatistics.getInstance().addArg("cx", (int) mapStatus.centerPtX);
                ControlLogStatistics.getInstance().addArg("cy", (int) mapStatus.centerPtY);
                ControlLogStatistics.getInstance().addArg("lv", (int) mapStatus.level);
                ControlLogStatistics.getInstance().addLog("mapview_map_void_touch");
            }
        }
    }
}
