/*
 * Resolves a destination for a walking or cycling request and starts walking navigation from the
 * current location. startNavigation first stores the voice keyword. It then takes the destination
 * from one of four sources: the given point, the saved home point, the saved company point, or a
 * one-box search whose callback feeds handleSearchResultType, which takes the first POI. Every
 * call to launchNavigation is preceded by a location check, and if the location is not valid the
 * call waits on a LocationWaiter. The fields navType and endPoint carry state between these steps
 * and are read again inside asynchronous callbacks. Failures go to the watch as a
 * walk_nav_net_error JSON on the walk or bike path.
 */
package com.baidu.mecp.wear.nav.walkandbike;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.poi.model.PoiResultCache;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baiduwalknavi.navigation.WalkNaviStarter;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mecp.wear.framework.WearMessenger;
import com.baidu.mecp.wear.nav.AccessVoice;
import com.baidu.mecp.wear.utils.WearJsonBuilder;
import com.baidu.mecp.wear.utils.WearLog;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 用于处理时走路，骑行导航
 */
public class WalkAndBikeNavigator 
{
    /**
     * Read only by the network check in handleSearchResultType; startNavigation checks the network
     * through the container activity instead.
     */
    private Context context;
    /**
     * Set to the last request's type; "walk" and "bike" pick the reply path, and any other value
     * means no failure message is sent at all.
     */
    private String navType;
    /**
     * Destination read by launchNavigation; replaced by the caller's point, the saved home or
     * company point, or the first search result.
     */
    private Point endPoint = null;
    /**
     * Holds the POI result last read from the cache under result key 1 and stays set after
     * handleSearchResultType returns.
     */
    public PoiResult poiResult;
    private final String tag = WalkAndBikeNavigator.class.getSimpleName();

    public WalkAndBikeNavigator(Context context) {
        this.context = context;
    }

