/*
 * Routes point-of-interest searches, detail views and many feature entry points to pluggable
 * components by building ComRequest messages and handing them on, mostly to ComponentManager, and
 * also to a ComRequestHandler, BaseFragmentManager, ComAPIManager or HybridBridge. getCategory
 * maps a POI's catalog, business type, catalog id and region type to a CategoryInfo that names the
 * component and its list, detail and map targets. The search and detail dispatchers use that
 * CategoryInfo, fill a ComBaseParams with result bytes, map box, location and logging data, then
 * dispatch. Logging data travels as small JSON strings keyed src_from, built and parsed by helpers
 * in the middle of the class. The dispatcher is a singleton created when the class loads, and its
 * only instance field, searchRadius, is read by both search parameter builders.
 */
package com.baidu.baidumaps.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.handler.ComRequestHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.sys.EntrySysCall;
import com.baidu.baidumaps.operation.operationmap.ParticleEffectManager;
import com.baidu.baidumaps.poi.item.PoiBundleFactory;
import com.baidu.baidumaps.poi.item.PoiStateHolder;
import com.baidu.baidumaps.poi.page.PoiDetailPage;
import com.baidu.baidumaps.poi.utils.PoiDetailCallback;
import com.baidu.baidumaps.poi.utils.PoiUtils;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.track.page.TrackWebPage;
import com.baidu.cityid.CityIdResolver;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.hybrid.bridge.HybridBridge;
import com.baidu.e.a.a.a.a.webpage.WebPageFragment;
import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.app.fpstack.BaseFragment;
import com.baidu.mapframework.app.fpstack.BaseFragmentManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.cloud.CloudConfigManager;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.component.ComConstant;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComCreateCallback;
import com.baidu.mapframework.component.comcore.manager.ComCreateStatus;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.webview.ComWebViewFragment;
import com.baidu.mapframework.component2.message.CustomObjectComRequest;
import com.baidu.mapframework.component2.message.base.CustomObjectCreateCallback;
import com.baidu.mapframework.component3.loader.ComPlatform;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.component3.update.ComDownloadManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.AdsDataModel;
import com.baidu.mapframework.place.AdsViewModel;
import com.baidu.mapframework.place.PoiDetailViewModel;
import com.baidu.mapframework.place.widget.BMComPlaceFilter;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.JsonBuilder;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * poi分发器
 */

public class PoiComponentDispatcher {
    /**
     * Created when the class loads. The constructor is private, so callers outside the class reach
     * the dispatcher only through getInstance, and several methods here also call getInstance()
     * rather than using this.
     */
    private static PoiComponentDispatcher sInstance = new PoiComponentDispatcher();
    //城市id码
    public static final int CITY_CODE_DOMESTIC_FIRST = 2909;
    /**
     * The city checks accept an id that equals CITY_CODE_DOMESTIC_FIRST or lies in
     * CITY_CODE_DOMESTIC_START..CITY_CODE_DOMESTIC_END inclusive. For example 2909 and 2920 pass,
     * while 2935 fails unless it meets the threshold below.
     */
    public static final int CITY_CODE_DOMESTIC_START = 2910;
    public static final int CITY_CODE_DOMESTIC_END = 2934;
    /**
     * Any id at or above this value passes the city checks, and isInternationalLocation uses this
     * test alone: 9000 passes and 8999 does not.
     */
    public static final int CITY_CODE_INTERNATIONAL = 9000;

    /**
     * Values for dispatchSceneryChannel's scenery_type. Each value selects one scenery target, and
     * only SCENERY_TYPE_SPECIAL_TOPIC also reads the view's tag as a title.
     */
    public static final int SCENERY_TYPE_SPECIAL_TOPIC = 1;
    public static final int SCENERY_TYPE_TOPLIST = 2;
    public static final int SCENERY_TYPE_ROUTE_RECOMMEND = 3;
    public static final int SCENERY_TYPE_NEARBY_CATER = 4;

    private PoiComponentDispatcher() {
    }

    public static PoiComponentDispatcher getInstance() {
        return sInstance;
    }

    /**
     * Asks ComponentManager to create the component entity for the result's category, with no
     * completion callback. Without place info both keys stay "" rather than null, and getCategory
     * matches no branch for "". Creation runs only when isCategoryEnabled approves the pair. A
     * ComException from createComponentEntity is dropped and nothing is reported to the caller.
     */
    public void createComponentForPoi(PoiResult poiResult) {
        String catalog = "";
        String businessType = "";
        if (poiResult != null && poiResult.getPlaceInfo() != null) {
            catalog = poiResult.getPlaceInfo().getDDataType();
            businessType = poiResult.getPlaceInfo().getDBusinessType();
        }
        if (getInstance().isCategoryEnabled(catalog, businessType, null)) {
            PoiComponentDispatcher.CategoryInfo category = getInstance().getCategory(catalog, businessType, null, "");
            String comName = category.comName;
            try {
                ComponentManager.getComponentManager().createComponentEntity(comName, null);
            } catch (ComException e) {
            }
        }
    }

    /**
     * Resolves the component from catalog, business type and catalog id with an empty region type,
     * so getCategory's international branch can't be chosen here. It then asks BaseFragmentManager
     * for that component's "list" fragment, using the component name as the token. The fragment
     * arrives later through callback, not as a return value.
     */
    public void asyncRequestListFragment(final String catalog, final String businessType, final String catalogId, final Bundle poiList, BMComPlaceFilter.StateHolder mStateHolder, CustomObjectCreateCallback<BaseFragment> callback) {
        PoiComponentDispatcher.CategoryInfo category = getInstance().getCategory(catalog, businessType, catalogId, "");
        String comName = category.comName;
        ComParams paramsList = buildListParams(poiList, mStateHolder);
        BaseFragmentManager.getInstance().asyncRequestBaseFragmentByComToken(comName, "list", comName, paramsList, callback);
    }

    /**
     * Makes the same fragment request as asyncRequestListFragment, but the caller names the
     * component and every entry of poiList becomes a base parameter unchanged. poiList must be
     * non-null because its key set is read directly.
     */
    public void asyncRequestFragmentWithBundle(final String comName, final Bundle poiList,
                                               CustomObjectCreateCallback<BaseFragment> callback) {
        ComParams paramsList = new ComBaseParams();
        Set keys = poiList.keySet();
        for (Object key : keys) {
            paramsList.putBaseParameter((String) key, poiList.get((String) key));
        }
        BaseFragmentManager.getInstance().asyncRequestBaseFragmentByComToken(comName, "list", comName, paramsList, callback);
    }

    /**
     * Builds the list fragment parameters from the state holder's PoiResult plus values read from
     * poiList. The result bytes go in pb_data and the query id in qid. ldata is rewritten for four
     * search sources: for example ldata {"src_from":"mainpg_search"} with opGel true becomes
     * {"src_from":"mainpg_search_ext"}. Missing Bundle keys read as null, false or 0 through the
     * Bundle getters. mStateHolder must be non-null.
     */
    private ComParams buildListParams(Bundle poiList, BMComPlaceFilter.StateHolder mStateHolder) {
        ComParams paramsList = new ComBaseParams();
        PoiResult pr = mStateHolder.poiResult;
        if (pr != null && pr.hasPlaceInfo()) {
            paramsList.putBaseParameter("pb_data", pr.toByteArray());
        }
        if (pr != null && pr.hasOption()) {
            if (pr.getOption().hasQid()) {
                paramsList.putBaseParameter("qid", pr.getOption().getQid());
            }

            if (pr.getOption().hasLdata()) {
                // parseSrcFrom returns "" for ldata that isn't JSON or has no src_from. "" matches
                // none of the four sources, so such ldata is sent untouched.
                String srcFrom = getInstance().parseSrcFrom(pr.getOption().getLdata());
                String ldata;
                if (PoiComponentDispatcher.MYLOC_DP_NB_SEARCH_SRC.equals(srcFrom)
                        || PoiComponentDispatcher.MYLOC_NEARBY_SEARCH_SRC.equals(srcFrom)
                        || PoiComponentDispatcher.SRC_NEARBYPG_SEARCH.equals(srcFrom)
                        || PoiComponentDispatcher.SRC_MAINPG_SEARCH.equals(srcFrom)) {
                    // opGel chooses the suffix: true appends SUFFIX_EXT and false appends
                    // SUFFIX_PRE. addSrcFromToJson keeps every other key of the ldata object and
                    // replaces only src_from.
                    if (pr.getOption().getOpGel()) {
                        srcFrom = srcFrom + PoiComponentDispatcher.SUFFIX_EXT;
                    } else {
                        srcFrom = srcFrom + PoiComponentDispatcher.SUFFIX_PRE;
                    }
                    ldata = getInstance().addSrcFromToJson(srcFrom, pr.getOption().getLdata());
                } else {
                    ldata = pr.getOption().getLdata();
                }
                paramsList.putBaseParameter("ldata", ldata);
            }
        }

        // Values are read from poiList under the keys the search caller used. Note that place_type
        // is read but sent as place_name.
        paramsList.putBaseParameter("search_box", poiList.getString("search_box"));
        // 是否为poi列表结果
        paramsList.putBaseParameter("is_poilist", poiList.getBoolean("is_poilist"));
        // 地点类型
        paramsList.putBaseParameter("place_name", poiList.getString("place_type"));
        // 页面索引
        paramsList.putBaseParameter("page_index", 0);
        // 索引值
        paramsList.putBaseParameter("result_key", 1);
        // 搜索类型
        paramsList.putBaseParameter("search_type", poiList.getInt("search_type"));
        // 本地区域是否强制搜索
        paramsList.putBaseParameter("is_force_search", poiList.getBoolean("is_force_search"));
        // 是否周边搜索
        paramsList.putBaseParameter("is_nearby_search", poiList.getBoolean("is_nearby_search"));
        // 搜索来源
        if (!TextUtils.isEmpty("search_from")) {
            paramsList.putBaseParameter("search_from", poiList.getString("search_from"));
        }
        //nearby from
        if (!TextUtils.isEmpty("nearby_name")) {
            paramsList.putBaseParameter("nearby_name", poiList.getString("nearby_name"));
        }
        if (!TextUtils.isEmpty("search_key")) {
            paramsList.putBaseParameter("search_key", poiList.getString("search_key"));
        }
        // The search box is a square of side 2 × searchRadius around the map centre. With the
        // centre at (12950000, 4850000) and radius 5000, the corners are (12945000, 4845000) and
        // (12955000, 4855000). The centre and level are truncated to int first, so level 15.7 is
        // sent as 15. With no map status, the box and level are left out.
        final MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
        if (mapSt != null) {
            paramsList.putBaseParameter("left_bottom_pt_x", ((int) mapSt.centerPtX) - searchRadius);
            paramsList.putBaseParameter("left_bottom_pt_y", ((int) mapSt.centerPtY) - searchRadius);
            paramsList.putBaseParameter("right_top_pt_x", ((int) mapSt.centerPtX) + searchRadius);
            paramsList.putBaseParameter("right_top_pt_y", ((int) mapSt.centerPtY) + searchRadius);
            paramsList.putBaseParameter("map_level", (int) mapSt.level);
        }
        // Unlike the box, the search centre is read from poiList, so it can differ from the map
        // centre.
        paramsList.putBaseParameter("center_pt_x", poiList.getInt("center_pt_x"));
        paramsList.putBaseParameter("center_pt_y", poiList.getInt("center_pt_y"));
        paramsList.putBaseParameter("search_radius", searchRadius);
        // acc_flag travels as the int 1 or 0, not as a boolean.
        boolean isAccFlags = poiList.getBoolean("acc_flag");
        if (isAccFlags) {
            paramsList.putBaseParameter("acc_flag", 1);
        } else {
            paramsList.putBaseParameter("acc_flag", 0);
        }
        // The current location is truncated to int, and getCurLocation is called once for each
        // axis.
        paramsList.putBaseParameter("loc_x", (int) LocationManager.getInstance().getCurLocation(null).longitude);
        paramsList.putBaseParameter("loc_y", (int) LocationManager.getInstance().getCurLocation(null).latitude);

        // object_poilist is whatever getCachedPoiResult finds at call time, or null. It need not
        // be the same object as mStateHolder.poiResult.
        paramsList.putEntityParameter("object_poilist", getCachedPoiResult());
        Set keys = poiList.keySet();
        // When frompb is true, every key of poiList is also put, after all the fixed keys above,
        // so the component receives the caller's raw values as well.
        boolean friompb = poiList.getBoolean("frompb");
        if (friompb) {
            for (Object key : keys) {
                paramsList.putBaseParameter((String) key, poiList.get((String) key));
            }
        }
        return paramsList;
    }


    /**
     * Values for the src_from field of the ldata logging JSON. buildSrcFromJson and
     * addSrcFromToJson write them, and parseSrcFrom reads them back.
     */
    public static final String SRC_POI_DETAIL = "poi_detail";
    public static final String SRC_NEARBYPG_RED_WORD = "poi_nearbypg_red_word";
    public static final String SRC_NEARBYPG_BLACK_WORD = "poi_nearbypg_black_word";
    public static final String SRC_NB_WORD = "poi_nb_word";
    public static final String SRC_NB_WORD_MORE = "poi_nb_word_more";
    public static final String SRC_NEARBYPG_SEARCH = "poi_nearbypg_search";

    /**
     * Suffixes appended to a src_from value. buildListParams picks SUFFIX_EXT or SUFFIX_PRE from
     * the option's opGel flag, while fillStateHolderParams always uses SUFFIX_PRE.
     */
    public static final String SUFFIX_PRE = "_pre";
    public static final String SUFFIX_EXT = "_ext";

