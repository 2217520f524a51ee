/*
 * Drives the my-map overlay on the map view. It reads home and company nodes from
 * ShortcutManager2, packs them into an encrypted sync payload, requests dynamic map data, and
 * pushes the response bytes plus a small JSON control string into MyMapOverlay. Each method that
 * sets MyMapOverlay data looks the overlay up again, does nothing when it is absent, and shows and
 * redraws it only while the shared overlayVisible flag is true. buildSyncPayload rewrites the
 * shared rootJson that hasHomeOrCompany reads, so a payload must be built before that check. The
 * class also decides bubble visibility from time period and distance, and computes a map bound
 * around the current location and a bubble point.
 */
package com.baidu.baidumaps.bubble;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.poi.item.PoiBundleFactory;
import com.baidu.baidumaps.poi.item.PoiStateHolder;
import com.baidu.baidumaps.ugc.UgcServiceLocator;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.baidumaps.ugc.usercenter.http.BMRequest;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.beans.map.FavLayerEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.commonlib.asynchttp.SyncHttpClient;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MyMapOverlay;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through getInstance. The nested holder class creates the instance on first
 * access, and the JVM initialises that class once.
 */
public class MyMapController {

    private static final String LOG_TAG = "MyMapControl";
    public static final String HTTP_SCHEME = "http";
    public static final String IMAP_PATH = "/imap/";
    public static final String QT_PARAM = "qt";
    public static final String GET_MESSAGE_ACTION = "getmessage";
    /**
     * Favourite POI state, public and mutable; restoreFavouriteData fills it from a saved Bundle.
     */
    public PoiStateHolder favData = new PoiStateHolder();
    public static final int DEFAULT_OVERLAY_TYPE = 1;
    public static final double LAT_BOUND_SCALE = 0.7;
    public static final double LNG_BOUND_SCALE = 0.7;

    /**
     * Supplies the delete endpoint and the my-map base URL used for the requests below.
     */
    public UrlProvider urlProvider = UrlProviderFactory.getUrlProvider();

    /**
     * Plain JSON of the last sync payload before encryption. It is null until buildSyncPayload
     * first runs, so hasHomeOrCompany throws NullPointerException if it is called earlier.
     */
    private JSONObject rootJson = null;

    /**
     * Last visibility set through setOverlayVisible. Each refresh consults it, so new data does
     * not re-show an overlay the caller hid.
     */
    private boolean overlayVisible = true;


    /**
     * The home and company getters return null when ShortcutManager2 holds no node. The Suggest
     * variants read the dig nodes rather than the user-set ones.
     */
    public Point getHomeLocation() {
        RouteNodeInfo homeInfo = ShortcutManager2.getInstance().getHomeRouteNode();
        return homeInfo != null ? homeInfo.getLocation() : null;
    }

    public Point getHomeSuggestLocation() {
        RouteNodeInfo homeInfo = ShortcutManager2.getInstance().getDigHomeRouteNode();
        return homeInfo != null ? homeInfo.getLocation() : null;
    }

    public Point getCompanyLocation() {
        RouteNodeInfo companyInfo = ShortcutManager2.getInstance().getCompanyRouteNode();
        return companyInfo != null ? companyInfo.getLocation() : null;
    }

    public Point getCompanySuggestLocation() {
        RouteNodeInfo companyInfo = ShortcutManager2.getInstance().getDigCompanyRouteNode();
        return companyInfo != null ? companyInfo.getLocation() : null;
    }


    public PoiStateHolder getFavouriteData() {
        return favData;
    }
    /**
     * A null Bundle is ignored, and favData keeps its current contents.
     */
    public void restoreFavouriteData(Bundle outState) {
        if(outState == null) return;
            PoiBundleFactory.restoreFromBundle(outState, favData);
    }

    public String getHomeKeyword() {
        RouteNodeInfo homeInfo = ShortcutManager2.getInstance().getHomeRouteNode();
        return homeInfo != null ? homeInfo.getKeyword() : null;
    }

