package com.baidu.baidumaps.poi.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.poi.adapter.PoiListAdapter;
import com.baidu.baidumaps.poi.adapter.PoiListAdapter2;
import com.baidu.baidumaps.poi.search.PoiDetailMapController;
import com.baidu.baidumaps.poi.utils.PoiLayoutUtils;
import com.baidu.baidumaps.poi.widget.PoiCustomScrollView;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.place.widget.BMComPlaceFilter;
import com.baidu.mapframework.provider.search.controller.BDSearchWrapper;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.CustomListView;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

@RegisterPage(
        taskName = "com.baidu.baidumaps.MapsActivity"
)
public class PoiListPage extends BasePage implements View.OnClickListener, AbsListView.OnScrollListener, PoiListAdapter.PoiViewHolderListener
    , BMComPlaceFilter.ComPlaceFilterListener, CustomScrollView.StatusChangeListener, BMEventBus.OnEvent, Observer {

    private static final int MAX_COUNT = 99;
    static boolean enabledFlag = false;
    private Context context;
    public PageScrollStatus pageStatus;
    DefaultMapLayout mapLayout;
    private List<PoiResult> poiResults;
    private PoiCustomScrollView scrollView;
    private PoiListAdapter2 adapter;
    private int mapLevel;
    private MapBound mapBound;
    private BMComPlaceFilter.StateHolder stateHolder;
    // listview/adapter/holder
    private CustomListView listView = null;
    View footerView2;
    View emptyView2;
    private View contentView2;
    int listScrollOffset;
    /**
     * Volatile 多线程可见性解决
     */
    private volatile boolean favoriteUpdating;
    /**
     * Runs on the main looper so that the background favorite pass can ask for a list refresh;
     * adapter changes have to reach the list on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // 收藏状态变化，刷新列表
                case 31314:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Reads pageStatus when it runs, not when it is posted, so it applies whatever status is
     * current at that moment.
     */
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.updateStatus(pageStatus, true);
        }
    };
    private PoiDetailMapController listController = new PoiDetailMapController();
    ArrayList<PoiItem> poiItems2 = new ArrayList<PoiItem>();

    public enum FilterType {
        FILTER_NONE, FILTER_DISTANCE, FILTER_TYPE, FILTER_ORDER;
    }

    private enum ButtonState {
        BUTTON_INIT, BUTTON_NORMAL, BUTTON_PRESSED, BUTTON_DISABLED;
    }

    enum SearchType2 {
        GUIDE_SEARCH,
        POI_SEARCH,
        ADS_SEARCH,
        FILTER_SEARCH,
        MAPBOUND_SEARCH,
        ERROR_SEARCH,
    }

    boolean isAccRequested = false;

    /**
     * Requests page pageIndex + index with the current level and bound, and an empty ext map. For
     * example, pageIndex 2 and index 1 request page 3.
     */
    private void searchPage2(int index) {
        int level = mapLevel;
        MapBound mMapBound = mapBound;

        Map<String, Object> ext = new HashMap<String, Object>();

        SearchControl.searchRequest(new BDSearchWrapper(stateHolder.curKey, mMapBound, stateHolder.pageIndex + index, level, ext), new PoiSearchResponse());
        // tmpBundle is a clone, so putting page_index into it leaves searchBundle's own value
        // unchanged.
        stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
        stateHolder.tmpBundle.putInt("page_index", stateHolder.pageIndex + 1);
    }

    /**
     * Copies every non-empty key of bundle into params2, overwriting existing entries with the
     * same key; null values are copied as they are. A null bundle, a null map or an empty bundle
     * changes nothing.
     */
    private void putBundleIntoParams(Map<String, Object> params2, Bundle bundle) {
        if (bundle == null || params2 == null) {
            return;
        }
        Set<String> keys = bundle.keySet();
        if (keys == null || keys.isEmpty()) {
            return;
        }
        for (String str : keys) {
            if (!TextUtils.isEmpty(str)) {
                params2.put(str, bundle.get(str));
            }
        }
    }

    /**
     * 清除acc标记和已加载的结果，并按页面状态重新调整地图
     */
    private void resetAccSearch() {
        stateHolder.isAccShowed = true;
        stateHolder.isAccFlags = false;
        isAccRequested = true;
        // acc_flag is only rewritten when it is already present, so a bundle without the key stays
        // without it.
        if (stateHolder.searchBundle != null && stateHolder.searchBundle.containsKey("acc_flag")) {
            stateHolder.searchBundle.putInt("acc_flag", 0);
        }
        // Both lists are emptied before showResult and updateLayoutSizes, so those run against an
        // empty result.
        poiResults.clear();
        poiItems2.clear();
        showResult();
        updateLayoutSizes();
        // BOTTOM and TOP both fit the map to the full slide height as BOTTOM. MID fits to the
        // half-height fraction and snaps the scroll view to MID. Any other status leaves map and
        // scroller as they are.
        switch (pageStatus) {
            case BOTTOM:
            case TOP:
                listController.fitMapToPoi(DisplayUtil.getScreenWidth(context), PoiLayoutUtils.getFullSlideHeight(context),
                        PageScrollStatus.BOTTOM);
                break;
            case MID:
                listController.fitMapToPoi(DisplayUtil.getScreenWidth(context),
                        PoiLayoutUtils.getHalfHeightFraction(context), PageScrollStatus.MID);
                scrollView.updateStatus(PageScrollStatus.MID, true);
                break;
            default:
                break;
        }
    }

    /**
     * For resultType 21 the distance is measured from the search center, using the original center
     * for a map-bound search. Otherwise it is measured from the user location, and only when the
     * result's city equals the last located city. Returns "" when no distance applies.
     */
    private String getPoiDistance(final PoiResult.Contents poi) {
        String distance = "";
        Point centerP = new Point();
        if (stateHolder.resultType == 21) {
            if (stateHolder.isMapBoundSearch) {
                centerP.setIntX(stateHolder.orgCenterX);
                centerP.setIntY(stateHolder.orgCenterY);
            } else {
                centerP.setIntX(stateHolder.centerX);
                centerP.setIntY(stateHolder.centerY);
            }
            distance = calcDistance(centerP, PBConvertUtil.decryptPoint(poi.getGeo()));

        } else {
            // -1 on both axes means the location has not been cached yet. It is filled once here
            // and then reused, including in the bundles built below.
            if (stateHolder.locX == -1 && stateHolder.locY == -1) {
                if (LocationManager.getInstance().isLocationValid()) {
                    // Coordinates are truncated to int; longitude goes into locX and latitude into
                    // locY.
                    stateHolder.locX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                    stateHolder.locY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
                }
            }
            centerP.setIntX(stateHolder.locX);
            centerP.setIntY(stateHolder.locY);
            int currentCityId = GlobalConfig.getInstance().getLastLocationCityCode();
            // 只有搜索当前城市时才展示距离
            if (stateHolder.poiResult != null && stateHolder.poiResult.hasCurrentCity() && stateHolder.poiResult.getCurrentCity().getCode() == currentCityId) {
                // If the location is still unknown on either axis, the distance stays "".
                if (centerP.getIntX() != -1 && centerP.getIntY() != -1) {
                    distance = calcDistance(centerP, PBConvertUtil.decryptPoint(poi.getGeo()));
                }
            }
        }
        return distance;
    }

    /**
     * Unlike getPoiDistance, this refreshes the cached location on every call. When the location
     * is invalid it keeps the previous locX/locY. A geo that is neither a String nor a Point
     * passes 0 to formatDistance.
     */
    private String getDistanceFromGeo(final Object geo) {
        Point centerP = new Point();
        if (LocationManager.getInstance().isLocationValid()) {
            stateHolder.locX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            stateHolder.locY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }
        centerP.setIntX(stateHolder.locX);
        centerP.setIntY(stateHolder.locY);
        double distanceTemp = 0.0;
        if (geo instanceof String) {
            String geoStr = (String) geo;
            distanceTemp = AppTools.getDistanceByMc(centerP, PBConvertUtil.decryptPoint(geoStr));
        } else if (geo instanceof Point) {
            Point geoPoint = (Point) geo;
            distanceTemp = AppTools.getDistanceByMc(centerP, geoPoint);
        }
        return formatDistance((int) distanceTemp);
    }

    /**
     * A point at (0,0) on either end counts as having no coordinate and gives "". Otherwise the
     * distance is truncated to int before formatting, e.g. 1234.9 becomes 1234.
     */
    private String calcDistance(final Point st, final Point en) {
        String distance;
        if ((st.getIntX() == 0 && st.getIntY() == 0) || (en.getIntX() == 0 && en.getIntY() == 0)) {
            distance = "";
        } else {
            double fDistance = AppTools.getDistanceByMc(st, en);
            distance = formatDistance((int) fDistance);
        }
        return distance;
    }

    /**
     * Returns null for a null item. Rating, price, image, building and floor are only copied when
     * item.place is non-null.
     */
    private FavSyncPoi toFavSyncPoi(final PoiItem item) {
        FavSyncPoi poi;
        if (item == null) {
            poi = null;
        } else {
            FavPoiInfo favInfo = new FavPoiInfo();
            favInfo.placeName = item.placeType;
            if (item.place != null) {
                favInfo.placeRate = item.place.rate;
                favInfo.placePrice = item.place.price;
                favInfo.imageUrl = item.place.image;
                favInfo.buildingId = item.buildingId;
                favInfo.floorId = item.floorId;
                // A null commentCount leaves commentNum at its default; a non-numeric one sets 0
                // and is logged.
                if (item.place.commentCount != null) {
                    try {
                        favInfo.commentNum = Integer.valueOf(item.place.commentCount);
                    } catch (Exception e) {
                        favInfo.commentNum = 0;
                        LogUtil2.error("PoiListActivity", e.getMessage());
                    }
                }
            }

            // 6, 11 and 21 fill the same fields as the default branch. Only 44 differs: poiStyle
            // 3, poiType 0, and no uid or telephone.
            switch (item.searchType) {
                case 6:
                case 11:
                case 21:
                    favInfo.resultType = item.searchType;
                    favInfo.content = item.addr;
                    favInfo.poiStyle = 1;
                    favInfo.poiType = item.type;
                    favInfo.poiId = item.uid;
                    favInfo.pt = item.pt;
                    favInfo.poiName = item.name;
                    favInfo.tel = item.telephone;
                    favInfo.cityid = item.cityId;
                    break;
                case 44:
                    favInfo.resultType = item.searchType;
                    favInfo.content = item.addr;
                    favInfo.poiStyle = 3;
                    favInfo.poiType = 0;
                    favInfo.pt = item.pt;
                    favInfo.poiName = item.name;
                    favInfo.cityid = item.cityId;
                    break;
                default:
                    favInfo.resultType = item.searchType;
                    favInfo.content = item.addr;
                    favInfo.poiStyle = 1;
                    favInfo.poiType = item.type;
                    favInfo.poiId = item.uid;
                    favInfo.pt = item.pt;
                    favInfo.poiName = item.name;
                    favInfo.tel = item.telephone;
                    favInfo.cityid = item.cityId;
                    break;
            }

            poi = FavPoiInfoUtils.parsePoiInfoToSyncPoi(favInfo);
        }
        return poi;
    }

    /**
     * Checks every adapter item's favorite state on a background thread and stores it on the item,
     * but only posts a redraw when a row between the first and last visible positions changed.
     * Off-screen rows pick up the new value when they are next bound. favoriteUpdating stops a new
     * pass from being queued while the flag is set.
     */
    private void refreshFavoriteStatus() {
        if (!favoriteUpdating) {
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    favoriteUpdating = true;
                    if (adapter != null) {
                        boolean needUpdate = false;
                        for (int i = 0; i < adapter.getCount(); i++) {
                            PoiItem item = (PoiItem) adapter.getItem(i);
                            if (item == null) {
                                return;
                            }
                            if (listView != null) {
                                int firstVisiable = listView.getFirstVisiblePosition();
                                int lastVisiable = listView.getLastVisiblePosition();
                                // The favorite state is computed and stored for every item, not
                                // only visible ones; only the redraw decision is limited to the
                                // visible range.
                                final boolean isFav = isFavorited(item);
                                if (firstVisiable <= i && lastVisiable >= i) {
                                    if (item.isFavorite != isFav) {
                                        needUpdate = true;
                                    }
                                }
                                item.isFavorite = isFav;
                            }
                        }
                        if (needUpdate) {
                            Message.obtain(uiHandler, 31314).sendToTarget();
                        }
                    }
                    favoriteUpdating = false;
                }
            });
        }
    }

    /**
     * Does nothing when the state or result is missing or index is not below the content count.
     * acc_flag is always written, as 1 or 0, and tel is only added when non-empty.
     */
    private void openPlaceDetail(int index) {
        if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.getContentsCount() > index) {
            PoiResult.Contents poi = stateHolder.poiResult.getContents(index);
            Bundle bundle = new Bundle();
            bundle.putString("placedeepurl", "/pages/sale.html");
            bundle.putInt("poi_index", index);
            bundle.putInt("page_index", stateHolder.pageIndex);
            bundle.putInt("pb_data_list_page_index", stateHolder.poiResultIndex);
            bundle.putString("search_key", stateHolder.curKey);
            bundle.putInt("search_type", stateHolder.resultType);
            bundle.putBoolean("is_poilist", true);
            bundle.putBoolean("is_nearby_search", stateHolder.isNearBySearch);
            bundle.putBoolean("search_box", true);
            if (stateHolder.isAccFlags) {
                bundle.putInt("acc_flag", 1);
            } else {
                bundle.putInt("acc_flag", 0);
            }
            bundle.putInt("loc_x", stateHolder.locX);
            bundle.putInt("loc_y", stateHolder.locY);
            bundle.putInt("center_pt_x", stateHolder.centerX);
            bundle.putInt("center_pt_y", stateHolder.centerY);
            bundle.putString("uid", poi.getUid());
            if (poi.getTel() != null && poi.getTel().length() > 0) {
                bundle.putString("tel", poi.getTel());
            }
            if (poi.hasExt()) {
                bundle.putString("place_name", poi.getExt().getSrcName());
            }

            bundle.putString("place_type", stateHolder.placeType);
            bundle.putString("search_from", stateHolder.searchFrom);
            if (stateHolder.poiResult.hasOption()) {
                bundle.putString("strategy", String.valueOf(stateHolder.poiResult.getOption().getRpStrategy()));
            }
            if (stateHolder.poiResult.hasOption()) {
                bundle.putString("qid", stateHolder.poiResult.getOption().getQid());
            }
            if (!TextUtils.isEmpty(poi.getAddr())) {
                bundle.putString("poi_addr", poi.getAddr());
            }
            TaskManagerFactory.getTaskManager()
                    .navigateTo(getActivity(),
                            PlaceDeepDetailPage.class.getName(),
                            bundle);
        }
    }

    /**
     * With a groupon webapp URL, this opens the web shell with the uid appended. Otherwise it
     * falls back to the place deep page with the groupon path and the same keys as
     * openPlaceDetail, without poi_addr.
     */
    private void openGroupon(int index) {
        if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.getContentsCount() > index) {
            PoiResult.Contents poi = stateHolder.poiResult.getContents(index);
            boolean hasGroupon = poi.hasExt() &&
                    poi.getExt().hasDetailInfo() &&
                    poi.getExt().getDetailInfo().hasGrouponInfo() &&
                    poi.getExt().getDetailInfo().getGrouponInfo().hasGrouponWebappUrl();
            if (hasGroupon && poi.getExt().getDetailInfo().getGrouponInfo().getGrouponWebappUrl() != null) {
                Bundle bundle = new Bundle();
                String url = poi.getExt().getDetailInfo().getGrouponInfo().getGrouponWebappUrl().trim();
                // The URL is made to end with "&" before "&uid=" is added. For example, "a=1"
                // becomes "a=1&&uid=U".
                if (!url.endsWith("&")) {
                    url += "&";
                }
                url += String.format("&uid=%s", poi.getUid());
                int flags = 0;
                flags |= 8;
                bundle.putString("webview_url", url);
                bundle.putInt("webshell_flag_key", flags);
                TaskManagerFactory.getTaskManager()
                    .navigateTo(getActivity(),
                            WebShellPage.class.getName(), bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("placedeepurl", "/pages/groupon.html");
                bundle.putInt("poi_index", index);
                bundle.putInt("page_index", stateHolder.pageIndex);
                bundle.putInt("pb_data_list_page_index", stateHolder.poiResultIndex);
                bundle.putString("search_key", stateHolder.curKey);
                bundle.putInt("search_type", stateHolder.resultType);
                bundle.putBoolean("is_poilist", true);
                bundle.putBoolean("is_nearby_search", stateHolder.isNearBySearch);
                bundle.putBoolean("search_box", true);
                if (stateHolder.isAccFlags) {
                    bundle.putInt("acc_flag", 1);
                } else {
                    bundle.putInt("acc_flag", 0);
                }
                bundle.putInt("loc_x", stateHolder.locX);
                bundle.putInt("loc_y", stateHolder.locY);
                bundle.putInt("center_pt_x", stateHolder.centerX);
                bundle.putInt("center_pt_y", stateHolder.centerY);
                bundle.putString("uid", poi.getUid());
                if (poi.getTel() != null && poi.getTel().length() > 0) {
                    bundle.putString("tel", poi.getTel());
                }
                if (poi.hasExt()) {
                    bundle.putString("place_name", poi.getExt().getSrcName());
                }
                bundle.putString("place_type", stateHolder.placeType);
                bundle.putString("search_from", stateHolder.searchFrom);
                if (stateHolder.poiResult.hasOption()) {
                    bundle.putString("strategy", String.valueOf(stateHolder.poiResult.getOption().getRpStrategy()));
                }
                if (stateHolder.poiResult.hasOption()) {
                    bundle.putString("qid", stateHolder.poiResult.getOption().getQid());
                }
                TaskManagerFactory.getTaskManager()
                        .navigateTo(getActivity(),
                                PlaceDeepDetailPage.class.getName(),
                                bundle);
            }
        }
    }

    private void openPoiDetail(int index, int indexToPoiresultArr, boolean isFromSearch, boolean isPlace) {
        openPoiDetailPage(index, index, indexToPoiresultArr, false, false);
    }

    // gotoTag 标记进入后选中的详情tag
    private void openPoiDetailWithTab(int index, int indexToArr, boolean isFromSearch, boolean isPlace, int gotoTag) {
        PoiResult.Contents poi = null;
        if (poiResults != null) {
            // 防止indexToArr越界以及poiResults中该位置不存在的异常
            if (indexToArr < poiResults.size()) {
                PoiResult poiResult = poiResults.get(indexToArr);
                if (poiResult != null) {
                    if (index < poiResult.getContentsCount()) {
                        poi = poiResult.getContents(index);
                    }
                }
            }
        }
        StatisticsManager.getInstance().addArg("cat", stateHolder.placeType);
        // 数据统计
        StatisticsManager.getInstance().addLog("poiresult_detail_show");

        if (poi != null) {
            if (poi.hasExt()) {
                String placeName = poi.getExt().getSrcName();
                // When the dispatcher handles the item by its source name, no detail page is
                // opened from here.
                if (PoiComponentDispatcher.getInstance().dispatchPoiContents(placeName, poi, index, stateHolder)) {
                    return;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("poi_tab", gotoTag);
            bundle.putInt("poi_index", index);
            bundle.putInt("page_index", stateHolder.pageIndex);
            bundle.putInt("pb_data_list_page_index", indexToArr);
            bundle.putBoolean("is_poilist", true);
            if (poi.hasExt()) {
                bundle.putString("place_name", poi.getExt().getSrcName());
            }
            bundle.putString("place_type", stateHolder.placeType);
            bundle.putString("search_from", stateHolder.searchFrom);
            bundle.putBoolean("is_nearby_search", stateHolder.isNearBySearch);
            bundle.putString("search_key", stateHolder.curKey);
            bundle.putInt("center_pt_x", stateHolder.centerX);
            bundle.putInt("center_pt_y", stateHolder.centerY);
            bundle.putInt("loc_x", stateHolder.locX);
            bundle.putInt("loc_y", stateHolder.locY);
            bundle.putInt("search_type", stateHolder.resultType);
            if (stateHolder.poiResult.hasOption()) {
                bundle.putString("strategy", String.valueOf(stateHolder.poiResult.getOption().getRpStrategy()));
                bundle.putString("qid", stateHolder.poiResult.getOption().getQid());
            }
            // city_id is only written when the result has a current city.
            if (stateHolder.poiResult.getCurrentCity() != null) {
                bundle.putInt("city_id", stateHolder.poiResult.getCurrentCity().getCode());
            }
            bundle.putString("poi_name", poi.getName());
            bundle.putBundle("extBundle", stateHolder.extBundle);
            bundle.putString("building_id", poi.getIndoorParentUid());
            bundle.putString("floor_id", poi.getIndoorFloor());
            // A result built from protobuf data carries the raw bytes and frompb instead of
            // search_box.
            if (stateHolder.isFromPb) {
                bundle.putBoolean("frompb", true);
                bundle.putByteArray("pb_data", stateHolder.pbData);
            } else {
                bundle.putBoolean("search_box", true);
            }
            if (stateHolder.isAccFlags) {
                bundle.putInt("acc_flag", 1);
            } else {
                bundle.putInt("acc_flag", 0);
            }
            // Rating, price, image and comment count are only sent for poiType 0 with detail info.
            // A comment count that does not parse is logged, and CommentNum is then left out.
            if (poi.hasExt() && poi.getExt().hasDetailInfo() && poi.getPoiType() == 0) {
                PoiResult.Contents.Ext.DetailInfo detailInfo = poi.getExt().getDetailInfo();
                bundle.putString("place_rate", detailInfo.getOverallRating());
                bundle.putString("price", detailInfo.getPrice());
                bundle.putString("ImageUrl", detailInfo.getImage());
                try {
                    bundle.putInt("CommentNum", Integer.valueOf(detailInfo.getCommentNum()));
                } catch (Exception e) {
                    LogUtil2.error("PoiListActivity", e.getMessage());
                }
            }
            if (!isFromSearch) {// 如果是搜索的，就不需要进行详情检索了
                bundle.putString("uid", poi.getUid());
                bundle.putInt("poi_type", poi.getPoiType());
                if (!TextUtils.isEmpty(poi.getTel())) {
                    bundle.putString("tel", poi.getTel());
                }
                // This rewrites the poi_name set above, but only when the name is non-empty.
                if (!TextUtils.isEmpty(poi.getName())) {
                    bundle.putString("poi_name", poi.getName());
                }
                if (!TextUtils.isEmpty(poi.getAddr())) {
                    bundle.putString("poi_addr", poi.getAddr());
                }
                // Decoded coordinates are sent so that the detail page has a position for this
                // item.
                Point pt = PBConvertUtil.decryptPoint(poi.getGeo());
                bundle.putInt("poi_x", pt.getIntX());
                bundle.putInt("poi_y", pt.getIntY());
            }
            bundle.putString("from_page", "poilistpage");
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiDetailMapPage.class.getName(), bundle);
        }
    }

}
