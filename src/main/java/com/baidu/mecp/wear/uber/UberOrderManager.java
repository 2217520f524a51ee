/*
 * Places ride orders with the rentcar component for a watch request, given a destination keyword
 * and an optional point. startRouteSearch either orders directly from the current location to a
 * usable point, or runs a keyword search whose result key or error code goes to handleResultType.
 * handleResultType picks the first POI or the city centre as the destination, or replies with an
 * error. requestRideOrder packs both ends into a JSON param and forwards the component's reply.
 * Every reply travels on /duwear/phone/uber/createorder: error replies through WearMessenger,
 * order replies through the shared ResponseSender.
 */
package com.baidu.mecp.wear.uber;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.poi.model.PoiResultCache;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponseEntity;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mecp.wear.WearMessenger;
import com.baidu.mecp.wear.framework.ResponseSender;
import com.baidu.mecp.wear.utils.JsonUtils;
import com.baidu.mecp.wear.utils.WearLog;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UberOrderManager {

    /**
     * Holds the last POI result read from the search cache in case 1; each new such result
     * overwrites it.
     */
    public PoiResult lastResult;
    private String keyword;
    private Point endPoint;
    private final String TAG = UberOrderManager.class.getSimpleName();
    private Context             context;

    public UberOrderManager(Context context) {
        this.context = context;
    }


    /**
     * A non-null endPoint with either coordinate equal to -1 or 0 is treated as unusable and
     * replaced by a keyword search. For example, (12958000, 0) triggers a search, while (12958000,
     * 4825000) orders directly.
     */
    public void startRouteSearch(String keyword, Point endPoint) {
        this.keyword = keyword;
        this.endPoint = endPoint;
        if (this.endPoint != null && ((this.endPoint.getDoubleX() == -1 || this.endPoint.getDoubleX() == 0)
                || (this.endPoint.getDoubleY() == -1 || this.endPoint.getDoubleY() == 0))) {
            SearchControl.searchRequest(new OneSearchWrapper(keyword, null), new SearchResponse() {

                @Override
                public void onSearchComplete(final SearchResponseResult searchResponseResult) {
                    // The result type is converted to a result key so that it goes through the
                    // same switch as search error codes.
                    int type = SearchControl.typeToResultKey(searchResponseResult.getResultType());
                    handleResultType(type);
                }


                @Override
                public void onSearchError(SearchError error) {
                    // Error codes share the switch with result keys, so an error code equal to a
                    // key value takes that key's case.
                    handleResultType(error.getErrorCode());
                }
            });

        } else if (this.endPoint != null) {
            LocationManager.LocData curLocation = LocationManager.getInstance()
                    .getCurLocation(LocationChangeListener.CoordType.CoordType_BD09);

            // The start is the current BD09 position, with coordinates kept as doubles.
            Point startNode = new Point(curLocation.longitude, curLocation.latitude);
            requestRideOrder(startNode, endPoint, keyword);

        } else {
            // With no endPoint the search callbacks are empty, so this path sends no reply to the
            // watch.
            SearchControl.searchRequest(new OneSearchWrapper(keyword, null), new SearchResponse() {
                @Override
                public void onSearchComplete(SearchResponseResult searchResponseResult) {
                }

                @Override
                public void onSearchError(SearchError error) {
                }
            });
        }
    }


    /**
     * Maps a search result key or error code to an action: an error reply, an order to the first
     * POI, or an order to the city centre. Values not listed fall to default and send nothing.
     */
    public void handleResultType(int data) {
        Integer searchResultType = data;
        switch (searchResultType) {
            case 0: //ResultKey.Error:

                WearLog.d(TAG, "ResultKey.Error");
                // Both branches send car_nav_net_error. Only the detail differs: NO_RESULT when
                // the network is up, empty when it is down.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    String jsonStr = JsonUtils.buildErrorJson("car_nav_net_error", "NO_RESULT");
                    WearMessenger.getInstance().sendMessage("/duwear/phone/uber/createorder", jsonStr.getBytes(), null);
                } else {
                    String jsonStr = JsonUtils.buildErrorJson("car_nav_net_error", "");
                    WearMessenger.getInstance().sendMessage("/duwear/phone/uber/createorder", jsonStr.getBytes(), null);
                }
                break;

            // All of these values get the same NO_RESULT error reply.
            case 18:
            case 13:
            case 17:
            case 9:
            case 7:
            case 10:
            case 6:
            case 2:
            case 4:
            case 3:
                String jsonStr = JsonUtils.buildErrorJson("car_nav_net_error", "NO_RESULT");
                WearMessenger.getInstance().sendMessage("/duwear/phone/uber/createorder", jsonStr.getBytes(), null);
                break;

            case 1: //update PoiList
                WearLog.d(TAG, "update PoiList 11");
                PoiResultCache.getInstance().businessFlags.clear();
                ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(searchResultType);
                // A missing cache item ends this case with no reply to the watch.
                if (item == null) {
                    break;
                }

                lastResult = (PoiResult) item.messageLite;

                List<PoiResult.Contents> pois = lastResult.getContentsList();
                if (pois.size() > 0) {
                    WearLog.d(TAG, "update pois.size > 0");
                    // Only the first POI is used as the destination, and its name is sent as
                    // end_position.
                    PoiResult.Contents poi = pois.get(0);
                    PoiItem poiItem = new PoiItem();
                    poiItem.pt = PBConvertUtil.decryptPoint(poi.getGeo());

                    // If decryption yields no point, neither an order nor a reply is sent.
                    if (poiItem.pt != null) {
                        LocationManager.LocData curLocation = LocationManager.getInstance()
                                .getCurLocation(LocationChangeListener.CoordType.CoordType_BD09);

                        Point startNode = new Point(curLocation.longitude, curLocation.latitude);
                        requestRideOrder(startNode, poiItem.pt, poi.getName());
                    }
                } else {
                    String jsonStr1 = JsonUtils.buildErrorJson("car_nav_net_error", "NO_RESULT");
                    WearMessenger.getInstance().sendMessage("/duwear/phone/uber/createorder", jsonStr1.getBytes(), null);
                }

                break;



            case 5: //cityInfo
                // Reads the city result for key 5. Without a city or its geometry, nothing is
                // sent.
                CityInfo cityInfo = (CityInfo) SearchResolver.getInstance().querySearchResult(5, 1);
                if (cityInfo != null && cityInfo.mCityGeo != null) {
                    LocationManager.LocData curLocation = LocationManager.getInstance()
                            .getCurLocation(LocationChangeListener.CoordType.CoordType_BD09);

                    // Unlike the other branches, the start coordinates are truncated to int here.
                    Point startNode = new Point((int) curLocation.longitude,
                            (int) curLocation.latitude);
                    requestRideOrder(startNode, cityInfo.mCityGeo, cityInfo.mCityName);
                }
                break;

            default:
                break;
        }
    }


    /**
     * uber打车
     */
    public void requestRideOrder(Point startPoint, Point endPoint, String endName) {
        // For both ends, point x maps to longitude and y to latitude. The JSON goes to the rentcar
        // component as one string under param, with target startcar_from_duwear.
        ComRequest request = new DefaultComRequestFactory().newComRequest("rentcar", "QUERY");
        ComBaseParams mParams = new ComBaseParams();
        mParams.setTargetParameter("startcar_from_duwear");
        JSONObject data = new JSONObject();
        try {
            data.put("src_from", "duwear");
            data.put("start_longitude", startPoint.getDoubleX());
            data.put("start_latitude", startPoint.getDoubleY());
            data.put("end_position", endName);
            data.put("end_longitude", endPoint.getDoubleX());
            data.put("end_latitude", endPoint.getDoubleY());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        WearLog.d("debugInfo", "UberMakeOrder param:" + data.toString());
        mParams.putBaseParameter("param", data.toString());
        request.setParams(mParams);
        // A failed request is logged, and the watch gets an error reply.
        try {
            ComponentManager.getComponentManager().request(request,
                    new ComResponseHandler<Object>() {
                        @Override
                        public Object handleResponse(ComResponse response) {
                            // An empty or null reply body sends nothing to the watch; a non-empty
                            // one is forwarded unchanged.
                            ComBaseResponseEntity responseEntity = (ComBaseResponseEntity) response
                                    .getResponseEntity();
                            String res = (String) responseEntity.getEntityContentObject();
                            if (!TextUtils.isEmpty(res)) {
                                WearLog.d("debugInfo", "UberMakeOrder message:" + res);
                                // The path is set right before send because ResponseSender is a
                                // shared instance whose path UberStatusHandler also changes.
                                ResponseSender.getInstance().setPath("/duwear/phone/uber/createorder");
                                ResponseSender.getInstance().send(res);
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            String jsonStr = JsonUtils.buildErrorJson("car_nav_net_error", "NO_RESULT");
            WearMessenger.getInstance().sendMessage("/duwear/phone/uber/createorder", jsonStr.getBytes(), null);
        }
    }

}