    public String getHomeSuggestKeyword() {
        RouteNodeInfo homeInfo = ShortcutManager2.getInstance().getDigHomeRouteNode();
        return homeInfo != null ? homeInfo.getKeyword() : null;
    }

    public String getCompanyKeyword() {
        RouteNodeInfo companyInfo = ShortcutManager2.getInstance().getCompanyRouteNode();
        return companyInfo != null ? companyInfo.getKeyword() : null;
    }

    public String getCompanySuggestKeyword() {
        RouteNodeInfo companyInfo = ShortcutManager2.getInstance().getDigCompanyRouteNode();
        return companyInfo != null ? companyInfo.getKeyword() : null;
    }

    public static MyMapController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final MyMapController INSTANCE = new MyMapController();
    }

    /**
     * The flag is stored even when MyMapOverlay is absent, so later refreshes still honour it.
     */
    public synchronized void setOverlayVisible(boolean show){
        overlayVisible = show;
        MyMapOverlay mypoiDynamicMapOverlay = MapViewFactory.getInstance().getMapView().getOverlay(MyMapOverlay.class);
        if(mypoiDynamicMapOverlay != null){
            mypoiDynamicMapOverlay.SetOverlayShow(show);
        }
    }




    /**
     *构建同步payload
     * @return String
     */
    private String buildSyncPayload() {
        // Builds one JSON object per place, preferring the user-set node and falling back to the
        // dig node. The entry's type is "set" or "sug" to match, and the place is left out when
        // neither node exists. For example, a set home plus a dig company with no set company
        // gives {"home":{...,"type":"set"},"company":{...,"type":"sug"}}. The string is then
        // encrypted by SysOSAPIv2.enCrypt under "usync". A JSONException stops the filling, but
        // whatever was already added is still encrypted.
        HashMap<String, String> extParams = new HashMap();
        // rootJson is replaced on every call, so hasHomeOrCompany reflects the latest build.
        rootJson = new JSONObject();
        JSONObject home = new JSONObject();
        JSONObject company = new JSONObject();
        try {
            RouteNodeInfo homeInfo = ShortcutManager2.getInstance().getHomeRouteNode();
            if(homeInfo != null) {
                home.put("name", homeInfo.getKeyword());
                home.put("x", homeInfo.getLocation().getDoubleX());
                home.put("y", homeInfo.getLocation().getDoubleY());
                home.put("type", "set");
                rootJson.put("home", home);
            } else {
                RouteNodeInfo sugInfo = ShortcutManager2.getInstance().getDigHomeRouteNode();
                if(sugInfo != null) {
                    home.put("name", sugInfo.getKeyword());
                    home.put("x", sugInfo.getLocation().getDoubleX());
                    home.put("y", sugInfo.getLocation().getDoubleY());
                    home.put("type", "sug");
                    rootJson.put("home", home);
                }
            }
            RouteNodeInfo companyInfo = ShortcutManager2.getInstance().getCompanyRouteNode();

            if(companyInfo != null) {
                company.put("name", companyInfo.getKeyword());
                company.put("x", companyInfo.getLocation().getDoubleX());
                company.put("y", companyInfo.getLocation().getDoubleY());
                company.put("type", "set");
                rootJson.put("company", company);
            } else {
                RouteNodeInfo sugcompanyInfo = ShortcutManager2.getInstance().getDigCompanyRouteNode();
                if(sugcompanyInfo != null) {
                    company.put("name", sugcompanyInfo.getKeyword());
                    company.put("x", sugcompanyInfo.getLocation().getDoubleX());
                    company.put("y", sugcompanyInfo.getLocation().getDoubleY());
                    company.put("type", "sug");
                    rootJson.put("company", company);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return SysOSAPIv2.getInstance().enCrypt(rootJson.toString(),"usync");
    }

    /**
     * 删除服务端存储的poi
     */
    public void deleteServerPois() {
        // Keeps only the scheme, authority and path of the configured delete URL, discarding any
        // query it had. It then adds cuid, qt=clearmessage, sv and datatype=1; bduss goes in the
        // POST body rather than the URL.
        Uri deleteUri = Uri.parse(urlProvider.getDeleteMyMapPoi());
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(deleteUri.getScheme());
        builder.encodedAuthority(deleteUri.getAuthority());
        builder.encodedPath(deleteUri.getPath());
        builder.appendQueryParameter("cuid", SysOSAPIv2.getInstance().getCuid());
        builder.appendQueryParameter("qt", "clearmessage");
        builder.appendQueryParameter("sv", SysOSAPIv2.getInstance().getVersionName());
        builder.appendQueryParameter("datatype", String.valueOf(DEFAULT_OVERLAY_TYPE));

        String url =  builder.build().toString();
        HashMap<String, String> extParams = new HashMap();
        extParams.put("bduss", AccountManager2.getInstance().getBduss());
        SyncHttpClient syncHttpClient = new SyncHttpClient();
        // On success the overlay is refreshed with type 5, which buildOverlayData turns into
        // rs_rev 5. Exceptions thrown there, and request failures, are dropped without notice.
        syncHttpClient.post(url, new RequestParams(extParams), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    refreshOverlay(5);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    public boolean hasHomeOrCompany() {

        // True when the last built payload holds a home or company entry, whether set or
        // suggested.
        return rootJson.has("home") || rootJson.has("company");
    }

    /**
     * Sets the control string for type, then either shows and redraws the overlay or only hides
     * it, depending on overlayVisible. A hidden overlay receives the data but is not redrawn.
     */
    public synchronized  void refreshOverlay(int type) {
        MyMapOverlay mypoiDynamicMapOverlay = MapViewFactory.getInstance().getMapView().getOverlay(MyMapOverlay.class);
        if(mypoiDynamicMapOverlay != null) {
            mypoiDynamicMapOverlay.setData(buildOverlayData(type));
            if(overlayVisible){
                mypoiDynamicMapOverlay.SetOverlayShow(true);
                mypoiDynamicMapOverlay.UpdateOverlay();
            } else {
                mypoiDynamicMapOverlay.SetOverlayShow(false);
            }
        }
    }

    /**
     * Follows the same show-or-hide flow as refreshOverlay, with favourite data in the control
     * string.
     */
    public synchronized  void refreshOverlayWithFav(boolean hasCard, boolean hasCollect, JSONArray collectData) {
        MyMapOverlay mypoiDynamicMapOverlay = MapViewFactory.getInstance().getMapView().getOverlay(MyMapOverlay.class);
        if(mypoiDynamicMapOverlay != null) {
            mypoiDynamicMapOverlay.setData(buildOverlayDataWithFav(hasCard, hasCollect, collectData));
            if(overlayVisible){
                mypoiDynamicMapOverlay.SetOverlayShow(true);
                mypoiDynamicMapOverlay.UpdateOverlay();
            } else {
                mypoiDynamicMapOverlay.SetOverlayShow(false);
            }
        }
    }


    /**
     * Follows the same flow, sending a control string that asks the overlay to clear the collected
     * favourites.
     */
    public synchronized  void refreshOverlayClear(boolean hasCard) {
        MyMapOverlay mypoiDynamicMapOverlay = MapViewFactory.getInstance().getMapView().getOverlay(MyMapOverlay.class);
        if(mypoiDynamicMapOverlay != null) {
            mypoiDynamicMapOverlay.setData(buildClearFavData(hasCard));
            if(overlayVisible){
                mypoiDynamicMapOverlay.SetOverlayShow(true);
                mypoiDynamicMapOverlay.UpdateOverlay();
            } else {
                mypoiDynamicMapOverlay.SetOverlayShow(false);
            }
        }
    }


    /**
     * 构建添加到模型的数据
     */
    public String buildOverlayData(int type) {
        // Chooses between a reverse and an add instruction. Types 2 to 5 give rs_rev set to the
        // type itself, 0 gives rs_add 0, and any other value, including 1, 6 or a negative, gives
        // rs_add 1. For example, 5 yields scene 4 with rs_rev 5, while DEFAULT_OVERLAY_TYPE 1
        // yields scene 4 with rs_add 1.
        JSONObject data = new JSONObject();
        try {
            data.put("ud", null);
            data.put("scene", 4);

            if (type == 2 ||
                    type == 3 ||
                    type == 4 ||
                    type == 5) {
                data.put("rs_rev", type);
            } else {
                if (type == 0) {
                    data.put("rs_add", 0);
                } else {
                    data.put("rs_add", 1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * rs_add is 1 with a card and 0 without. show_collect is 1, with collect_data attached, only
     * when hasCollect is true and the array is non-null and non-empty; otherwise it is 0 and no
     * data is sent.
     */
    public String buildOverlayDataWithFav(boolean hasCard, boolean hasCollect, JSONArray collectData) {
        JSONObject data = new JSONObject();
        try {
            data.put("ud", null);
            data.put("scene", 4);

            //添加
            if (hasCard) {
                data.put("rs_add", 1);
            } else {
                //删除
                data.put("rs_add", 0);
            }

            if (hasCollect) {
                if (collectData!=null&&collectData.length()>0) {
                    data.put("show_collect", 1);
                    data.put("collect_data", collectData);
                }else{
                    data.put("show_collect", 0);
                }
            } else {
                data.put("show_collect", 0);
            }
        } catch (JSONException e) {
            LogUtil2.e(e.getMessage());
        }
        return data.toString();
    }

    /**
     * 构建收藏夹清除数据
     */
    public String buildClearFavData(boolean hasCard) {
        // Carries the same rs_add choice as buildOverlayDataWithFav, plus clear_collect 1 in every
        // case.
        JSONObject data = new JSONObject();
        try {
            data.put("ud", null);
            data.put("scene", 4);

            //添加
            if (hasCard) {
                data.put("rs_add", 1);
            } else {
                //删除
                data.put("rs_add", 0);
            }
            //清除收藏数据
            data.put("clear_collect", 1);
        } catch (JSONException e) {
            LogUtil2.e(e.getMessage());
        }
        return data.toString();
    }

    /**
     * Returns the overlay to the default add data and calls setFocus(0, false) before the usual
     * show-or-hide step.
     */
    public synchronized void resetOverlayFocus() {
        MyMapOverlay mypoiDynamicMapOverlay = MapViewFactory.getInstance().getMapView().getOverlay(MyMapOverlay.class);
        if(mypoiDynamicMapOverlay != null) {
            mypoiDynamicMapOverlay.setData(buildOverlayData(DEFAULT_OVERLAY_TYPE));
            mypoiDynamicMapOverlay.setFocus(0, false);
            if(overlayVisible){
                mypoiDynamicMapOverlay.SetOverlayShow(true);
                mypoiDynamicMapOverlay.UpdateOverlay();
            } else {
                mypoiDynamicMapOverlay.SetOverlayShow(false);
            }
        }
    }

    /**
     * Last non-null response body received by either fetch method; it is the same array handed to
     * applyMapResult.
     */
    private byte[] cachedResult ;
    /**
     * 主动向服务端请求动态地图数据
     */
    public void fetchDynamicMapData(final String type) {
        // Building the payload here also refreshes rootJson as a side effect.
        final String homeWork = buildSyncPayload();
        // The request URL is the my-map base URL with /imap/ appended. The first getDynamicMapData
        // argument is true here and false in the silent variant.
        final String imapUrl = urlProvider.getMyMapUrl() + IMAP_PATH;
        try {
            UgcServiceLocator.getInstance().getService(BMRequest.class)
                    .getDynamicMapData(true, imapUrl, SysOSAPIv2.getInstance().getVersionName(),
                            GET_MESSAGE_ACTION, SysOSAPIv2.getInstance().getCuid(), type,
                            AccountManager2.getInstance().getUid(), homeWork, new BinaryHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            // A null body is ignored. Otherwise the bytes are cached and applied
                            // using the same type string as the request.
                            if (bytes == null) return;
                            try {
                                cachedResult = bytes;
                                applyMapResult(type, cachedResult);
                                // When the favourite layer is on, FavLayerEvent(true, true) is
                                // posted after POST_DELAY_MS, which is 1000 ms; the silent variant
                                // posts it at once.
                                if(GlobalConfig.getInstance().isFavouriteLayerOn()) {
                                    BMEventBus.getInstance().postDelay(new FavLayerEvent(true, true), MyMapConstants.POST_DELAY_MS);
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 静默同步请求
     */
    public void fetchDynamicMapDataSilent(final String type) {
        // type must be a decimal integer string. Integer.parseInt sits outside the try, so any
        // other text throws NumberFormatException to the caller.
        final String homework = buildSyncPayload();
        // For type 2 with no home or company entry, no request is sent. The overlay is instead
        // refreshed with type 4, which gives rs_rev 4.
        if(Integer.parseInt(type) == 2 && !hasHomeOrCompany()) {
            refreshOverlay(4);
        } else {
            final String imapUrl = urlProvider.getMyMapUrl() + IMAP_PATH;
            try {
                UgcServiceLocator.getInstance().getService(BMRequest.class)
                        .getDynamicMapData(false, imapUrl, SysOSAPIv2.getInstance().getVersionName(),
                                GET_MESSAGE_ACTION, SysOSAPIv2.getInstance().getCuid(), type,
                                AccountManager2.getInstance().getUid(), homework, new BinaryHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                        if (bytes == null) return;
                                        try {
                                            cachedResult = bytes;
                                            applyMapResult(type, cachedResult);
                                            if(GlobalConfig.getInstance().isFavouriteLayerOn()) {
                                                BMEventBus.getInstance().post(new FavLayerEvent(true, true));
                                            }
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                    }
                                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新mapengine
     */
    public synchronized void applyMapResult(String requestFlag, byte[] result) {
        // A null result does nothing. requestFlag "0" selects rs_add 0 and any other integer
        // selects rs_add 1, and the raw bytes go to setExtData before the show-or-hide step. A
        // non-numeric flag throws NumberFormatException.
        if (result != null) {
            MyMapOverlay mypoiDynamicMapOverlay = MapViewFactory.getInstance().getMapView().getOverlay(MyMapOverlay.class);
            if (mypoiDynamicMapOverlay != null) {
                if (Integer.parseInt(requestFlag) == 0) {
                    mypoiDynamicMapOverlay.setData((buildOverlayData(0)));
                } else {
                    mypoiDynamicMapOverlay.setData((buildOverlayData(1)));
                }
                mypoiDynamicMapOverlay.setExtData(result);
                if(overlayVisible){
                    mypoiDynamicMapOverlay.SetOverlayShow(true);
                    mypoiDynamicMapOverlay.UpdateOverlay();
                } else {
                    mypoiDynamicMapOverlay.SetOverlayShow(false);
                }
            }
        }

    }

    /**
     * Works like applyMapResult for a non-zero flag: always rs_add 1 plus the given bytes.
     */
    public synchronized void applyExtData(byte[] result){

        MyMapOverlay mypoiDynamicMapOverlay = MapViewFactory.getInstance().getMapView().getOverlay(MyMapOverlay.class);

        if (mypoiDynamicMapOverlay != null) {
            mypoiDynamicMapOverlay.setData((buildOverlayData(1)));

            mypoiDynamicMapOverlay.setExtData(result);
            if(overlayVisible){
                mypoiDynamicMapOverlay.SetOverlayShow(true);
                mypoiDynamicMapOverlay.UpdateOverlay();
            } else {
                mypoiDynamicMapOverlay.SetOverlayShow(false);
            }
        }
    }

    /**
     * Null gives false. Otherwise the distance to the current location must lie between the
     * configured minDistance and maxDistance, both bounds inclusive, and the distance is computed
     * separately for each bound.
     */
    public boolean isInRange(Point bubble){
        return bubble != null && getDistanceFromCurrent(bubble) <= MapBubbleManager.getInstance().getConfig().maxDistance && getDistanceFromCurrent(bubble) >= MapBubbleManager.getInstance().getConfig().minDistance;
    }
    /**
     * The time period is tested first, so outside it no distance is computed. The name and point
     * checks accept suggested places through the fallback getters.
     */
    public boolean isCompanyBubbleVisible(Point company){
        return TimeUtil.isInMorningPeriod() && isInRange(company) && getCompanyPoint()!=null && getCompanyName()!=null;
    }

    public boolean isHomeBubbleVisible(Point home){
       return TimeUtil.isInEveningPeriod() && isInRange(home) && getHomePoint()!=null && getHomeName()!=null;
    }

    public boolean isHomeSuggestBubbleVisible(Point home){
        return TimeUtil.isInNightPeriod() && isInRange(home) && getHomePoint()!=null && getHomeName()!=null;
    }

    /**
     * When the location is invalid, the current point stays at (0, 0). Coordinates are cast to
     * int, dropping any fraction, before AppTools.getDistanceByMc measures the distance.
     */
    public double getDistanceFromCurrent(Point point){
        Point curPoint = new Point();
        int locx = 0;
        int locy = 0;
        if(LocationManager.getInstance().isLocationValid()) {
            locx = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            locy = (int) LocationManager.getInstance().getCurLocation(null).latitude;                    }
        curPoint.setIntX(locx);
        curPoint.setIntY(locy);
        return AppTools.getDistanceByMc(curPoint,point);
    }

    /**
     * Falls back from the set keyword to the dig keyword, then to null. Each getter call reads
     * ShortcutManager2 again, and the point getters below work the same way.
     */
    public String getHomeName(){
        return getHomeKeyword()!=null ? getHomeKeyword() : getHomeSuggestKeyword() != null ?getHomeSuggestKeyword():null;
    }

    public String getCompanyName(){
        return getCompanyKeyword()!=null ? getCompanyKeyword() : getCompanySuggestKeyword()!=null ? getCompanySuggestKeyword():null;

    }

    public Point getHomePoint(){
        return getHomeLocation()!=null ? getHomeLocation() : getHomeSuggestLocation() != null ? getHomeSuggestLocation() : null ;
    }

    public Point getCompanyPoint(){
        return getCompanyLocation()!=null ? getCompanyLocation() : getCompanySuggestLocation()!=null ? getCompanySuggestLocation() : null;
    }

    /**
     * A null context gives null. The corners are built so that leftBottomPt has the smaller x and
     * larger y, and rightTopPt the larger x and smaller y, which makes both spans non-negative.
     * Each side is then pushed out by a full span, tripling the box.
     */
    public MapBound computeMapBound(LocationManager.LocData loc, Point creatBubblePoint, Context mMapCtx) {
        if (mMapCtx == null) return null;
        MapBound mapBound = new MapBound();
        //计算边界角
        mapBound.leftBottomPt.setIntX((loc.longitude >= creatBubblePoint.getIntX()) ? creatBubblePoint.getIntX() : (int) loc.longitude);
        mapBound.leftBottomPt.setIntY((loc.latitude >= creatBubblePoint.getIntY()) ?  (int) loc.latitude : creatBubblePoint.getIntY());
        mapBound.rightTopPt.setIntX((loc.longitude >= creatBubblePoint.getIntX()) ? (int) loc.longitude : creatBubblePoint.getIntX());
        mapBound.rightTopPt.setIntY((loc.latitude >= creatBubblePoint.getIntY()) ? creatBubblePoint.getIntY() : (int) loc.latitude);
        double dlty = mapBound.leftBottomPt.getDoubleY() - mapBound.rightTopPt.getDoubleY();
        double dltx = mapBound.rightTopPt.getDoubleX() - mapBound.leftBottomPt.getDoubleX();


        int mRealMapWidth = DisplayUtil.getDisplayWidth(mMapCtx);
        // The usable height is the display height minus 45 dp and 55 dp.
        int mRealMapHight = DisplayUtil.getDisplayHeight(mMapCtx) - DisplayUtil.dipToPx(45, mMapCtx) - DisplayUtil.dipToPx(55, mMapCtx);


        // 扩展到100%
        mapBound.rightTopPt.setDoubleX(mapBound.rightTopPt.getDoubleX() + dltx / 1.0);
        mapBound.rightTopPt.setDoubleY(mapBound.rightTopPt.getDoubleY() - dlty / 1.0);
        mapBound.leftBottomPt.setDoubleX(mapBound.leftBottomPt.getDoubleX() - dltx / 1.0);
        mapBound.leftBottomPt.setDoubleY(mapBound.leftBottomPt.getDoubleY() + dlty / 1.0);
        // 根据屏幕长宽比进行调整
        double ly = (double)mRealMapHight * 1.0;
        double lx = (double)mRealMapWidth * 1.0;
        double lyx = ly / lx;
        double bflyx = dlty / dltx;


        // Compares the box's y/x ratio with the screen's height/width ratio and pads the short
        // axis, half on each side, using the spans measured before the tripling. If both points
        // share an x, the ratio is infinite and the else branch widens x from the y span.
        if (bflyx <= lyx) {
            // 按最大的x来扩展最小的y
            double needExLy = dltx * lyx;
            double dltExLy = needExLy - dlty;
            mapBound.leftBottomPt.setDoubleY(mapBound.leftBottomPt.getDoubleY() + dltExLy / 2.0);
            mapBound.rightTopPt.setDoubleY(mapBound.rightTopPt.getDoubleY() - dltExLy / 2.0);
        } else {
            double needExLx = dlty / lyx;
            double dltEx = needExLx - dltx;
            mapBound.leftBottomPt.setDoubleX(mapBound.leftBottomPt.getDoubleX() - dltEx / 2.0);
            mapBound.rightTopPt.setDoubleX(mapBound.rightTopPt.getDoubleX() + dltEx / 2.0);
        }

        // 根据设备的长宽比对显示区域做进一步修正
        double rlyx = lx / ly;
        // A final pass pads y once more toward the screen ratio, adding 0.7 of the shortfall to
        // each side. For example, spans of 1000 by 500 on a 1080 by 1600 px area become 3000 by
        // 1500, and then y grows by 981 to 2481. The shortfall to 3000/0.675, about 4444, is then
        // 1963, and adding 0.7 of it on each side gives about 5229.
        dltx = mapBound.rightTopPt.getDoubleX() - mapBound.leftBottomPt.getDoubleX();
        dlty = mapBound.leftBottomPt.getDoubleY() - mapBound.rightTopPt.getDoubleY();
        double needLy = dltx / rlyx;
        dlty = needLy - dlty;

        mapBound.leftBottomPt.setDoubleY(mapBound.leftBottomPt.getDoubleY() + LAT_BOUND_SCALE * dlty);
        mapBound.rightTopPt.setDoubleY(mapBound.rightTopPt.getDoubleY() - LNG_BOUND_SCALE * dlty);

        return mapBound;
    }

    /**
     * Acts on PoiDynamicMapOverlay, not MyMapOverlay, and ignores overlayVisible. It marks that
     * overlay for clearing and redraws it.
     */
    public void clearPoiOverlay(){
        PoiDynamicMapOverlay poiDynamicMapOverlay =
                MapViewFactory.getInstance().getMapView().getOverlay(PoiDynamicMapOverlay.class);

        if(poiDynamicMapOverlay!=null){

            poiDynamicMapOverlay.setShouldClear(true);
            poiDynamicMapOverlay.UpdateOverlay();
        }


    }

}