    /**
     * 收到意图后判断意图情况，如果端地址坐标能确定直接起导航，否则做搜索，搜索后取第一个结果然后判断再起导航
     */
    public void startNavigation(String keyword, Point point, String navType)
    {
        // Stored before any check so that a usable caller point is what launchNavigation later
        // reads.
        this.endPoint = point;

        WearLog.debug("debugInfo","Location is valid:"+LocationManager.getInstance().isLocationValid());
        // A null or empty keyword leaves the keyword already stored in AccessVoice unchanged.
        if ("walk".equals(navType)) {
            if (!TextUtils.isEmpty(keyword)) {
                WearLog.debug(tag, "walkNav keyword:" + keyword);
                AccessVoice.getInstance().setWalkKeyword(keyword);
            }
        } else if ("bike".equals(navType)) {
            if (!TextUtils.isEmpty(keyword)) {
                WearLog.debug(tag, "walkNav keyword:" + keyword);
                AccessVoice.getInstance().setBikeKeyword(keyword);
            }
        }
        // Assigned before any branch can start navigation or a search, because launchNavigation
        // and the search callback both read this field rather than the parameter.
        this.navType = navType;

        if (this.endPoint != null)
        {
            //已经有位置信息，直接进行导航
            if (this.endPoint.getDoubleX() != -1 && this.endPoint.getDoubleY() != -1 && this.endPoint.getDoubleX()!=0 && this.endPoint.getDoubleY()!=0)
            {
                // Reached only when neither coordinate is -1 or 0; for example, a point of (0,
                // 4820000) counts as unresolved and falls to the keyword branch below.
                WearLog.debug(tag,"mEndPoint != null && XY not -1 and 0");
                //判断网络是否可用
                if (!NetworkUtil.isNetworkAvailable(TaskManagerFactory.getTaskManager().getContainerActivity()))
                {
                    WearLog.debug(tag,"has no network!!!!!!!!!!!!!!!!!");
                    // With no network the payload is empty, whereas handleSearchResultType sends
                    // NO_RESULT when the network is up but nothing matched.
                    String jsonMsg = WearJsonBuilder.build("walk_nav_net_error", "");
                    if ("walk".equals(navType)) {
                        WearMessenger.getInstance().setPath("/duwear/phone/walk");
                        WearMessenger.getInstance().send(jsonMsg);
                    } else if ("bike".equals(navType)) {
                        WearMessenger.getInstance().setPath("/duwear/phone/bike");
                        WearMessenger.getInstance().send(jsonMsg);
                    }

                }
                else
                {
                    WearLog.debug(tag, "mEndPoint != null && XY not -1 and 0 lunch nav"+navType);
                    //判断位置信息是否有效
                    if (!LocationManager.getInstance().isLocationValid()) {
                        //如果位置信息无效，请求刷新位置，请求成功后启动导航
                        LocationManager.getInstance().onResume();
                        // launchNavigation runs later from this callback and reads endPoint and
                        // navType as they stand at that time, so another startNavigation call in
                        // between changes what is launched.
                        LocationWaiter locationHelper = new LocationWaiter();
                        locationHelper.waitForLocation(new LocationWaiter.Callback() {
                            @Override
                            public void run() {
                                launchNavigation();
                            }
                        });
                    } else {
                        launchNavigation();
                    }

                }

            }
            else
            {
                // If the keyword is also null or empty here, no search runs and no reply is sent.
                WearLog.debug(tag,"mEndPoint != null && XY is -1 or 0");
                //已经保存keyword，进行搜索，搜索成功后启动导航
                if (!TextUtils.isEmpty(keyword))
                {
                    // The home keyword replaces endPoint with the saved home data converted by
                    // RouteSearchUtils2.toPoint; that point is not checked against -1 or 0.
                    if ("回家".equals(keyword)) {
                        HashMap<String, Object> homeData = RouteSearchUtils2.getHomeData();
                        if (null != homeData) {
                            this.endPoint = RouteSearchUtils2.toPoint(homeData);

                            if (!LocationManager.getInstance().isLocationValid()) {
                                LocationManager.getInstance().onResume();
                                LocationWaiter locationHelper = new LocationWaiter();
                                locationHelper.waitForLocation(new LocationWaiter.Callback() {
                                    @Override
                                    public void run() {
                                        launchNavigation();
                                    }
                                });
                            } else {
                                launchNavigation();
                            }
                        } else {
                            // The home and company failure replies use the bike path for bike
                            // requests and the walk path otherwise.
                            String jsonMsg = WearJsonBuilder.build("walk_nav_net_error", "NO SET BACK HOME");
                            WearMessenger.getInstance().setPath("bike".equals(navType) ? "/duwear/phone/bike" : "/duwear/phone/walk");
                            WearMessenger.getInstance().send(jsonMsg);
                        }
                    } else if ("公司".equals(keyword) || "去公司".equals(keyword)) {
                        // Either of the two company keywords uses the saved company data in the
                        // same way as the home branch.
                        HashMap<String, Object> companyData = RouteSearchUtils2.getCompanyData();
                        if (null != companyData) {
                            this.endPoint = RouteSearchUtils2.toPoint(companyData);

                            if (!LocationManager.getInstance().isLocationValid()) {
                                LocationManager.getInstance().onResume();
                                LocationWaiter locationHelper = new LocationWaiter();
                                locationHelper.waitForLocation(new LocationWaiter.Callback() {
                                    @Override
                                    public void run() {
                                        launchNavigation();
                                    }
                                });
                            } else {
                                launchNavigation();
                            }
                        } else {
                            String jsonMsg = WearJsonBuilder.build("walk_nav_net_error", "NO SET BACK COMPANY");
                            WearMessenger.getInstance().setPath("bike".equals(navType) ? "/duwear/phone/bike" : "/duwear/phone/walk");
                            WearMessenger.getInstance().send(jsonMsg);
                        }
                    }else{

                        //搜索keyword
                        WearLog.debug(tag,"walknav onesearch start!!!!!!!!!!!");
                        final String uid = null;
                        // The keyword is searched with a null extra-parameter map; the outcome
                        // arrives asynchronously in handleSearchResultType.
                        final OneSearchWrapper searchRequestData = new OneSearchWrapper(keyword, (java.util.Map<String, Object>) null);
                        SearchControl.searchRequest(searchRequestData, new SearchResponse() {
                            public void onSearchComplete(SearchResponseResult result) {
                                // The response type is mapped to a result key, while onSearchError
                                // passes its raw error code into the same switch.
                                int type = SearchControl.typeToResultKey(result.getResultType());
                                handleSearchResultType(type);
                            }

                            public void onSearchError(SearchError error) {
                                handleSearchResultType(error.getErrorCode());
                            }
                        });

                    }
                }

            }
        }
        else
        {
            //endpoint 为null的情况
            //搜索keyword，搜索成功后启动导航
            WearLog.debug(tag,"walknav onesearch start!!!!!!!!!!!");
            // Unlike the branch above, this search runs even when the keyword is null or empty.
            final String uid = null;
            final OneSearchWrapper searchRequestData = new OneSearchWrapper(keyword, (java.util.Map<String, Object>) null);
            SearchControl.searchRequest(searchRequestData, new SearchResponse() {
                public void onSearchComplete(SearchResponseResult result) {
                    int type = SearchControl.typeToResultKey(result.getResultType());
                    handleSearchResultType(type);
                }

                public void onSearchError(SearchError error) {
                    handleSearchResultType(error.getErrorCode());
                }
            });
        }
    }