    public static final String SRC_MAINPG_WORD_MORE = "mainpg_word_more";
    public static final String SRC_MAINPG_WORD = "mainpg_word";
    public static final String SRC_MAINPG_SEARCH = "mainpg_search";

    public static final String SRC_ROUTE_BUS = "route_bus";
    public static final String SRC_BUS_DETAIL = "bus_detail";
    public static final String SRC_ROUTE_DRIVEANDWALK = "route_driveandwalk";
    /**
     * Holds the same text as SRC_ROUTE_DRIVEANDWALK, so a src_from value can't tell the two apart.
     */
    public static final String SRC_DRIVEANDWALK_SECOND = "route_driveandwalk";
    public static final String SRC_SPECIAL_POI = "special_poi";

    public static final String SRC_MYLOC_WORD = "myloc_word";
    public static final String SRC_MYLOC_SEARCH = "myloc_search";
    public static final String SRC_MYLOC_DETAIL = "myloc_detail";

    /**
     * Sent as the from parameter: fillStateHolderParams marks a detail opened from the map, and
     * fillContentsParams marks one opened from the list.
     */
    public static final String FROM_MAP = "fromMap";
    public static final String FROM_LIST = "fromList";


    /**
     * Component names, each followed by the targets used with it. The ADS_COM targets select which
     * ads operation an INVOKE request performs.
     */
    public static final String SUPERMART_COM = "map.android.baidu.supermart";
    public static final String SUPERMART_CHANNEL_PAGE = "show_channel_page";
    public static final String OIL_COM = "oil";
    public static final String OIL_ORDER_PAGE = "order";
    public static final String ADS_COM = "ads";
    public static final String INVOKE_ADS_CREATE = "invoke_ads_create";
    public static final String INVOKE_ADS_CHANGE_STATUS = "invoke_ads_change_status";
    public static final String INVOKE_ADS_GET_VIEW = "invoke_ads_get_view";
    public static final String INVOKE_ADS_VIEWSTYLE_REFRESH = "invoke_ads_viewstyle_refresh";
    /**
     * The lbc component and its page target, shared by openAddMerchantPage and openLbcPage.
     */
    private static final String LBC_COM = "map.android.baidu.lbc";
    private static final String SHOW_LBC_BGC_PAGE = "show_lbc_bgc_page";
    /**
     * Chooses the target in dispatchPoiSearchFull: LIST keeps the category's listTarget, and MAP
     * replaces it with mapTarget.
     */
    public enum PageType {
        MAP,
        LIST
    }


    //*******************************************************
    //搜索
    //*******************************************************

    /**
     * 搜索结果跳转
     */
    public boolean dispatchPoiSearch(PoiResult poiResult, int poiX, int poiY,
                                     String searchFrom, String searchKey,
                                     boolean isAreaSearch, boolean isForeSearch,
                                     String nearByName, int searchType, Bundle extBundle) {
        // Delegates with PageType.LIST and with isFromSearch, isPoiList and isAccFlags all false.
        // The component therefore receives search_box false, is_poilist false and acc_flag 0.
        return dispatchPoiSearchFull(poiResult, poiX, poiY,
                searchFrom, searchKey,
                isAreaSearch, isForeSearch,
                nearByName, PageType.LIST,
                false, false, false, searchType, extBundle);
    }

    /**
     * Returns false for a null result, or when getCategory finds no component for the result's
     * catalog, business type and region type. Otherwise the outcome is whatever
     * dispatchPoiResultRequest reports. No catalog id is passed here, so a life result is
     * classified only by its business type.
     */
    public boolean dispatchPoiSearchFull(PoiResult poiResult, int poiX, int poiY,
                                         String searchFrom, String searchKey,
                                         boolean isAreaSearch, boolean isForeSearch,
                                         String nearByName, PageType pageType, boolean isFromSearch,
                                         boolean isPoiList, boolean isAccFlags, int searchType, Bundle extBundle) {

        boolean isDispatched = false;

        if (poiResult == null) {
            isDispatched = false;
        } else {

            String businesstype = null;
            String catalog = null;
            if (poiResult.getPlaceInfo() != null) {
                businesstype = poiResult.getPlaceInfo().getDBusinessType();
                catalog = poiResult.getPlaceInfo().getDDataType();
            }

            String regionType = null;
            if (poiResult.getOption() != null) {
                regionType = poiResult.getOption().getRegionType();
            }

            DefaultComRequestFactory tempFactory = new DefaultComRequestFactory();

            CategoryInfo categorInfo = getCategory(catalog, businesstype, null, regionType);

            if (categorInfo.isInvalid()) {
                isDispatched = false;
            } else {
                // This request reaches the component through dispatchRequest, which uses
                // ComponentManager.invoke and turns a non-Boolean reply into false.
                ComRequest request = tempFactory.newComRequest(categorInfo.comName, "DISPATCH");

                ComBaseParams params = new ComBaseParams();
                params.setTargetParameter(categorInfo.listTarget);

                // The list target is set first and replaced for MAP. For an international result
                // mapTarget is "", so MAP yields an empty target.
                if (pageType == PageType.MAP) {
                    params.setTargetParameter(categorInfo.mapTarget);
                }
                // extBundle is put as given, even when it is null.
                params.putBaseParameter("extBundle", extBundle);
                isDispatched = dispatchPoiResultRequest(catalog, poiResult, params, request,
                        poiX, poiY,
                        searchFrom, searchKey, isAreaSearch, isForeSearch,
                        nearByName, isFromSearch, isPoiList, isAccFlags, searchType);
            }

        }

        return isDispatched;
    }

    /**
     * Fills params with the search result and its context, then invokes the component. Unlike
     * buildListParams, it copies ldata without rewriting src_from, and it takes its flags and
     * centre from arguments rather than from a Bundle. The search box, map level, location and
     * cached PoiResult are computed the same way as in buildListParams.
     */
    private boolean dispatchPoiResultRequest(String catalog, PoiResult poiResult, ComBaseParams params,
                                             ComRequest request,
                                             int poiX, int poiY,
                                             String searchFrom, String searchKey,
                                             boolean isAreaSearch, boolean isForeSearch,
                                             String nearByName, boolean isFromSearch,
                                             boolean isPoiList, boolean isAccFlags, int searchType) {

        if (poiResult != null && poiResult.hasPlaceInfo()) {
            params.putBaseParameter("pb_data", poiResult.toByteArray());
        }

        if (poiResult != null && poiResult.hasOption()) {
            if (poiResult.getOption().hasQid()) {
                params.putBaseParameter("qid", poiResult.getOption().getQid());
            }

            if (poiResult.getOption().hasLdata()) {
                params.putBaseParameter("ldata",
                        poiResult.getOption().getLdata());
            }
        }

        params.putBaseParameter("search_box", isFromSearch);
        // 是否为poi列表结果
        params.putBaseParameter("is_poilist", isPoiList);
        // 地点类型
        params.putBaseParameter("place_name", catalog);
        // 页面索引
        params.putBaseParameter("page_index", 0);
        // 索引值
        params.putBaseParameter("result_key", 1);
        // 搜索类型
        params.putBaseParameter("search_type", searchType);
        // 本地区域是否强制搜索
        params.putBaseParameter("is_force_search", isForeSearch);
        // 是否周边搜索
        params.putBaseParameter("is_nearby_search", isAreaSearch);

        // 搜索来源
        if (!TextUtils.isEmpty(searchFrom)) {
            params.putBaseParameter("search_from", searchFrom);
        }
        //nearby from
        if (!TextUtils.isEmpty(nearByName)) {
            params.putBaseParameter("nearby_name", nearByName);
        }
        if (!TextUtils.isEmpty(searchKey)) {
            params.putBaseParameter("search_key", searchKey);
        }
        final MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
        if (mapSt != null) {
            params.putBaseParameter("left_bottom_pt_x", ((int) mapSt.centerPtX) - searchRadius);
            params.putBaseParameter("left_bottom_pt_y", ((int) mapSt.centerPtY) - searchRadius);
            params.putBaseParameter("right_top_pt_x", ((int) mapSt.centerPtX) + searchRadius);
            params.putBaseParameter("right_top_pt_y", ((int) mapSt.centerPtY) + searchRadius);
            params.putBaseParameter("map_level", (int) mapSt.level);
        }

        // The search centre is the POI coordinate passed in, not the map centre that the box above
        // is built around.
        params.putBaseParameter("center_pt_x", poiX);
        params.putBaseParameter("center_pt_y", poiY);
        params.putBaseParameter("search_radius", searchRadius);


        if (isAccFlags) {
            params.putBaseParameter("acc_flag", 1);
        } else {
            params.putBaseParameter("acc_flag", 0);
        }
        params.putBaseParameter("loc_x", (int) LocationManager.getInstance().getCurLocation(null).longitude);
        params.putBaseParameter("loc_y", (int) LocationManager.getInstance().getCurLocation(null).latitude);

        params.putEntityParameter("object_poilist", getCachedPoiResult());

        //处理搜索命令请求
        params.setTargetParameter("open_com_page");
        // The request carries params only from this point on, so every key put above goes with it.
        request.setParams(params);
        boolean result = dispatchRequest(request);
        return result;
    }


    // *****************************************************
    // 详情跳转
    // *****************************************************

    /**
     * 点内业务跳转
     */

    public boolean openPoiDetail(String catalog, PoiStateHolder poi, PoiDetailCallback listener, Bundle bundle) {
        boolean result = true;
        String catalogId = "";
        String regionType = "";
        if (poi.a != null) {
            catalogId = poi.a.newCatelogId;
            regionType = poi.a.regionType;
        }
        if (poi.G == 11 || poi.G == 21) {
            // If getSelectedContents returns null, the values taken from poi.a are kept.
            PoiResult.Contents content = PoiBundleFactory.getSelectedContents(poi);
            if (content != null) {
                catalogId = content.getNewCatalogId();
                regionType = content.getRegionType();
            }
        } else if (poi.G == 6 || poi.G == 510) {
            catalogId = poi.a.newCatelogId;
            regionType = poi.a.regionType;
        }
        PoiComponentDispatcher.CategoryInfo categorInfo = getCategoryByCatalog(catalog, catalogId, regionType);

        // A non-empty serviceTag sends a POI of any category down the web page path, and the tag
        // then also replaces the compid in the URI.
        if (isHotelOrMovie(categorInfo.comName) || !TextUtils.isEmpty(poi.a.serviceTag)) {
            HybridBridge.initialize();
            PoiDetailViewModel detailViewModel = new PoiDetailViewModel();
            WebPageFragment fragment = new WebPageFragment();
            fragment.setPoiDetail(true);
            // normalizeComName maps hotel to baiduhotel, so a hotel POI without a serviceTag gets
            // compid=baiduhotel with comppage=mapdetail.
            String comId = normalizeComName(categorInfo.comName);
            if (!TextUtils.isEmpty(poi.a.serviceTag)) {
                comId = poi.a.serviceTag;
            }
            // launchTime is the current time in milliseconds, so each open produces a different
            // URI.
            String url = String.format("mapbainuo://component?compid=%s&comppage=%s&uid=%s&launchTime=%s", comId, "mapdetail", poi.a.uid, String.valueOf(System.currentTimeMillis()));
            // Optional query parts are appended in a fixed order: distance, ldata, srcname, then
            // each key of the poi_params JSON in its iteration order. Every value is URL-encoded
            // as UTF-8. If anything throws, the exception is swallowed and the URI keeps only the
            // parts appended before the failure.
            try {
                if (poi.a != null && poi.a.geo != null) {
                    String distance = PoiUtils.getDistanceText(poi.a.geo);
                    if (!TextUtils.isEmpty(distance)) {
                        String s_distance = URLEncoder.encode(distance, "UTF-8");
                        url = url + "&distance=" + s_distance;
                    }
                }
                // extractLdata checks poi.ad, then poi.aa, then poi.ab, in that order.
                String ldata = extractLdata(poi);
                if (!TextUtils.isEmpty(ldata)) {
                    ldata = URLEncoder.encode(ldata, "UTF-8");
                    url += "&ldata=" + ldata;
                }
                // URLEncoder.encode throws on a null catalog, and the catch then leaves the URI
                // without srcname or the poi_params parts.
                catalog = URLEncoder.encode(catalog, "UTF-8");
                url += "&srcname=" + catalog;
                // poi_params must hold a JSON object. Each value is sent as its toString form, so
                // a nested object arrives as JSON text.
                if (bundle != null && bundle.containsKey("poi_params")) {
                    String params = bundle.getString("poi_params");
                    JSONObject object = new JSONObject(params);
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = URLEncoder.encode(object.get(key).toString(), "UTF-8");
                        url += "&" + key + "=" + value;
                    }
                }

            } catch (Exception e) {
            }
            // The movie source marker is appended after every other part and outside the try, so
            // it is present even when the optional parts failed.
            url = appendMovieSource(categorInfo.comName, url);
            // The URI is parsed into an ACTION_VIEW Intent, set on the container activity and
            // attached to the fragment before loadPage runs. The container activity must exist at
            // this point.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
            activity.setIntent(intent);
            fragment.attachIntent(activity, intent);
            detailViewModel.setBaseFragment(fragment);
            fragment.loadPage();
            // The caller's bundle becomes the fragment's arguments, and it is set after loadPage.
            fragment.setArguments(bundle);
            // On this path the callback runs before openPoiDetail returns, and the method returns
            // true.
            listener.onDetailReady(detailViewModel);
            return true;
        }

        DefaultComRequestFactory tempFactory = new DefaultComRequestFactory();

        // The category check comes after the web page path, so hotel and movie categories never
        // reach it.
        if (categorInfo.isInvalid()) {
            return false;
        } else {
            // CREATE_OBJECT asks the component to build an object. fillStateHolderParams wraps
            // this request in a CustomObjectComRequest so that it receives a PoiDetailViewModel
            // back.
            ComRequest request = tempFactory.newComRequest(categorInfo.comName, "CREATE_OBJECT");

            ComBaseParams params = new ComBaseParams();
            params.setTargetParameter(categorInfo.detailTarget);
            // When poi.aX is set, every entry of bundle is copied before fillStateHolderParams
            // puts its fixed keys. bundle must be non-null here.
            if (poi.aX != null) {
                Set keys = bundle.keySet();
                for (Object key : keys) {
                    params.putBaseParameter((String) key, bundle.get((String) key));
                }
            }

            result = fillStateHolderParams(request, params, poi, listener, bundle);
            return result;
        }
    }

    /**
     * Maps the category component name to the compid used in the web URI. hotel becomes
     * baiduhotel, while movie and every other name, null included, come back unchanged.
     */
    public String normalizeComName(String comName) {
        String name;
        if ("hotel".equals(comName)) {
            name = "baiduhotel";
        } else if ("movie".equals(comName)) {
            name = "movie";
        } else {
            name = comName;
        }
        return name;
    }

    /**
     * True for exactly the two names that openPoiDetail sends down the web page path; null gives
     * false.
     */
    public boolean isHotelOrMovie(String comName) {
        return "hotel".equals(comName) || "movie".equals(comName);
    }

    /**
     * Appends &sfrom=map_zj only for movie. It does not check for an existing query, so the url it
     * receives already carries one.
     */
    private String appendMovieSource(String comName, String url) {
        String source = url;
        if ("movie".equals(comName)) {
            source += "&sfrom=map_zj";
        }
        return source;
    }

    /**
     * Returns the ldata of the first source present in poi, checked in this order: poi.ad parsed
     * as Inf bytes, then poi.aa, then the first element of poi.ab. Only the first non-null source
     * is tried. If poi.ad exists but can't be parsed or has no option, the others are not
     * consulted and null is returned. A null poi gives null.
     */
    private String extractLdata(PoiStateHolder poi) {
        String ldata = null;
        if (poi != null) {
            if (poi.ad != null) {
                try {
                    // A parse failure is swallowed and leaves ldata null.
                    Inf msg = Inf.parseFrom(poi.ad);
                    if (msg.hasOption()) {
                        ldata = msg.getOption().getLdata();
                    }
                } catch (Exception e) {

                }
            } else if (poi.aa != null && poi.aa.hasOption()) {
                ldata = poi.aa.getOption().getLdata();
            } else if (poi.ab != null && poi.ab.size() > 0 && poi.ab.get(0).hasOption()) {
                ldata = poi.ab.get(0).getOption().getLdata();
            }
        }
        return ldata;
    }

    /**
     * Opens the detail target for a POI given by a PoiDetailInfo. The category comes from info's
     * catalog id and region type, and no match returns false. A non-empty params string travels as
     * poi_params. Unlike the other dispatchers, the request goes through a ComRequestHandler bound
     * to apiController in clean mode rather than straight to ComponentManager.
     */
    public boolean dispatchPoiDetailInfo(String catalog, PoiDetailInfo info, OpenApiController apiController, String params) {
        PoiComponentDispatcher.CategoryInfo categorInfo = getCategoryByCatalog(catalog, info.newCatelogId, info.regionType);
        DefaultComRequestFactory tempFactory = new DefaultComRequestFactory();
        if (categorInfo.isInvalid()) {
            return false;
        } else {
            ComRequest request = tempFactory.newComRequest(categorInfo.comName, "DISPATCH");

            ComBaseParams comParams = new ComBaseParams();
            comParams.setTargetParameter(categorInfo.detailTarget);
            if (!TextUtils.isEmpty(params)) {
                comParams.putBaseParameter("poi_params", params);
            }
            boolean res = dispatchDetailRequest(request, comParams, info, apiController);
            return res;
        }
    }
    // *****************************************************
    // 列表页选中跳转
    // *****************************************************

    public boolean dispatchPoiContents(String catalog, PoiResult.Contents contents, int poiIndex, BMComPlaceFilter.StateHolder poiList) {
        boolean result = false;
        if (contents != null) {
            String regionType = contents.getRegionType();
            DefaultComRequestFactory tempFactory = new DefaultComRequestFactory();
            PoiComponentDispatcher.CategoryInfo categorInfo = getCategoryByCatalog(catalog, contents.getNewCatalogId(), regionType);
            if (categorInfo.isInvalid()) {
                result = false;
            } else {
                ComRequest request = tempFactory.newComRequest(categorInfo.comName, "DISPATCH");

                ComBaseParams params = new ComBaseParams();
                params.setTargetParameter(categorInfo.detailTarget);
                result = fillContentsParams(request, contents, poiIndex, poiList, params);
            }
        }
        return result;
    }

    /**
     * Opens the detail target for a detail message. A null poi gives region type "", and a poi
     * without content gives a null catalog id. Entries of poiList are copied first;
     * dispatchInfRequest then adds uid, is_poilist, search_type and the message bytes. Returns
     * false when no category matches.
     */
    public boolean dispatchInf(String catalog, Inf poi, Map<String, Object> poiList) {
        boolean result = true;
        String regionType = "";
        if (poi != null && poi.getOption() != null) {
            regionType = poi.getOption().getRegionType();
        }

        DefaultComRequestFactory tempFactory = new DefaultComRequestFactory();
        String catalogId = null;
        if (poi != null && poi.hasContent()) {
            catalogId = poi.getContent().getNewCatalogId();
        }

        PoiComponentDispatcher.CategoryInfo categorInfo = getCategoryByCatalog(catalog, catalogId, regionType);
        if (categorInfo.isInvalid()) {
            result = false;
        } else {
            ComRequest request = tempFactory.newComRequest(categorInfo.comName, "DISPATCH");

            ComBaseParams params = new ComBaseParams();
            params.setTargetParameter(categorInfo.detailTarget);
            if (poiList != null) {
                Set keys = poiList.keySet();
                for (Object key : keys) {
                    params.putBaseParameter((String) key, poiList.get((String) key));
                }
            }
            result = dispatchInfRequest(request, params, poi);
        }
        return result;
    }

    /**
     * Returns the message in search result cache slot 6 cast to Inf, or null when the slot is
     * empty. This is the same lookup as getCachedPoiDetailInf.
     */
    private Inf getCachedDetailInf() {
        Inf detailInf = null;
        ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(6);
        if (item != null) {
            detailInf = (Inf) item.messageLite;
        }
        if (detailInf == null) {
            detailInf = null;
        }
        return detailInf;
    }

    // *****************************************************
    // Start of private method
    // *****************************************************

    private boolean fillContentsParams(ComRequest request, PoiResult.Contents content, int poiIndex, BMComPlaceFilter.StateHolder poiList, ComParams params) {
        params.putBaseParameter("uid", content.getUid());
        params.putBaseParameter("pano", content.getPano());
        params.putBaseParameter("indoor_pano", content.getIndoorPano());
        params.putBaseParameter("from", FROM_LIST);
        params.putBaseParameter("poi_index", poiIndex);
        params.putBaseParameter("is_poilist", true);

        params.putBaseParameter("search_key", poiList.curKey);
        params.putBaseParameter("center_pt_x", poiList.centerX);
        params.putBaseParameter("center_pt_y", poiList.centerY);
        params.putBaseParameter("page_index", poiList.pageIndex);
        params.putBaseParameter("search_type", poiList.resultType);
        if (poiList.poiResult != null) {
            params.putBaseParameter("pb_data", poiList.poiResult.toByteArray());
            if (poiList.poiResult.hasOption()) {
                if (poiList.poiResult.getOption().hasQid()) {
                    params.putBaseParameter("qid", poiList.poiResult.getOption().getQid());
                }
                if (poiList.poiResult.getOption().hasLdata()) {
                    params.putBaseParameter("ldata", poiList.poiResult.getOption().getLdata());
                }
            }
        }

        if (poiList.isAccFlags) {
            params.putBaseParameter("acc_flag", 1);
        } else {
            params.putBaseParameter("acc_flag", 0);
        }

        request.setParams(params);

        return dispatchComRequest(request);
    }

    /**
     * Fills params from the detail info and hands the request to a ComRequestHandler. search_type
     * is fixed at 6 and is_poilist at false, and info.geo must be non-null. pb_data comes from the
     * cached detail message and is left out when the cache is empty; ldata is left out when empty.
     */
    private boolean dispatchDetailRequest(ComRequest request, ComBaseParams params, PoiDetailInfo info,
                                          OpenApiController apiController) {

        params.putBaseParameter("uid", info.uid);
        params.putBaseParameter("street_id", info.streetId);
        params.putBaseParameter("pano", info.pano);
        params.putBaseParameter("indoor_pano", info.indoor_pano);
        params.putBaseParameter("is_poilist", false);
        params.putBaseParameter("search_key", info.name);
        params.putBaseParameter("poi_x", info.geo.getIntX());
        params.putBaseParameter("poi_y", info.geo.getIntY());
        params.putBaseParameter("search_type", 6);
        if (getCachedPoiDetailInf() != null) {
            params.putBaseParameter("pb_data", getCachedPoiDetailInf().toByteArray());
        }
        if (!TextUtils.isEmpty(info.ldata)) {
            params.putBaseParameter("ldata", info.ldata);
        }
        request.setParams(params);
        ComRequestHandler handle = new ComRequestHandler(apiController, EntrySysCall.CLEAN_MODE);
        return handle.dispatchComRequest(request);
    }

    /**
     * Sends the given detail message itself as pb_data rather than a cached one. A message without
     * content gets an empty uid, and inf must be non-null.
     */
    private boolean dispatchInfRequest(ComRequest request, ComBaseParams params, Inf inf) {

        String uid = inf.hasContent() ? inf.getContent().getUid() : "";
        params.putBaseParameter("uid", uid);
        params.putBaseParameter("is_poilist", false);
        params.putBaseParameter("search_type", 6);
        params.putBaseParameter("pb_data", inf.toByteArray());
        request.setParams(params);
        return dispatchComRequest(request);
    }

    /**
     * Performs the same cache lookup as getCachedDetailInf.
     */
    private Inf getCachedPoiDetailInf() {
        Inf detailInf = null;
        ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(6);
        if (item != null) {
            detailInf = (Inf) item.messageLite;
        }
        return detailInf;
    }

    /**
     * 点内业务页参数
     */
    private boolean fillStateHolderParams(ComRequest request, ComBaseParams params, PoiStateHolder poi, PoiDetailCallback listener, Bundle bundle) {
        params.putBaseParameter("uid", poi.a.uid);
        params.putBaseParameter("street_id", poi.aC);
        params.putBaseParameter("pano", poi.aB);
        params.putBaseParameter("indoor_pano", poi.aA);
        params.putBaseParameter("from", FROM_MAP);
        params.putBaseParameter("poi_index", poi.C);
        params.putBaseParameter("is_poilist", poi.A);
        params.putBaseParameter("search_key", poi.ag);
        params.putBaseParameter("center_pt_x", poi.H);
        params.putBaseParameter("center_pt_y", poi.I);
        params.putBaseParameter("page_index", poi.D);
        // movie_id is sent only when poi.aH is non-empty and poi.aI is exactly movie.
        if (!TextUtils.isEmpty(poi.aH) && TextUtils.equals(poi.aI, "movie")) {
            params.putBaseParameter("movie_id", poi.aH);
        }

        params.putBaseParameter("search_type", poi.G);
        params.putBaseParameter("street_id", poi.aC);

        // With frompb false, pb_data comes from the result cache: the detail message when poi.G is
        // 6, or the list result when it is 11 or 21. With frompb true, no pb_data is put at this
        // step.
        if (!bundle.getBoolean("frompb")) {
            if (poi.G == 6) {
                if (getCachedDetailInf() != null) {
                    params.putBaseParameter("pb_data", getCachedDetailInf().toByteArray());
                }
            } else if (poi.G == 11 || poi.G == 21) {
                if (getCachedPoiResult() != null) {
                    params.putBaseParameter("pb_data", getCachedPoiResult().toByteArray());
                }
                if (!TextUtils.isEmpty(poi.n)) {
                    // For the four search sources, ldata becomes a fresh object holding only
                    // src_from with SUFFIX_PRE, so other keys in poi.n are not carried over. For
                    // example, mainpg_search becomes {"src_from":"mainpg_search_pre"}. Other
                    // sources get no ldata at this step.
                    String srcFrom = getInstance().parseSrcFrom(poi.n);
                    String ldata;
                    if (PoiComponentDispatcher.MYLOC_DP_NB_SEARCH_SRC.equals(srcFrom)
                            || PoiComponentDispatcher.MYLOC_NEARBY_SEARCH_SRC.equals(srcFrom)
                            || PoiComponentDispatcher.SRC_NEARBYPG_SEARCH.equals(srcFrom)
                            || PoiComponentDispatcher.SRC_MAINPG_SEARCH.equals(srcFrom)) {
                        srcFrom = srcFrom + PoiComponentDispatcher.SUFFIX_PRE;
                        ldata = getInstance().buildSrcFromJson(srcFrom);
                        params.putBaseParameter("ldata", ldata);
                    }
                }
            }
        }
        // An empty poi.n gets a new log object built from bundle with src_from poi_detail; a
        // non-empty poi.n is sent as is.
        if (poi.G == 0) {//极简页
            if (TextUtils.isEmpty(poi.n)) {
                params.putBaseParameter("ldata", getInstance().buildLogJson("poi_detail", bundle));
            } else {
                params.putBaseParameter("ldata", poi.n);
            }
        }

        if (poi.aj) {
            params.putBaseParameter("ldata", poi.n);
        }

        request.setParams(params);
        // addCallback defers the object creation until the component platform reports ready. The
        // request, listener and bundle are captured by the anonymous callbacks and used only when
        // they run.
        ComPlatformManager
                .getInstance()
                .addCallback(
                        new ComPlatformManager.PlatformReadyCallback() {
                            @Override
                            public void onFinish(ComPlatform platform) {
                                CustomObjectComRequest<PoiDetailViewModel> detailRequest = new CustomObjectComRequest<PoiDetailViewModel>(
                                        request,
                                        new CustomObjectCreateCallback<PoiDetailViewModel>() {
                                            @Override
                                            public void onCreateObject(PoiDetailViewModel o) {
                                                handleViewModel(o);
                                            }

                                            // A view model with a fragment is passed on, and a web
                                            // fragment is told to preload its page first. A null
                                            // model, or one without a fragment, falls back to a
                                            // native PoiDetailPage with bundle as its arguments.
                                            // In both cases listener receives a model that holds a
                                            // fragment.
                                            public void handleViewModel(PoiDetailViewModel viewModel) {
                                                if (viewModel != null && viewModel.getBaseFragment() != null) {
                                                    if (viewModel.getBaseFragment() instanceof ComWebViewFragment) {
                                                        ComWebViewFragment fragment = (ComWebViewFragment) viewModel.getBaseFragment();
                                                        fragment.preLoadWebPage();
                                                    }
                                                    listener.onDetailReady(viewModel);
                                                } else {
                                                    if (viewModel == null) {
                                                        viewModel = new PoiDetailViewModel();
                                                    }
                                                    PoiDetailPage pdPage = new PoiDetailPage();
                                                    viewModel.setBaseFragment(pdPage);
                                                    pdPage.setArguments(bundle);
                                                    listener.onDetailReady(viewModel);
                                                }
                                            }

                                        }
                                );
                                // createObject runs the wrapped request on the platform, and its
                                // reply arrives through onCreateObject above.
                                ComAPIManager
                                        .getComAPIManager()
                                        .getPlatformApi()
                                        .createObject(detailRequest);
                            }
                        }
                );
        return true;
    }

    /**
     * Looks up the category without a business type. The movie component is therefore reached
     * under life only through catalog id 090300, and the life, beauty and entertainment
     * business-type branches can't match.
     */
    public CategoryInfo getCategoryByCatalog(String catalog, String catalogId, String regionType) {
        return this.getCategory(catalog, null, catalogId, regionType);
    }

    /**
     * Returns a new CategoryInfo. When nothing matches, all four fields stay null and isInvalid is
     * true. regionType international wins over every catalog. Under life, the movie test and the
     * life-service test are separate ifs, so when both hold the later one wins: catalog life,
     * business type life and catalog id 090300 give entertainment. Beauty and entertainment need a
     * matching business type, while scope, hotel and cater match on catalog alone.
     */
    public CategoryInfo getCategory(String catalog, String businessType, String catalogId, String regionType) {
        CategoryInfo categorInfo = new CategoryInfo();
        Log.d("PoiCategory", "------------getCategory-------------type:" + catalog);
        if (TextUtils.equals(regionType, CategoryInfo.INTERNATIONAL_TYPE)) {
            categorInfo.comName = CategoryInfo.INTERNATIONAL_TYPE;
            categorInfo.listTarget = "";
            categorInfo.detailTarget = "international_poi_detail_page";
            categorInfo.mapTarget = "";
        } else if (TextUtils.equals(catalog, "scope")) {
            categorInfo.comName = "scenery";
            categorInfo.listTarget = "scenery_list";
            categorInfo.detailTarget = "scenery_detail";
            categorInfo.mapTarget = "scenery_list";
        } else if (TextUtils.equals(catalog, "hotel")) {
            categorInfo.comName = "hotel";
            categorInfo.listTarget = "hotel_list";
            categorInfo.detailTarget = "hotel_detail";
            categorInfo.mapTarget = "hotel_map";
        } else if (TextUtils.equals(catalog, "cater")) {
            categorInfo.comName = "cater";
            categorInfo.listTarget = "catering_poi_list";
            categorInfo.detailTarget = "catering_poi_detail";
            categorInfo.mapTarget = "catering_poi_list";
        } else if (TextUtils.equals(catalog, "life")) {
            // 电影院
            if (TextUtils.equals(businessType, "cinema")
                    || TextUtils.equals(businessType, "movie")
                    || TextUtils.equals(catalogId, "090300")) {
                categorInfo.comName = "movie";
                categorInfo.listTarget = "cinema_list_page";
                categorInfo.detailTarget = "cinema_detail_page";
                categorInfo.mapTarget = "cinema_list_page";
            }
            // 生活服务
            if (TextUtils.equals(businessType, "life")) {
                categorInfo.comName = "entertainment";
                categorInfo.listTarget = "entertainment_list";
                categorInfo.detailTarget = "entertainment_detail";
                categorInfo.mapTarget = "entertainment_list";
            }
        } else if (TextUtils.equals(catalog, "beauty")) {
            if (TextUtils.equals(businessType, "beauty")) {
                categorInfo.comName = "entertainment";
                categorInfo.listTarget = "entertainment_list";
                categorInfo.detailTarget = "entertainment_detail";
                categorInfo.mapTarget = "entertainment_list";
            }
        } else if (TextUtils.equals(catalog, "entertainment")) {
            if (TextUtils.equals(businessType, "entertainment")) {
                categorInfo.comName = "entertainment";
                categorInfo.listTarget = "entertainment_list";
                categorInfo.detailTarget = "entertainment_detail";
                categorInfo.mapTarget = "entertainment_list";
            }
        }

        return categorInfo;
    }

    /**
     * Result of getCategory. comName is the component to request, and the three targets name its
     * list, detail and map pages. As a non-static inner class, each instance holds a reference to
     * the dispatcher that created it.
     */
    public class CategoryInfo {
        public String comName;
        public String listTarget;
        public String detailTarget;
        public String mapTarget;

        public static final String INTERNATIONAL_TYPE = "international";
        private static final String HOTEL_TYPE = "hotel";
        private static final String SCOPE_TYPE = "scope";
        private static final String CATER_TYPE = "cater";

        private static final String CINEMA_TYPE = "cinema";
        private static final String LIFE_TYPE = "life";
        private static final String MOVIE_TYPE = "movie";

        private static final String OPEN_COM_PAGE_TARGET = "open_com_page";

        private static final String BEAUTY_TYPE = "beauty";
        private static final String ENTERTAINMENT_TYPE = "entertainment";

        /**
         * A null comName and an empty comName both count as invalid.
         */
        boolean isInvalid() {
            return TextUtils.isEmpty(comName);
        }
    }

    /**
     * ENTRY_FLAG_ONE is sent as the from parameter by dispatchComponentUrl.
     */
    public class EntryFlags {
        public static final int ENTRY_FLAG_ONE = 1;
        public static final int ENTRY_FLAG_TWO = 2;
        public static final int ENTRY_FLAG_THREE = 3;
    }

    /**
     * Opens TrackWebPage on a fixed page. The flag is built by OR-ing 1, 2 and 8, which gives 11,
     * and it is passed under webshell_flag_key together with webview_from_promote true.
     */
    public void openMyWorldWebPage(String url) {
        int flag = 0;
        flag |= 1;
        flag |= 2;
        flag |= 8;
        Bundle args = new Bundle();
        // 这里目前设置死该URL，上层不再传递过来
        args.putString("webview_url", "http://map.example/zt/y2015/myworld/mobile/index.html");
        args.putBoolean("webview_from_promote", true);
        args.putInt("webshell_flag_key", flag);
        TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContext(), TrackWebPage.class.getName(), args);
    }

    /**
     * Sends the request through ComponentManager.invoke, not dispatch, and returns the reply only
     * when it is a Boolean. A missing manager, a null or non-Boolean reply, or a ComException all
     * give false.
     */
    private boolean dispatchRequest(ComRequest request) {
        boolean b = false;
        try {
            if (ComponentManager.getComponentManager() != null) {
                Object result =
                        ComponentManager.getComponentManager().invoke(request);
                if (result != null && result instanceof Boolean) {
                    b = (Boolean) result;
                }
            }
        } catch (ComException e) {
        }
        return b;
    }

    /**
     * 创建广告条
     */
    public List<AdsViewModel> invokeAdsCreate(List<PoiResult.Ads> adsResult, int adsPageLoc) {
        ComRequest request = new DefaultComRequestFactory().newComRequest(ADS_COM, "INVOKE");
        ComParams params = new ComBaseParams();
        params.setTargetParameter(INVOKE_ADS_CREATE);
        params.putBaseParameter("adsData", adsResult);
        params.putBaseParameter("adsStatus", adsPageLoc);
        request.setParams(params);

        List<AdsViewModel> result = null;
        try {
            if (ComponentManager.getComponentManager() != null) {
                Object o = ComponentManager.getComponentManager().invoke(request);
                if (o != null && o instanceof List) {
                    result = (List<AdsViewModel>) o;
                }
            }
        } catch (ComException e) {
        }
        return result;
    }

    /**
     * 切换广告状态
     */
    public boolean invokeAdsChangeStatus(List<AdsViewModel> adsViewList, int adsStatus) {
        ComRequest request = new DefaultComRequestFactory().newComRequest(ADS_COM, "INVOKE");
        ComParams params = new ComBaseParams();
        params.setTargetParameter(INVOKE_ADS_CHANGE_STATUS);
        params.putBaseParameter("adsViewList", adsViewList);
        params.putBaseParameter("adsStatus", adsStatus);
        request.setParams(params);
        boolean result = false;
        try {
            if (ComponentManager.getComponentManager() != null) {
                Object o = ComponentManager.getComponentManager().invoke(request);
                if (o != null && o instanceof Boolean) {
                    result = (Boolean) o;
                }
            }
        } catch (ComException e) {
        }
        return result;
    }


    /**
     * 创建组件，创建成功后回调
     */
    public static ComCreateStatus createComponent(String comName, final CreateFinishCallback callBack) {
        ComCreateStatus result = null;
        try {
            result = ComponentManager.getComponentManager().createComponentEntity(comName, new ComCreateCallback() {

                @Override
                public void onComCreateFinished(ComCreateStatus status) {
                    if (ComCreateStatus.SUCCESS.equals(status) && callBack != null) {
                        callBack.onComCreated();
                    }
                }
            });

        } catch (ComException e) {
        }
        return result;
    }

    /**
     * 创建广告条
     */
    public AdsViewModel invokeAdsCreateSingle(List<PoiResult.Ads> adsData, int adsLoc, PoiResult.AdsExtInfo adsLogs) {
        ComRequest request = new DefaultComRequestFactory().newComRequest(ADS_COM, "INVOKE");
        ComParams params = new ComBaseParams();
        params.setTargetParameter(INVOKE_ADS_CREATE);
        params.putBaseParameter("adsData", adsData);
        params.putBaseParameter("adsStatus", adsLoc);
        if (adsLogs != null) {
            params.putBaseParameter("adsLogs", adsLogs.getAdsPageLogs());
        }
        request.setParams(params);

        AdsViewModel result = null;
        try {
            if (ComponentManager.getComponentManager() != null) {
                Object o = ComponentManager.getComponentManager().invoke(request);
                if (o != null && o instanceof AdsViewModel) {
                    result = (AdsViewModel) o;
                }
            }
        } catch (ComException e) {
        }
        return result;
    }


    /**
     * 获取广告view
     */
    public View invokeAdsGetView(View convertView, AdsDataModel item, int loc, PoiResult.AdsExtInfo adsLogs, int position) {
        ComRequest request = new DefaultComRequestFactory().newComRequest(ADS_COM, "INVOKE");
        ComParams params = new ComBaseParams();
        params.setTargetParameter(INVOKE_ADS_GET_VIEW);
        params.putBaseParameter("convertView", convertView);
        params.putBaseParameter("adsStatus", loc);
        params.putBaseParameter("adsItem", item);
        params.putBaseParameter("position", position);
        if (adsLogs != null) {
            params.putBaseParameter("adsLogs", adsLogs.getAdsPageLogs());
        }
        request.setParams(params);

        View result = null;
        try {
            if (ComponentManager.getComponentManager() != null) {
                Object o = ComponentManager.getComponentManager().invoke(request);
                if (o != null && o instanceof View) {
                    result = (View) o;
                }
            }
        } catch (ComException e) {
        }
        return result;
    }


    /**
     * refreshview
     */
    public boolean invokeAdsRefreshViewStyle(int loc) {
        ComRequest request = new DefaultComRequestFactory().newComRequest(ADS_COM, "INVOKE");
        ComParams params = new ComBaseParams();
        params.setTargetParameter(INVOKE_ADS_VIEWSTYLE_REFRESH);
        params.putBaseParameter("adsStatus", loc);
        request.setParams(params);
        boolean result = false;
        try {
            if (ComponentManager.getComponentManager() != null) {
                Object o = ComponentManager.getComponentManager().invoke(request);
                if (o != null && o instanceof Boolean) {
                    result = (Boolean) o;
                }
            }
        } catch (ComException e) {
        }
        return result;
    }

    /**
     * Sends the request through ComponentManager.dispatch and returns its result. A missing
     * manager or a ComException gives false. Most dispatchers below use this helper, while
     * dispatchRequest uses invoke instead.
     */
    private boolean dispatchComRequest(ComRequest request) {
        boolean b = false;
        try {
            if (ComponentManager.getComponentManager() != null) {
                b = ComponentManager.getComponentManager().dispatch(request);
            }
        } catch (ComException e) {
        }
        return b;
    }


    /**
     * src_from values for nearby and my-location entry points. MYLOC_NEARBY_SEARCH_SRC and
     * MYLOC_DP_NB_SEARCH_SRC are two of the four sources that receive a suffix in buildListParams
     * and fillStateHolderParams.
     */
    public static final String NEARBY_ICONS_SRC = "nearbypg_icons";
    public static final String NEARBY_QUICK_SRC = "nearbypg_quick";
    public static final String NEARBY_QUICK_MORE_SRC = "nearbypg_quick_more";
    public static final String NEARBY_REC_SRC = "nearbypg_rec";
    public static final String NEARBY_WORD_SRC = "nearbypg_word";
    public static final String NEARBY_WORD_MORE_SRC = "nearbypg_word_more";
    public static final String NEARBY_OTHER_PLACE_SRC = "nearbypg_other_place";
    public static final String NEARBY_SEARCH_SRC = "nearbypg_search";
    public static final String MYLOC_RED_WORD_SRC = "myloc_red_word";
    public static final String MYLOC_BLACK_WORD_SRC = "myloc_black_word";
    public static final String MYLOC_WORD_MORE_SRC = "myloc_word_more";
    public static final String MYLOC_NEARBY_SEARCH_SRC = "myloc_nearbypg_search";
    public static final String MYLOC_DP_NB_RED_WORD_SRC = "myloc_dp_nb_red_word";
    public static final String MYLOC_DP_NB_BLACK_WORD_SRC = "myloc_dp_nb_black_word";
    public static final String MYLOC_DP_NB_WORD_SRC = "myloc_dp_nb_word";
    public static final String MYLOC_DP_NB_WORD_MORE_SRC = "myloc_dp_nb_word_more";
    public static final String MYLOC_DP_NB_SEARCH_SRC = "myloc_dp_nb_search";

    /**
     * Returns the text of a one-key JSON object; for example bus_detail gives
     * {"src_from":"bus_detail"}. A JSONException is logged, and the object is returned as it
     * stands.
     */
    public String buildSrcFromJson(String src) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("src_from", src);
        } catch (JSONException e) {
            LogUtil2.error(PoiComponentDispatcher.class.getSimpleName(), "exception",
                    e);
        }
        return jsonObject.toString();
    }

    /**
     * Parses json, sets or replaces src_from, and returns the new text with all other keys kept.
     * Text that isn't a JSON object gives "", and nothing is logged.
     */
    public String addSrcFromToJson(String src, String json) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("src_from", src);
            result = jsonObject.toString();
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Builds a log object with src_from plus dy_src, dy_stge and ad_log from bundle when they are
     * present. -1 for either int, or an empty ad_log, is left out: a bundle with dy_src 3 and
     * dy_stge -1 gives {"src_from":"poi_detail","dy_src":3}. bundle must be non-null.
     */
    public String buildLogJson(String src, Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("src_from", src);
            if (bundle.containsKey("dy_src")) {
                int dy_src = bundle.getInt("dy_src");
                if (-1 != dy_src) {
                    jsonObject.put("dy_src", dy_src);
                }
            }
            if (bundle.containsKey("dy_stge")) {
                int dy_stge = bundle.getInt("dy_stge");
                if (-1 != dy_stge) {
                    jsonObject.put("dy_stge", dy_stge);
                }
            }
            if (bundle.containsKey("ad_log")) {
                String ad_log = bundle.getString("ad_log");
                if (!TextUtils.isEmpty(ad_log)) {
                    jsonObject.put("ad_log", ad_log);
                }
            }
        } catch (JSONException e) {
            LogUtil2.error(PoiComponentDispatcher.class.getSimpleName(), "exception",
                    e);
        }
        return jsonObject.toString();
    }

    /**
     * Returns src_from as text; a numeric value of 5 comes back as "5". Ill-formed JSON or a
     * missing key logs the exception and returns "".
     */
    public String parseSrcFrom(String json) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            Object src = jsonObject.get("src_from");
            result = src.toString();
        } catch (JSONException e) {
            LogUtil2.error(PoiComponentDispatcher.class.getSimpleName(), "exception",
                    e);
        }
        return result;
    }

    /**
     * Returns se_id as text, or null when the JSON is ill-formed or has no se_id. Unlike
     * parseSrcFrom, nothing is logged here.
     */
    public String parseSeId(String json) {
        String seId = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            seId = jsonObject.get("se_id").toString();
        } catch (JSONException e) {
        }
        return seId;
    }

    /**
     * Reads se_id from the result's ldata. Returns null when there is no result, no option or no
     * ldata.
     */
    public String getSeIdFromPoi(PoiResult poiResult) {
        String seid = null;
        if (poiResult != null && poiResult.getOption() != null && poiResult.getOption().hasLdata()) {
            seid = parseSeId(poiResult.getOption().getLdata());
        }
        return seid;
    }

    /**
     * Builds an ad log object with src_from, ad and ad_style. puid is added only when pid is
     * non-empty, and rec_x and rec_y only when both are non-zero. The pattern .### keeps at most
     * three decimals and forces no integer digit, so 12.34567 gives "12.346" and 0.5 gives ".5".
     * The coordinates are stored as strings.
     */
    public String buildAdLogJson(String src, int id, int adstyle, String pid, double recx, double recy) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("src_from", src);
            jsonObject.put("ad", id);
            jsonObject.put("ad_style", adstyle);
            if (!TextUtils.isEmpty(pid)) {
                jsonObject.put("puid", pid);
            }
            if (recx != 0 && recy != 0) {
                DecimalFormat df = new DecimalFormat(".###");
                jsonObject.put("rec_x", df.format(recx));
                jsonObject.put("rec_y", df.format(recy));
            }
        } catch (JSONException e) {
            LogUtil2.error(PoiComponentDispatcher.class.getSimpleName(), "exception",
                    e);
        }
        return jsonObject.toString();
    }

    public boolean isCategoryEnabled(String catalog, String businessType, String catalogId) {
        return false;
    }

    /**
     * True for catalog hotel, and for catalog life when the business type is cinema or movie or
     * the catalog id is 090300. These are the same tests getCategory uses for the hotel and movie
     * components. An empty or null catalog gives false, and the isEmpty guard also keeps the
     * string switch from throwing on null.
     */
    public boolean isHotelOrCinemaCategory(String catalog, String businessType, String catalogId) {
        boolean result = false;
        if (!TextUtils.isEmpty(catalog)) {
            switch (catalog) {
                case "hotel":
                    result = true;
                    break;
                case "life":
                    if (TextUtils.equals(businessType, "cinema")
                            || TextUtils.equals(businessType, "movie")
                            || TextUtils.equals(catalogId, "090300")) {
                        result = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Reads the rentcar component's cloud control text and looks for currentCity in the city list
     * under the key tested below. The text must be a JSON array whose first object holds a limit
     * object containing that list. Missing text, a missing key or any parse error, which is
     * swallowed, gives false.
     */
    public boolean isUberSupportedCity(String currentCity, boolean uberTaxi) {
        String command = "map.android.baidu.rentcar";
        boolean mSupport = false;
        String uberCity = "";
        String shunfengCity = "";
        String CloudControlContent = ComponentManager.getComponentManager().getComponentCloudControlContent(command);
        if (!TextUtils.isEmpty(CloudControlContent)) {
            // contains is a plain text search, so the key counts as present even when the text
            // appears only inside a value. The JSON lookup below then decides.
            if (CloudControlContent.contains("uberSupportCity")) {
                uberCity = "uberSupportCity";
            }
            if (TextUtils.isEmpty(uberCity) && TextUtils.isEmpty(shunfengCity)) {
                return false;
            }

            JSONArray citys;
            try {
                if (!TextUtils.isEmpty(uberCity)) {
                    JSONArray list = new JSONArray(CloudControlContent);
                    JSONObject limit = list.getJSONObject(0).getJSONObject("limit");
                    citys = limit.getJSONArray(uberCity);
                    for (int i = 0; i < citys.length(); i++) {
                        String mCityId = citys.getString(i);
                        if (mCityId.equals(currentCity)) {
                            mSupport = true;
                            return mSupport;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return mSupport;
    }

    /**
     * 根据云控配置判断城市是否支持打车，flight为true时使用flightSupportCity，否则使用supportCity
     */
    public boolean isTaxiSupportedCity(String currentCity, boolean flight) {
        String command = "map.android.baidu.taxi";
        boolean mSupport = false;
        String citysTaxi = "";
        String citysFlight = "";
        String CloudControlContent = ComponentManager.getComponentManager().getComponentCloudControlContent(command);
        if (!TextUtils.isEmpty(CloudControlContent)) {
            if (flight) {
                if (CloudControlContent.contains("flightSupportCity")) {
                    citysFlight = "flightSupportCity";
                }
            } else {
                if (CloudControlContent.contains("supportCity")) {
                    citysTaxi = "supportCity";
                }
            }
            if (TextUtils.isEmpty(citysTaxi) && TextUtils.isEmpty(citysFlight)) {
                return false;
            }

            JSONArray citys;
            try {
                if (!TextUtils.isEmpty(citysFlight)) {
                    JSONArray list = new JSONArray(CloudControlContent);
                    JSONObject limit = list.getJSONObject(0).getJSONObject("limit");
                    citys = limit.getJSONArray(citysFlight);
                    for (int i = 0; i < citys.length(); i++) {
                        String mCityId = citys.getString(i);
                        if (mCityId.equals(currentCity)) {
                            mSupport = true;
                            return mSupport;
                        }
                    }
                } else if (!TextUtils.isEmpty(citysTaxi)) {
                    JSONArray list = new JSONArray(CloudControlContent);
                    JSONObject limit = list.getJSONObject(0).getJSONObject("limit");
                    citys = limit.getJSONArray(citysTaxi);
                    for (int i = 0; i < citys.length(); i++) {
                        String mCityId = citys.getString(i);
                        if (mCityId.equals(currentCity)) {
                            mSupport = true;
                            return mSupport;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return mSupport;
    }


    /**
     * Opens the rentcar component's startcar_from_bus_detail page with the start and end of the
     * current route search. Each end is sent only when its node exists and its point is valid; its
     * int coordinates go out as doubles under the *_mercator_x and *_mercator_y keys, with the
     * node keyword. ldata marks the source as bus_detail.
     */
    public static void openRentcarFromBusDetail() {
        HashMap<String, Object> params = new HashMap<>();
        // 起点 终点
        final RouteSearchParam sp = new RouteSearchParam();
        RouteSearchParam searchParam = RouteSearchManager.getInstance()
                .getLegacySearchParam();
        sp.copy(searchParam);
        if (sp != null && sp.mStartNode != null
                && RouteSearchUtils2.isValidPoint(sp.mStartNode.pt)) {
            params.put("start_mercator_x", (double) sp.mStartNode.pt.getIntX());
            params.put("start_mercator_y", (double) sp.mStartNode.pt.getIntY());
            params.put("start_keyword", sp.mStartNode.keyword);
        }

        if (sp != null && sp.mEndNode != null
                && RouteSearchUtils2.isValidPoint(sp.mEndNode.pt)) {
            params.put("end_mercator_x", (double) sp.mEndNode.pt.getIntX());
            params.put("end_mercator_y", (double) sp.mEndNode.pt.getIntY());
            params.put("end_keyword", sp.mEndNode.keyword);
        }
        params.put("category_from", "bus_detail");
        params.put("ldata", getInstance().buildSrcFromJson("bus_detail"));
        ComponentDispatcher.dispatchForResult("rentcar","startcar_from_bus_detail",params);
    }

    /**
     * Opens the rentcar component from a POI with its location, name, airport flag and source;
     * poi.a.geo must be non-null. source selects the src_from of ldata: 2 or 8 give special_poi, 6
     * or 7 give route_bus, and 9 or 10 give route_driveandwalk. Any other source sends no ldata.
     */
    public void openTaxiFromPoi(PoiStateHolder poi, int hasAirport, int source) {
        Bundle params1 = new Bundle();
        params1.putDouble("taxi_from_where_loc_lng", poi.a.geo.getDoubleX());
        params1.putDouble("taxi_from_where_loc_lat", poi.a.geo.getDoubleY());
        params1.putString("taxi_from_where_text", poi.a.name);
        params1.putInt("taxi_from_has_airport", hasAirport);
        params1.putInt("source_from", source);
        switch (source) {
            case 2:
            case 8:
                params1.putString("ldata", getInstance().buildSrcFromJson(PoiComponentDispatcher.SRC_SPECIAL_POI));
                break;
            case 6:
            case 7:
                params1.putString("ldata", getInstance().buildSrcFromJson(PoiComponentDispatcher.SRC_ROUTE_BUS));
                break;
            case 9:
                params1.putString("ldata", getInstance().buildSrcFromJson(PoiComponentDispatcher.SRC_ROUTE_DRIVEANDWALK));
                break;
            case 10:
                params1.putString("ldata", getInstance().buildSrcFromJson(PoiComponentDispatcher.SRC_ROUTE_DRIVEANDWALK));
                break;
            default:
                break;
        }

        ComponentDispatcher.dispatchRentcar(params1);

        // After dispatching, isHeart (1 or 0 from poi.bc), the uid and poi.o as se_id are added as
        // arguments, then PoiDMPG.useCar is logged.
        if (poi.bc) {
            ControlLogStatistics.getInstance().addArg("isHeart", 1);
        } else {
            ControlLogStatistics.getInstance().addArg("isHeart", 0);
        }
        ControlLogStatistics.getInstance().addArg("uid", poi.a.uid);
        ControlLogStatistics.getInstance().addArg("se_id", poi.o);
        ControlLogStatistics.getInstance().addLog("PoiDMPG.useCar");
    }

    /**
     * Half the side of the search box, in the units of the map centre coordinates, and also sent
     * as search_radius. Both buildListParams and dispatchPoiResultRequest read it, so changing it
     * changes both.
     */
    int searchRadius = 5000;

    /***************************
     * 电影院唤起
     **************************/
    public boolean openMovieCinemaForPoi(PoiStateHolder poi) {
        if (!TextUtils.isEmpty(poi.ap) && poi.a != null) {
            boolean result = false;
            PoiDetailInfo info = poi.a;
            result = getInstance().openMovieCinemaShow(info.uid);
            return result;
        }
        return false;
    }

    /*******************************
     * 唤醒街景
     ******************************/
    public void openStreetView(PoiStateHolder poi) {
        Bundle bundle = new Bundle();
        ComBaseParams params = null;
        boolean hasPano = false;
        if (TextUtils.isEmpty(poi.a.uid)) {
            bundle.putString("from_source", poi.aD);
            bundle.putInt("loc_x", poi.a.geo.getIntX());
            bundle.putInt("loc_y", poi.a.geo.getIntY());
            bundle.putString("panoid", poi.a.streetId);
            bundle.putInt("move_dir", 0);
            if (poi.b != null) {
                if (poi.aB == 1 || poi.b.pano == 1)
                    hasPano = true;
                bundle.putString("poi_name", poi.b.address);
                bundle.putString("street_name", poi.b.addressDetail.street);
                bundle.putString("street_num", poi.b.addressDetail.streetNum);
            }
        } else {
            if (poi.aB == 1 || poi.a.pano == 1) {
                hasPano = true;
            }
            if (!TextUtils.isEmpty(poi.a.streetId)) {
                // The street id fills the uid slot when present, and the POI uid is the fallback.
                bundle.putString("uid", poi.a.streetId);
            } else {
                bundle.putString("uid", poi.a.uid);
            }
            bundle.putString("type", "street");
            bundle.putString("from_source", poi.aD);
            bundle.putString("poi_name", poi.a.name);
            bundle.putInt("poi_x", poi.a.geo.getIntX());
            bundle.putInt("poi_y", poi.a.geo.getIntY());
        }
        if (!hasPano) {
            MToast.show(AppContextHolder.getCachedContext(), "这里暂时没有街景哦~");
        } else {
            params = buildStreetViewParams(poi);
            CloudConfigManager.getInstance().openStreetScape(bundle, params);
        }

    }

    /**
     * Mirrors the Bundle in openStreetView, but with fixed from_source values, geo without a uid
     * and poi with one, instead of poi.aD. The no-uid case also adds mode day. When poi.b is set,
     * poi.b.addressDetail must be non-null.
     */
    private ComBaseParams buildStreetViewParams(PoiStateHolder poi) {
        ComBaseParams params = new ComBaseParams();
        if (TextUtils.isEmpty(poi.a.uid)) {
            params.putBaseParameter("from_source", "geo");
            params.putBaseParameter("loc_x", poi.a.geo.getIntX());
            params.putBaseParameter("loc_y", poi.a.geo.getIntY());
            params.putBaseParameter("panoid", poi.a.streetId);
            params.putBaseParameter("move_dir", 0);
            params.putBaseParameter("mode", "day");
            if (poi.b != null) {
                params.putBaseParameter("poi_name", poi.b.address);
                params.putBaseParameter("street_name", poi.b.addressDetail.street);
                params.putBaseParameter("street_num", poi.b.addressDetail.streetNum);
            }
        } else {
            if (!TextUtils.isEmpty(poi.a.streetId)) {
                params.putBaseParameter("uid", poi.a.streetId);
            } else {
                params.putBaseParameter("uid", poi.a.uid);
            }
            params.putBaseParameter("type", "street");
            params.putBaseParameter("from_source", "poi");
            params.putBaseParameter("poi_name", poi.a.name);
            params.putBaseParameter("poi_x", poi.a.geo.getIntX());
            params.putBaseParameter("poi_y", poi.a.geo.getIntY());
        }
        return params;
    }

    /**
     * Sends the city name and roam type to the international component with no target set.
     */
    public boolean dispatchRoamCity(@NotNull String city_name, int city_type) {
        ComRequest request;
        request = new DefaultComRequestFactory().newComRequest("map.android.baidu.international", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.putBaseParameter("city_name", city_name);
        params.putBaseParameter("roam_city_type", city_type);
        request.setParams(params);
        boolean result = dispatchComRequest(request);
        return result;
    }

    /**
     * Sends every entry of param to the given target of the international component. param must be
     * non-null.
     */
    public boolean dispatchInternationalMap(Map<String, String> param, String target) {
        ComRequest request;
        request = new DefaultComRequestFactory().newComRequest("map.android.baidu.international", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter(target);
        Set<String> keys = param.keySet();
        for (String key : keys) {
            params.putBaseParameter(key, param.get(key));
        }
        request.setParams(params);
        boolean result = dispatchComRequest(request);
        return result;
    }

    /**
     * Opens target in the international component for cityId, with from naming the caller.
     */
    public boolean dispatchInternationalCity(int cityId, String target, String from) {
        ComRequest request;
        request = new DefaultComRequestFactory().newComRequest("map.android.baidu.international", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter(target);
        params.putBaseParameter("city_id", cityId);
        params.putBaseParameter("from", from);
        request.setParams(params);
        return dispatchComRequest(request);
    }

    /**
     * Completion hook for createComponent. Both methods have defaults, so an implementer overrides
     * either one. Overriding onComCreated without calling the default means onCreateFinish never
     * runs.
     */
    public interface CreateFinishCallback {
        /** Called when the component is ready; by default hands on to onCreateFinish. */
        public default void onComCreated() {
            onCreateFinish();
        }

        public default void onCreateFinish() {
        }
    }

    /**
     * 判断是否属于支持的城市
     */
    public boolean isSupportedCity(double mx, double my, int cityId) {
        // A cityId of 0 or less is replaced by the id resolved from mx and my, each truncated to
        // int. For example, a point resolving to 2920 gives true and one resolving to 2935 gives
        // false.
        if (cityId <= 0) {
            cityId = CityIdResolver.getCityId((int) mx, (int) my);
        }
        return (cityId == CITY_CODE_DOMESTIC_FIRST || (cityId >= CITY_CODE_DOMESTIC_START && cityId <= CITY_CODE_DOMESTIC_END) || cityId >= CITY_CODE_INTERNATIONAL);
    }

    /**
     * 判断位置是否在支持的城市之内,如果没有网络,根据坐标所在城市判断;
     * 否则根据上次定位城市判断
     */
    public boolean isCityAvailableAtLocation(double mx, double my) {
        // Both branches apply the same three-part city id test as isSupportedCity.
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getCachedContext())) {
            int cityId = CityIdResolver.getCityId((int) mx, (int) my);
            return (cityId == CITY_CODE_DOMESTIC_FIRST || (cityId >= CITY_CODE_DOMESTIC_START && cityId <= CITY_CODE_DOMESTIC_END) || cityId >= CITY_CODE_INTERNATIONAL);
        } else {
            int cityId = GlobalConfig.getInstance().getLastLocationCityCode();
            return (cityId == CITY_CODE_DOMESTIC_FIRST || (cityId >= CITY_CODE_DOMESTIC_START && cityId <= CITY_CODE_DOMESTIC_END) || cityId >= CITY_CODE_INTERNATIONAL);
        }
    }

    /**
     * 地图中心点所在城市不属于上述城市范围时返回true
     */
    public boolean isMapCenterCitySupported() {
        // The map centre is read first, even when online. Offline, its city is resolved from
        // longitude and latitude truncated to int; online, the roaming city id from GlobalConfig
        // is tested instead.
        double mapCenterX = MapInfoProvider.getMapInfo().getMapCenter().getLongitude();
        double mapCenterY = MapInfoProvider.getMapInfo().getMapCenter().getLatitude();

        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getCachedContext())) {
            int cityId = CityIdResolver.getCityId((int) mapCenterX, (int) mapCenterY);
            return !(cityId == CITY_CODE_DOMESTIC_FIRST || (cityId >= CITY_CODE_DOMESTIC_START && cityId <= CITY_CODE_DOMESTIC_END) || cityId >= CITY_CODE_INTERNATIONAL);
        } else {
            int cityId = GlobalConfig.getInstance().getRoamCityId();
            return !(cityId == CITY_CODE_DOMESTIC_FIRST || (cityId >= CITY_CODE_DOMESTIC_START && cityId <= CITY_CODE_DOMESTIC_END) || cityId >= CITY_CODE_INTERNATIONAL);
        }
    }

    /**
     * 判断是否进入国际化区域
     */
    public boolean isInternationalLocation(double mx, double my) {
        // True when the city id is at least CITY_CODE_INTERNATIONAL. The id comes from the
        // coordinates when offline and from the last located city when online.
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getCachedContext())) {
            int cityId = CityIdResolver.getCityId((int) mx, (int) my);
            return cityId >= CITY_CODE_INTERNATIONAL;
        } else {
            int cityId = GlobalConfig.getInstance().getLastLocationCityCode();
            return cityId >= CITY_CODE_INTERNATIONAL;
        }
    }

    /**
     * Dispatches the cater component's getnumber target with the third-party source and id, the
     * uid and from. A ComException is logged and gives false.
     */
    public boolean dispatchCateringGetNumber(String third_from, String third_id, String uid, String from) {
        ComRequest request;
        request = new DefaultComRequestFactory().newComRequest("cater", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("catering_poi_getnumber");
        params.putBaseParameter("third_from", third_from);
        params.putBaseParameter("third_id", third_id);
        params.putBaseParameter("uid", uid);
        params.putBaseParameter("from", from);
        request.setParams(params);
        boolean result = false;
        try {
            result = ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            LogUtil2.error(PoiComponentDispatcher.class.getSimpleName(), "exception",
                    e);
        }
        return result;
    }

    /**
     * Opens the international nearby page at poiX, poiY as doubles, with from fixed to poipoint
     * and nearby_name added only when where is non-empty. A ComException is logged and gives
     * false.
     */
    public boolean dispatchInternationalNearby(String where, double poiX, double poiY, int cityId) {
        ComRequest request;
        request = new DefaultComRequestFactory().newComRequest("map.android.baidu.international", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("international_nearby_page");
        params.putBaseParameter("from", "poipoint");
        if (!TextUtils.isEmpty(where)) {
            params.putBaseParameter("nearby_name", where);
        }
        params.putBaseParameter("poi_x", poiX);
        params.putBaseParameter("poi_y", poiY);
        params.putBaseParameter("city_id", cityId);
        request.setParams(params);
        boolean result = false;
        try {
            result = ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            LogUtil2.error(PoiComponentDispatcher.class.getSimpleName(), "exception",
                    e);
        }
        return result;
    }

    /**
     * bus打包发起叫车
     *
     * @param parent
     */
    public void openBusRentcar(ViewGroup parent, Bus data) {
        // Sends a bus route's start and end points and names, the parent view and the city id to
        // the rentcar component's bus_result through ComponentDispatcher.createThenInvoke. Nothing
        // happens unless data, its option and all four route values are non-null. city_id is 0
        // when data has no current city.
        if (data != null) {
            Bus.Option option = data.getOption();
            if (option != null) {
                // 起点
                Point startPt = RouteSearchUtils2.getStartPoint(option);
                // 终点
                Point endPt = RouteSearchUtils2.getEndPoint(option);
                // 出发点
                String startName = RouteSearchUtils2.getStartName2(option);
                // 目的点
                String endName = RouteSearchUtils2.getEndName2(option);

                if (startPt != null && endPt != null && startName != null && endName != null) {
                    int cityid = data.hasCurrentCity()?data.getCurrentCity().getCode():0;
                    final HashMap<String, Object> params = new HashMap<>();
                    params.put("parent", parent);
                    params.put("start_name", startName);
                    params.put("start_point", startPt);
                    params.put("end_name", endName);
                    params.put("end_point", endPt);
                    params.put("city_id", cityid);
                    ComponentDispatcher.createThenInvoke("map.android.baidu.rentcar","bus_result",params,null);
                }
            }
        }
    }

    public void openAddMerchantPage() {
        // Opens the lbc page with from_source add_merchant_page. The dispatch result and any
        // ComException are ignored.
        ComRequest request = new DefaultComRequestFactory().newComRequest(LBC_COM, "DISPATCH");
        ComParams comParams = new ComBaseParams();
        comParams.setTargetParameter(SHOW_LBC_BGC_PAGE);
        comParams.putBaseParameter("from_source", "add_merchant_page");
        request.setParams(comParams);
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
        }
    }

    public void openLbcPage(String source) {
        // Opens the same page as openAddMerchantPage, with the caller's from_source.
        ComRequest request = new DefaultComRequestFactory().newComRequest(LBC_COM, "DISPATCH");
        ComParams comParams = new ComBaseParams();
        comParams.setTargetParameter(SHOW_LBC_BGC_PAGE);
        comParams.putBaseParameter("from_source", source);
        request.setParams(comParams);
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
        }
    }

    public void openOilOrder(String uid, String content, String ldata, String src, int from) {
        // Opens the oil component's order page. The argument names differ from the keys: content
        // is sent as mapid, ldata as src_from and src as oil_from, while uid and from keep their
        // names.
        ComRequest request = new DefaultComRequestFactory().newComRequest(OIL_COM, "DISPATCH");
        ComParams comParams = new ComBaseParams();
        comParams.setTargetParameter(OIL_ORDER_PAGE);
        comParams.putBaseParameter("mapid", content);
        comParams.putBaseParameter("uid", uid);
        comParams.putBaseParameter("from", from);
        comParams.putBaseParameter("src_from", ldata);
        comParams.putBaseParameter("oil_from", src);
        request.setParams(comParams);
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
        }
    }

    public boolean dispatchSupermartChannel(Map<String, Object> param) {
        // Copies param into the supermart channel request, then puts from_source
        // nearby_quick_search after the copy. A null param is allowed.
        ComRequest request = new DefaultComRequestFactory().newComRequest(SUPERMART_COM, "DISPATCH");
        ComParams comParams = new ComBaseParams();
        comParams.setTargetParameter(SUPERMART_CHANNEL_PAGE);
        if (param != null) {
            Set<String> keys = param.keySet();
            for (String key : keys) {
                comParams.putBaseParameter(key, param.get(key));
            }
        }
        comParams.putBaseParameter("from_source", "nearby_quick_search");
        request.setParams(comParams);
        boolean result = false;
        try {
            result = ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
        }
        return result;
    }

    public void openOilWebView(String url) {
        // Opens the oil component's webview target with a JSONObject param whose weburl is url, or
        // a fixed default page when url is empty.
        ComRequest request = new DefaultComRequestFactory().newComRequest(OIL_COM, "DISPATCH");
        ComParams comParams = new ComBaseParams();
        comParams.setTargetParameter("webview");
        JSONObject object = new JSONObject();
        try {
            // 未传入url时使用默认页面
            object.put("weburl", TextUtils.isEmpty(url) ? "https://m.carservice.example/partner" : url);
        } catch (JSONException e) {
        }
        comParams.putBaseParameter("param", object);
        request.setParams(comParams);
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
        }
    }

    /**
     * Dispatches an open-API request to the component named under ComConstant.OPEN_API.COM_NAME
     * and falls back to MapFramePage on failure. Nothing happens without a container activity,
     * which must be a FragmentActivity. When the component platform is ready, a failed dispatch
     * navigates to the map page and a successful one logs OpenApi:mc_ followed by the category.
     * Otherwise the dispatch waits in a callback that itself falls back to the map page.
     */
    public static void openComponentFromOpenApi(@NotNull final Map<String, String> openApiParam) {
        boolean loadFailed = false;
        if (!openApiParam.containsKey(ComConstant.OPEN_API.COM_NAME)) {
            loadFailed = true;
        }
        final String category = openApiParam.get(ComConstant.OPEN_API.COM_NAME);
        if (TextUtils.isEmpty(category)) {
            loadFailed = true;
        }
        final Activity ctx = TaskManagerFactory.getTaskManager().getContainerActivity();
        if (ctx != null) {
            ComPlatform platform = ComPlatformManager.getInstance().getPlatform();
            if (platform == null) {
                // 组件平台未就绪时，就绪后再分发
                ComPlatformManager.getInstance().addCallback(new ComPlatformManager.PlatformReadyCallback() {
                    @Override
                    public void onFinish(ComPlatform readyPlatform) {
                        boolean dispatched = dispatchOpenApiRequest((FragmentActivity) ctx, category, openApiParam);
                        if (!dispatched) {
                            TaskManagerFactory.getTaskManager().navigateTo(ctx, MapFramePage.class.getName());
                        }
                    }
                });
            } else if (!dispatchOpenApiRequest((FragmentActivity) ctx, category, openApiParam)) {
                loadFailed = true;
            } else {
                loadFailed = false;
            }
            // When the platform was not ready, loadFailed reflects only the name checks above, so
            // a valid name is logged here before the deferred dispatch has run.
            if (loadFailed) {
                TaskManagerFactory.getTaskManager().navigateTo(ctx, MapFramePage.class.getName());
            } else {
                ControlLogStatistics.getInstance().addLog("OpenApi:mc_" + category);
            }
        }
    }

    /**
     * Builds a DISPATCH request for category with every open-API entry as a base parameter, the
     * target from the target key, and param copied again as ldata. The HashMap cast requires the
     * caller's map to be one. If the platform has no such component, ComDownloadManager handles
     * the request and its result is returned. Otherwise the request is dispatched and true is
     * returned, whatever dispatch reports.
     */
    private static boolean dispatchOpenApiRequest(FragmentActivity activity, String category, Map<String, String> openApiParam) {
        ComRequest request = new DefaultComRequestFactory().newComRequest(category, "DISPATCH");
        ComParams comParams = new ComBaseParams();
        if (openApiParam.containsKey("target")) {
            comParams.setTargetParameter(openApiParam.get("target"));
        }
        comParams.setBaseParameters((HashMap) openApiParam);
        if (openApiParam.containsKey("param")) {
            comParams.putBaseParameter("ldata", openApiParam.get("param"));
        }
        request.setParams(comParams);
        try {
            // 组件尚未加载时交给更新流程处理
            if (ComPlatformManager.getInstance().getPlatform().getComponent(category) == null) {
                return ComDownloadManager.downloadAndDispatch(activity, request, false);
            }
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
        }
        return true;
    }

    /**
     * Shows a weather particle effect once per warning id, using weather_warning JSON from the
     * advertctrl component. Times are in seconds and the window is inclusive: start 1000, end 2000
     * and now 1500 shows the effect. A missing end_time reads as 0, which lies in the past, so
     * nothing shows. After showing, the id is stored in GlobalConfig and a log with the type is
     * written. A non-JSONObject reply, a missing weather_type or id, or any other exception is
     * swallowed.
     */
    public static void checkWeatherWarning() {
        ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.advertctrl", "INVOKE");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("get_json_data");
        params.putBaseParameter("type", "weather_warning");
        request.setParams(params);
        try {
            JSONObject jsonObject = (JSONObject) ComponentManager.getComponentManager().invoke(request);
            if (jsonObject != null) {
                long currentTime = System.currentTimeMillis() / 1000L;
                long startTime = jsonObject.optLong("start_time");
                long endTime = jsonObject.optLong("end_time");
                // 仅在有效期内且未展示过时展示天气特效
                if (startTime <= currentTime && endTime >= currentTime) {
                    int type = jsonObject.getInt("weather_type");
                    String id = jsonObject.getString("id");
                    if (!GlobalConfig.getInstance().getWeatherWarningShwon(id)) {
                        ParticleEffectManager.getInstance().showWeatherEffect(type);
                        GlobalConfig.getInstance().setWeatherWarningShwon(id);
                        JSONObject logArgs = new JSONObject();
                        try {
                            logArgs.put("type", type);
                        } catch (Exception e) {
                        }
                        ControlLogStatistics.getInstance().addLogWithArgs("BaseMapPG.specialWeatherShow", logArgs);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens target in the bus component, with param as a single parameter when it is non-null and
     * ldata fixed to src_from route_tickets built by JsonBuilder.
     */
    public boolean openBus(HashMap<String, String> param, String target) {
        ComRequest request;
        request = new DefaultComRequestFactory().newComRequest("map.android.baidu.bus", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter(target);
        if (param != null) {
            params.putBaseParameter("param", param);
        }
        JsonBuilder mBuilder = new JsonBuilder();
        mBuilder.object();
        mBuilder.key("src_from").value("route_tickets");
        mBuilder.endObject();
        params.putBaseParameter("ldata", mBuilder.getJson());
        request.setParams(params);
        return dispatchComRequest(request);
    }

    /**
     * Works like the map form, but param is a string and src_from comes from from.
     */
    public boolean openBus(String param, String target, String from) {
        ComRequest request;
        request = new DefaultComRequestFactory().newComRequest("map.android.baidu.bus", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter(target);
        if (param != null) {
            params.putBaseParameter("param", param);
        }
        JsonBuilder mBuilder = new JsonBuilder();
        mBuilder.object();
        mBuilder.key("src_from").value(from);
        mBuilder.endObject();
        params.putBaseParameter("ldata", mBuilder.getJson());
        request.setParams(params);
        return dispatchComRequest(request);
    }

    /**
     * Opens the bus search channel for cityId with ldata built from from. content becomes param
     * only when it is non-empty, and a JSON failure leaves ldata out.
     */
    public boolean openBusSearch(int cityId, String content, String from) {
        ComRequest request;
        request = new DefaultComRequestFactory().newComRequest("map.android.baidu.bus", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("bus_search_channel");
        params.putBaseParameter("city_id", cityId);
        try {
            JSONObject ldata = new JSONObject();
            ldata.put("src_from", from);
            params.putBaseParameter("ldata", ldata.toString());
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(content)) {
            params.putBaseParameter("param", content);
        }
        request.setParams(params);
        return dispatchComRequest(request);
    }

    /**
     * Copies param into the hotel component's search channel request. A null param sends only the
     * target.
     */
    public boolean dispatchHotelSearch(Map<String, Object> param) {
        ComRequest request;
        request = new DefaultComRequestFactory().newComRequest("hotel", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("hotel_search_channel");
        if (param != null) {
            Set<String> keys = param.keySet();
            for (String key : keys) {
                params.putBaseParameter(key, param.get(key));
            }
        }
        request.setParams(params);
        boolean result = dispatchComRequest(request);
        return result;
    }

    /**
     * Works like dispatchHotelSearch for the cater component's search channel.
     */
    public boolean dispatchCaterSearch(Map<String, Object> param) {
        ComRequest request;
        request = new DefaultComRequestFactory().newComRequest("cater", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("cater_search_channel");
        if (param != null) {
            Set<String> keys = param.keySet();
            for (String key : keys) {
                params.putBaseParameter(key, param.get(key));
            }
        }
        request.setParams(params);
        boolean result = dispatchComRequest(request);
        return result;
    }

    /**
     * Opens the movie portal through HybridBridge with sfrom map_zj and returns true.
     */
    public boolean openMoviePortal(boolean isFromNearby) {
        Bundle bundle = new Bundle();
        bundle.putString("sfrom", "map_zj");
        HybridBridge.openComponent("movie", "portal", bundle);
        return true;
    }

    /**
     * Opens the same movie portal page with the same bundle as openMoviePortal.
     */
    public boolean openMoviePortalFromMap(Map<String, Object> param) {
        Bundle bundle = new Bundle();
        bundle.putString("sfrom", "map_zj");
        HybridBridge.openComponent("movie", "portal", bundle);
        return true;
    }

    /**
     * Opens the same movie portal page with the same bundle as openMoviePortal.
     */
    public boolean openMoviePortalAt(int x, int y) {
        Bundle bundle = new Bundle();
        bundle.putString("sfrom", "map_zj");
        HybridBridge.openComponent("movie", "portal", bundle);
        return true;
    }

    /**
     * Copies every Bundle entry into the subway main page request. A null param sends only the
     * target.
     */
    public boolean dispatchSubwayMain(Bundle param) {
        ComRequest request;
        request = new DefaultComRequestFactory().newComRequest("subway", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("subway_main_page");
        if (param != null) {
            Set<String> keys = param.keySet();
            for (String key : keys) {
                params.putBaseParameter(key, param.get(key));
            }
        }
        request.setParams(params);
        return dispatchComRequest(request);
    }

    /**
     * Opens the movie component's cinemaShow page for uid with sfrom map_zj and returns true.
     */
    public boolean openMovieCinemaShow(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("sfrom", "map_zj");
        bundle.putString("uid", uid);
        HybridBridge.openComponent("movie", "cinemaShow", bundle);
        return true;
    }

    /**
     * Reads comName and target from url's query and dispatches to them. The query is the text
     * after the first ?, or the whole string when there is no ?. Pairs without a value are
     * skipped, and text after a second = is dropped. For example, a?comName=bus&target=t&k=v
     * dispatches to bus, target t, with comName, target, k=v and from 1 as parameters. Values are
     * not URL-decoded. An empty url returns false.
     */
    public boolean dispatchComponentUrl(String url) {
        ComRequest request = null;
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComBaseParams params = new ComBaseParams();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(url)) {
            url = url.substring(url.indexOf("?") + 1);
            String array[] = url.split("&");
            if (array != null && array.length > 0) {
                for (int i = 0; i < array.length; i++) {
                    String temp[] = array[i].split("=");
                    if (temp != null && temp.length > 1) {
                        bundle.putString(temp[0], temp[1]);
                    }
                }
            }
            request = factory.newComRequest(bundle.getString("comName"), "DISPATCH");
            params.setTargetParameter(bundle.getString("target"));
        }
        // putParamsFromQuery parses the same query, which is why comName and target are also sent
        // as parameters.
        putParamsFromQuery(params, url);
        params.putBaseParameter("from", EntryFlags.ENTRY_FLAG_ONE);
        if (request == null) {
            return false;
        }
        request.setParams(params);
        return dispatchComRequest(request);
    }

    /**
     * Works like dispatchComponentUrl, but comName and target are removed before copying, every
     * remaining value is URL-decoded, and is_from_nearby true is added. For example,
     * ?comName=hotel&target=list&kw=a%20b sends kw as "a b" to hotel's list target. An empty url
     * or a missing comName returns false.
     */
    public boolean dispatchUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        ComRequest request = null;
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComBaseParams params = new ComBaseParams();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(url)) {
            url = url.substring(url.indexOf("?") + 1);
            String array[] = url.split("&");
            if (array != null && array.length > 0) {
                for (int i = 0; i < array.length; i++) {
                    String temp[] = array[i].split("=");
                    if (temp != null && temp.length > 1) {
                        bundle.putString(temp[0], temp[1]);
                    }
                }
            }
            String comName = bundle.getString("comName");
            if (TextUtils.isEmpty(comName)) {
                return false;
            }
            request = factory.newComRequest(comName, "DISPATCH");
            params.setTargetParameter(bundle.getString("target"));
            bundle.remove("comName");
            bundle.remove("target");
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            String temp = null;
            while (it.hasNext()) {
                String key = it.next();
                Object o = bundle.get(key);
                if (o != null) {
                    temp = String.valueOf(o);
                }
                params.putBaseParameter(key, URLDecoder.decode(temp));
            }
            params.putBaseParameter("is_from_nearby", true);
            request.setParams(params);
        }
        return dispatchComRequest(request);
    }


    /**
     * Dispatches to the component named in b's component string, preferring category over comName,
     * with that string's target. The base parameters come from the separate params string. For
     * example, component x?category=scenery&target=sku with params id=7 sends id=7 to scenery's
     * sku target. A null b, an empty component or a missing name returns false.
     */
    public boolean dispatchComponentBundle(Bundle b) {
        boolean result = false;
        String component = null;
        String params = null;
        ComRequest request = null;

        if (b != null) {
            component = b.getString("component");
            params = b.getString("params");
        }

        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComBaseParams comParams = new ComBaseParams();
        Bundle bundle = new Bundle();

        if (!TextUtils.isEmpty(component)) {
            component = component.substring(component.indexOf("?") + 1);
            String array[] = component.split("&");
            if (array != null && array.length > 0) {
                for (int i = 0; i < array.length; i++) {
                    String temp[] = array[i].split("=");
                    if (temp != null && temp.length > 1) {
                        bundle.putString(temp[0], temp[1]);
                    }
                }
            }
            String comName = "";
            if (TextUtils.isEmpty(bundle.getString("category"))) {
                comName = bundle.getString("comName");
            } else {
                comName = bundle.getString("category");
            }
            if (TextUtils.isEmpty(comName)) {
                return result;
            }
            request = factory.newComRequest(comName, "DISPATCH");
            comParams.setTargetParameter(bundle.getString("target"));
        }

        putParamsFromQuery(comParams, params);
        if (request == null) {
            return result;
        }
        request.setParams(comParams);
        result = dispatchComRequest(request);
        return result;
    }

    /**
     * Splits query on & and then on =, putting each name and value as given, without decoding.
     * a=1&b&c=x=y puts a=1 and c=x: b has no value, and text after a second = is dropped. An empty
     * or null query puts nothing.
     */
    public void putParamsFromQuery(ComParams params, String query) {
        if (!TextUtils.isEmpty(query)) {
            String array[] = query.split("&");
            if (array != null && array.length > 0) {
                for (int i = 0; i < array.length; i++) {
                    String temp[] = array[i].split("=");
                    if (temp != null && temp.length > 1) {
                        params.putBaseParameter(temp[0], temp[1]);
                    }
                }
            }
        }
    }

    /**
     * Copies param into the scenery search channel request. A null param sends only the target.
     */
    public boolean dispatchScenerySearch(Map<String, Object> param) {
        ComRequest request;
        request = new DefaultComRequestFactory().newComRequest("scenery", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("scenery_search_channel");
        if (param != null) {
            Set<String> keys = param.keySet();
            for (String key : keys) {
                params.putBaseParameter(key, param.get(key));
            }
        }
        request.setParams(params);
        boolean result = dispatchComRequest(request);
        return result;
    }

    /**
     * Opens a scenery page chosen by scenery_type, with from baseline and ldata src_from
     * nearbypg_other_place. Only the special topic type reads v, using its tag as the title when
     * the tag is a String and null otherwise, so other types accept a null v. An unknown type
     * sends a null target.
     */
    public boolean dispatchSceneryChannel(int scenery_type, View v) {
        ComRequest request;
        request = new DefaultComRequestFactory().newComRequest("scenery", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        String target = null;
        Object tag = null;
        String scenery_title = null;
        switch (scenery_type) {
            case SCENERY_TYPE_SPECIAL_TOPIC:
                target = "scenery_special_topic";
                tag = v.getTag();
                if (tag != null && tag instanceof String) {
                    scenery_title = (String) tag;
                }
                params.putBaseParameter("title", scenery_title);
                break;
            case SCENERY_TYPE_TOPLIST:
                target = "scenery_toplist";
                break;
            case SCENERY_TYPE_ROUTE_RECOMMEND:
                target = "scenery_route_recommend";
                break;
            case SCENERY_TYPE_NEARBY_CATER:
                target = "scenery_nearby_cater";
                break;
            default:
                break;
        }
        params.setTargetParameter(target);
        params.putBaseParameter("from", "baseline");
        params.putBaseParameter("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson(PoiComponentDispatcher.NEARBY_OTHER_PLACE_SRC));
        request.setParams(params);
        boolean result = dispatchComRequest(request);
        return result;
    }

    /**
     * Copies param into the groupon channel request. A null param sends only the target.
     */
    public boolean dispatchGrouponChannel(Map<String, Object> param) {
        ComRequest request;
        request = new DefaultComRequestFactory().newComRequest("groupon", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("groupon_channel");
        if (param != null) {
            Set<String> keys = param.keySet();
            for (String key : keys) {
                params.putBaseParameter(key, param.get(key));
            }
        }
        request.setParams(params);
        boolean result = dispatchComRequest(request);
        return result;
    }

    /**
     * Copies param into the groupon detail request. A null param sends only the target.
     */
    public boolean dispatchGrouponDetail(Map<String, Object> param) {
        ComRequest request;
        request = new DefaultComRequestFactory().newComRequest("groupon", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("target_groupon_detail");
        if (param != null) {
            Set<String> keys = param.keySet();
            for (String key : keys) {
                params.putBaseParameter(key, param.get(key));
            }
        }
        request.setParams(params);
        boolean result = dispatchComRequest(request);
        return result;
    }


    /**
     * Returns the PoiResult in search result cache slot 1, or null when the slot is empty. The
     * cache is read on every call, so two calls can return different results.
     */
    private PoiResult getCachedPoiResult() {
        ResultCache.Item result = SearchResolver.getInstance().querySearchResultCache(1);
        return result == null ? null : (PoiResult) result.messageLite;
    }

    /**
     * Sends from and content inside a single ext parameter map, as entering_from and content, with
     * no target.
     */
    public boolean dispatchWithContent(String comName, String from, String content) {
        ComRequest comRequest = new DefaultComRequestFactory().newComRequest(comName, "DISPATCH");
        ComBaseParams param = new ComBaseParams();
        HashMap<String, String> ext = new HashMap<>();
        ext.put("entering_from", from);
        ext.put("content", content);
        param.putExtParameter("ext", ext);
        comRequest.setParams(param);
        return dispatchComRequest(comRequest);
    }

    //**************************************************
    //外卖相关接口
    //**************************************************
    public void openWaimaiShopList() {
        // Opens the waimai shoplist page with fixed vmgdb and android_cid values.
        Bundle bundle = new Bundle();
        bundle.putString("vmgdb", "88888883");
        bundle.putString("android_cid", "994141");
        HybridBridge.openComponent("waimai", "shoplist", bundle);

    }

    public void openWaimaiPage(String ldata, String param) {
        // param must be a JSON object with a comppage key naming the page. Every key, comppage
        // included, is copied to the bundle as text. A non-empty ldata is put as vmgdb after the
        // copy, replacing any vmgdb from param. Ill-formed JSON or a missing comppage opens
        // nothing, and the exception is swallowed.
        try {
            JSONObject paramsJson = new JSONObject(param);
            String filePanel = paramsJson.getString("comppage");//识别逻辑页
            Bundle bundle = new Bundle();
            Iterator<String> keys = paramsJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putString(key, paramsJson.get(key).toString());
            }
            if(!TextUtils.isEmpty(ldata)){
                bundle.putString("vmgdb", ldata);
            }
            HybridBridge.openComponent("waimai", filePanel, bundle);
        } catch (Exception e) {
        }

    }

    public void openWaimaiShopInfo(String shop_id, String shop_name) {
        // Opens shopinfo with ldata built from the nearbypg_rec source and URL-encoded as vmgdb.
        // If anything throws, the stack trace is printed and nothing opens.
        try {
            String ldata = PoiComponentDispatcher.getInstance().buildSrcFromJson(PoiComponentDispatcher.NEARBY_REC_SRC);
            Bundle bundle = new Bundle();
            bundle.putString("vmgdb", URLEncoder.encode(ldata, "utf-8"));
            bundle.putString("android_cid", "994139");
            bundle.putString("shop_name", shop_name);
            bundle.putString("shop_id", shop_id);
            HybridBridge.openComponent("waimai", "shopinfo", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void openWaimaiShopListEncoded(String ldata) {
        // Opens shoplist with ldata URL-encoded as vmgdb. A null ldata makes encoding throw, so
        // the page is not opened.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("vmgdb", "88888883");
            bundle.putString("android_cid", "994137");
            bundle.putString("vmgdb", URLEncoder.encode(ldata, "utf-8"));
            HybridBridge.openComponent("waimai", "shoplist", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void openWaimaiShopInfoFromParam(JSONObject param) {
        // Follows param, then ext_params, then ext in the JSON. content must itself be JSON text
        // carrying shop_name and shop_id, and ldata is URL-encoded into vmgdb. A missing level
        // anywhere in the chain throws, the exception is swallowed, and nothing opens.
        try {
            String content = param.optJSONObject("param").optJSONObject("ext_params").optJSONObject("ext").optString("content");
            JSONObject jsonObject = new JSONObject(content);
            String shop_name = jsonObject.optString("shop_name");
            String shop_id = jsonObject.optString("shop_id");
            String ldata = URLEncoder.encode(param.optJSONObject("param").optJSONObject("ext_params").optJSONObject("ext").optString("ldata"), "utf-8");

            Bundle bundle = new Bundle();
            bundle.putString("shop_id", shop_id);
            bundle.putString("shop_name", shop_name);
            bundle.putString("vmgdb", ldata);
            bundle.putString("shop_name", shop_name);
            bundle.putString("android_cid", "994143");
            HybridBridge.openComponent("waimai", "shopinfo", bundle);

        } catch (Exception e) {

        }

    }

    /** Same as openBusSearch. */
    public boolean dispatchBusSearch(int cityId, String content, String from) {
        return openBusSearch(cityId, content, from);
    }

    /** Opens the group-buying channel (the nearby page's channel search). */
    public boolean dispatchChannelSearch(Map<String, Object> param) {
        return dispatchGrouponChannel(param);
    }

    /** Same as dispatchInternationalMap. */
    public boolean dispatchComponent(Map<String, String> param, String target) {
        return dispatchInternationalMap(param, target);
    }

    /** Same as openMovieCinemaShow. */
    public boolean dispatchMovie(String uid) {
        return openMovieCinemaShow(uid);
    }

    /** Same as isHotelOrCinemaCategory. */
    public boolean isMovieOrHotelCategory(String catalog, String businessType, String catalogId) {
        return isHotelOrCinemaCategory(catalog, businessType, catalogId);
    }

    /** Same as openAddMerchantPage. */
    public void openLbcAddMerchant() {
        openAddMerchantPage();
    }

    /** Same as openOilWebView. */
    public void openOilWebview(String url) {
        openOilWebView(url);
    }

    /** Same as dispatchInternationalCity. */
    public boolean openPage(int cityId, String target, String from) {
        return dispatchInternationalCity(cityId, target, from);
    }

    /** Same as openBusRentcar. */
    public void showUbercar(ViewGroup parent, Bus data) {
        openBusRentcar(parent, data);
    }

    /** Same as openComponentFromOpenApi. */
    public static void handleOpenApi(Map<String, String> openApiParam) {
        openComponentFromOpenApi(openApiParam);
    }

    /** A component asked to return to the home map. */
    public void goBackToMainMap() {
        TaskManagerFactory.getTaskManager().navigateTo(
                TaskManagerFactory.getTaskManager().getContainerActivity(), MapFramePage.class.getName());
    }

    /** A component asked to return to the favourites page; from names the caller. */
    public void goBackToFavSyncActivity(String from) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        TaskManagerFactory.getTaskManager().navigateTo(
                TaskManagerFactory.getTaskManager().getContainerActivity(),
                com.baidu.baidumaps.ugc.favourite.FavoritePage.class.getName(), bundle);
    }

    /** A component asked to open a scenic spot's ticket detail (component and params in data). */
    public void goBackToScenicSkuDetail(Bundle data) {
        dispatchComponentBundle(data);
    }

    /** Same as openOilOrder. */
    public void dispatchOrder(String uid, String content, String ldata, String src, int from) {
        openOilOrder(uid, content, ldata, src, from);
    }

    /** Whether car rental is offered in the city (same as isTaxiSupportedCity without flights). */
    public boolean getBoolean(String cityId, boolean flight) {
        return isTaxiSupportedCity(cityId, flight);
    }
}