    /**
     * Dispatches on the result key or error code from a search; only key 1 can lead to navigation,
     * and the other listed keys produce a failure reply.
     */
    public void handleSearchResultType(int searchType)
    {
        Integer walkAndBikeNavPoiSearchType = searchType;

        WearLog.debug("debugInfo","walkAndBikeNavPoiSearchType:"+searchType);

        if(11 == walkAndBikeNavPoiSearchType)
        {

        }
        else
        {

        }
        switch (walkAndBikeNavPoiSearchType) {
            case 0:
                // The resolver's last error is only logged; the reply depends solely on network
                // availability.
                int errorCode = SearchResolver.getInstance().getSearchResultError();
                String errorInfo = SearchResolver.getInstance().getSearchErrorInfo(errorCode);
                WearLog.debug(tag,"WalkNavPoiSearch.Error:" +errorInfo);
                // Network up means the search simply found nothing, so NO_RESULT is sent;
                // otherwise the empty payload signals the network case.
                if(NetworkUtil.isNetworkAvailable(this.context))
                {
                    String jsonMsg = WearJsonBuilder.build("walk_nav_net_error", "NO_RESULT");
                    if ("walk".equals(navType)) {
                        WearMessenger.getInstance().setPath("/duwear/phone/walk");
                        WearMessenger.getInstance().send(jsonMsg);
                    } else if ("bike".equals(navType)) {
                        WearMessenger.getInstance().setPath("/duwear/phone/bike");
                        WearMessenger.getInstance().send(jsonMsg);
                    }
                }
                else
                {
                    String jsonMsg = WearJsonBuilder.build("walk_nav_net_error", "");
                    if ("walk".equals(navType)) {
                        WearMessenger.getInstance().setPath("/duwear/phone/walk");
                        WearMessenger.getInstance().send(jsonMsg);
                    } else if ("bike".equals(navType)) {
                        WearMessenger.getInstance().setPath("/duwear/phone/bike");
                        WearMessenger.getInstance().send(jsonMsg);
                    }
                }
                break;
            case 1:
                WearLog.debug(tag, "walk nav update PoiList 11");
                // Business flags in the shared POI cache are cleared before the cached result is
                // read.
                PoiResultCache.getInstance().businessFlags.clear();
                // A missing cache entry ends this case with no navigation and no reply to the
                // watch.
                ResultCache.Item depItem = SearchResolver.getInstance().querySearchResultCache(walkAndBikeNavPoiSearchType);
                if (depItem == null) {
                    break;
                }

                // The cached protobuf message is cast to PoiResult and kept in the public field.
                poiResult = (PoiResult) depItem.messageLite;

               List<PoiResult.Contents> pois = poiResult.getContentsList();

                // An empty contents list goes to the NO_RESULT reply below.
                if (pois.size() > 0)
                {
                    WearLog.debug(tag, "update pois.size > 0");

                    //获取搜索列表中的第一个结果

                    PoiResult.Contents content = pois.get(0);
                    PoiItem poi = new PoiItem();

                    // decryptPoint turns the first result's geo field into the destination point.
                    poi.pt = PBConvertUtil.decryptPoint(content.getGeo());
                    // When the resulting point is null, the check below skips navigation and
                    // nothing is sent to the watch.
                    endPoint = poi.pt;

                    //获取位置信息开始导航
                    if (this.endPoint != null)
                    {
                        //如果位置信息无效，请求刷新位置，请求成功后启动导航
                        if (!LocationManager.getInstance().isLocationValid())
                        {
                            LocationManager.getInstance().onResume();
                            LocationWaiter locationHelper = new LocationWaiter();
                            locationHelper.waitForLocation(new LocationWaiter.Callback()
                            {
                                @Override
                                public void run()
                                {
                                    launchNavigation();
                                }
                            });
                        }
                        else
                        {
                            launchNavigation();
                        }
                    }

                }
                else
                {
                    // Same NO_RESULT payload as the error case with network up, on the path chosen
                    // by navType.
                    String jsonMsg = WearJsonBuilder.build("walk_nav_net_error", "NO_RESULT");
                    if ("walk".equals(navType)) {
                        WearMessenger.getInstance().setPath("/duwear/phone/walk");
                        WearMessenger.getInstance().send(jsonMsg);
                    } else if ("bike".equals(navType)) {
                        WearMessenger.getInstance().setPath("/duwear/phone/bike");
                        WearMessenger.getInstance().send(jsonMsg);
                    }

                    WearLog.debug(tag, "update pois.size = 0");
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 13:
            case 17:
            case 18:
            {
                // These listed keys always get NO_RESULT, whatever the network state.
                WearLog.debug(tag,"WalkNavPoiSearch.unsupportted search type!!!!!!!!");
                //如果当前手表端的搜索类型不属于poilist,则不支持该搜索
                String jsonMsg = WearJsonBuilder.build("walk_nav_net_error", "NO_RESULT");
                if ("walk".equals(navType)) {
                    WearMessenger.getInstance().setPath("/duwear/phone/walk");
                    WearMessenger.getInstance().send(jsonMsg);
                } else if ("bike".equals(navType)) {
                    WearMessenger.getInstance().setPath("/duwear/phone/bike");
                    WearMessenger.getInstance().send(jsonMsg);
                }
                break;

            }
            // Every other value, including 11, is ignored without a reply.
            default:
                break;

        }
    }

    /*
     * 步行导航
     * */
    public void launchNavigation()
    {
        // Callers reach here only after the location is valid or after the waiter's callback
        // fires; coordinates are in BD09.
        LocationManager.LocData curLocation = LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09);

        WearLog.debug("debugInfo","launchNavAfterLocation.Location is valid:"+LocationManager.getInstance().isLocationValid());
            //当前位置为起点
        Point startPoint = new Point(curLocation.longitude, curLocation.latitude);

            //调起步行导航界面
        WearLog.debug(tag, "update gotoWalkNaviWithPoints");
        // Only the walk type starts navigation; other values end here after the log line.
        if("walk".equals(navType))
        {

            // The container activity hosts the navigation screen; if it is null, the request is
            // only logged.
            Activity currentActivity = TaskManagerFactory.getTaskManager().getContainerActivity();
            if(currentActivity!=null)
            {
                WearLog.debug(tag,"activity != null");
                // Starts navigation from the current location to endPoint, with null as the third
                // argument.
                new WalkNaviStarter(currentActivity).startBusToFootNavi(startPoint, endPoint, null);
            }
            else
            {
                WearLog.debug(tag,"activity == null");
            }
        }

    }
}
