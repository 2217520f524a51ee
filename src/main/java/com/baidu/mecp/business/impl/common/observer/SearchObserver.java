package com.baidu.mecp.business.impl.common.observer;

import android.text.TextUtils;

import com.baidu.baidumaps.poi.model.PoiResultCache;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.api.ComSearchApi;
import com.baidu.mapframework.api.ICallBack;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mecp.business.framework.BaseBusiness;
import com.baidu.mecp.business.impl.common.business.BaseSearchBusiness;
import com.baidu.mecp.business.impl.common.util.CoordinateUtils;
import com.baidu.mecp.business.impl.common.util.PoiCallback;
import com.baidu.mecp.business.impl.search.bean.MecpSearchResponse;
import com.baidu.mecp.business.impl.search.bean.RGeoItem;
import com.baidu.mecp.business.impl.search.bean.SearchResultBean;
import com.baidu.mecp.business.impl.search.bean.SuggestBean;
import com.baidu.mecp.business.impl.search.bean.SuggestResponse;
import com.baidu.mecp.util.Logger;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.convert.ResultCache;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mapsdk search result observer
 */
public class SearchObserver {
    /**
     * Held softly so this observer does not keep the handler alive. It is cleared after one POI
     * result is delivered, so each handler receives at most one result.
     */
    private SoftReference<BaseSearchObserver> resultHandler;

    private PoiCallback poiCallback;

    private BaseBusiness business;

    public void setBusiness(BaseBusiness business) {
        this.business = business;
    }

    public void setResultHandler(SoftReference<BaseSearchObserver> resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * Private, so the InstanceHolder copy is the only instance. Business, handler and callback are
     * therefore shared by every caller.
     */
    private SearchObserver() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private final static SearchObserver instance = new SearchObserver();
    }

    public static SearchObserver getInstance() {
        return InstanceHolder.instance;
    }

    public void setPoiCallback(PoiCallback callback) {
        poiCallback = callback;
    }

    /**
     * Dispatches on the reported result type: 1 reads a PoiResult, 13 a SusvrResponse, 5 a
     * CityInfo and 11 an AddrResult. Type 0 and any other value report code 16 to the business.
     */
    public void onSearchUpdate(int resultType) {
        Logger.log("Search", "update");
        Integer searchResultType = resultType;
        Logger.log("Search", "update type = " + searchResultType);
        switch (searchResultType) {
            case 1:
                // Flags are cleared before the new POI result is read, so none carry over from the
                // previous search.
                PoiResultCache.getInstance().businessFlags.clear();
                ResultCache.Item poiResultItem = SearchResolver.getInstance()
                        .querySearchResultCache(searchResultType);
                PoiResult pr = poiResultItem == null ? null : (PoiResult) poiResultItem.messageLite;
                handlePoiResult(pr);
                break;
            case 13:
                ResultCache.Item sugResult = SearchResolver.getInstance()
                        .querySearchResultCache(searchResultType);
                SusvrResponse response = sugResult == null ? null : (SusvrResponse) sugResult.messageLite;
                handleSuggestResponse(response);
                break;
            case 5:
                CityInfo result = (CityInfo) SearchResolver.getInstance().querySearchResult(searchResultType, 1);
                handleCityInfo(result);
                break;
            case 11:
                Logger.log("Search", "update 11");
                AddrResult addr = (AddrResult) SearchResolver.getInstance().querySearchResult(11, 1);
                Logger.log("Search", "update 22");
                handleAddrResult(addr);
                break;
            case 0:
                if (business != null) {
                    business.actionReturn(16, "\u8bf7\u6c42\u5931\u8d25");
                }
                break;
            default:
                if (business != null) {
                    business.actionReturn(16, "\u8bf7\u6c42\u5931\u8d25");
                }
                break;
        }

    }

    /**
     * Builds the suggestion list with markup stripped from names. Code 16 is reported for null or
     * empty input and for any exception while reading items.
     */
    public void handleSuggestResponse(SusvrResponse result) {
        if (result == null || result.getPoiArrayCount() == 0) {
            if (business != null) {
                business.actionReturn(16, "\u8bf7\u6c42\u5931\u8d25");
            }
            return;
        }
        SuggestResponse resonse = new SuggestResponse();
        ArrayList<SuggestBean> list = new ArrayList<SuggestBean>();
        try {
            for (int i = 0; i < result.getPoiArrayCount(); i++) {
                SusvrResponse.PoiElement item = result.getPoiArray(i);
                SuggestBean sug = new SuggestBean();
                String name = item.getPoiName();
                // Example: "<b>Cafe</b> West" becomes "Cafe West". The class [^>]* stops each
                // match at the first '>'.
                name = name.replaceAll("<[^>]*>", ""); // 接口返回的字符串包含高亮标签
                sug.setName(name);
                sug.setAddress(item.getSubTitle());
                list.add(sug);
            }
        } catch (Exception e) {
            if (business != null) {
                business.actionReturn(16, "\u8bf7\u6c42\u5931\u8d25");
            }
        }
        // Items collected before an exception are still sent with code 0.
        resonse.setSugList(list);
        if (business != null) {
            business.actionReturn(0, "\u8bf7\u6c42\u6210\u529f", resonse.toJSONObject());
        }
    }

    /**
     * Wraps the city in a one-item list. The Mercator point is converted to rounded lat/lng only
     * when mCityGeo is set; otherwise the bean keeps its default location.
     */
    public void handleCityInfo(CityInfo result) {
        List<SearchResultBean> watchPoiItems = new ArrayList<SearchResultBean>();
        SearchResultBean searchBean = new SearchResultBean();
        searchBean.name = result.mCityName;
        searchBean.address = result.mcName;
        if (result.mCityGeo != null) {
            Point mc = result.mCityGeo;
            Point llPoint = CoordinateUtils.toLatLng(mc);
            searchBean.locationX = llPoint.getDoubleX();
            searchBean.locationY = llPoint.getDoubleY();
        }
        watchPoiItems.add(searchBean);
        handleSearchItems(watchPoiItems, null);
    }

    /**
     * An empty list, or a first item with a non-positive coordinate, sends the items unchanged.
     * Otherwise that item's location is reverse geocoded, and the returned province and city are
     * copied onto every item before sending.
     */
    public void handleSearchItems(final List<SearchResultBean> watchPoiItems,
                                  final List<String> suggestItems) {
        final MecpSearchResponse response = new MecpSearchResponse();
        if (watchPoiItems == null || watchPoiItems.size() <= 0) {
            response.setSugList(suggestItems);
            response.setPoiList(watchPoiItems);
            if (business != null) {
                dispatchResponse(response);
            }
        } else {
            ComSearchApi searchApi = ComAPIManager.getComAPIManager().getSearchAPI();
            // Each callback outcome sends the response. Error and cancel send the items without
            // province and city.
            ICallBack iCallBack = new ICallBack() {
                @Override
                public void onError(String arg0) {
                    response.setSugList(suggestItems);
                    response.setPoiList(watchPoiItems);
                    if (business != null) {
                        dispatchResponse(response);
                    }
                }

                @Override
                public void onComplete(String addressStr, Object arg1) {
                    try {
                        Logger.log("ComponentDataBackBusiness", "addressStr = " + addressStr + "  arg1 = " + arg1);
                        JSONObject j = new JSONObject(addressStr);
                        // A missing addr_detail leaves the items as they are. A missing province
                        // or city throws JSONException, which is caught so the response is still
                        // sent.
                        if (j.has("addr_detail")) {
                            JSONObject addrDetail = j.getJSONObject("addr_detail");
                            String province = addrDetail.getString("province");
                            String city = addrDetail.getString("city");
                            for (SearchResultBean bean : watchPoiItems) {
                                bean.province = province;
                                bean.city = city;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.setSugList(suggestItems);
                    response.setPoiList(watchPoiItems);
                    if (business != null) {
                        dispatchResponse(response);
                    }
                }

                @Override
                public void onCancel() {
                    response.setSugList(suggestItems);
                    response.setPoiList(watchPoiItems);
                    if (business != null) {
                        dispatchResponse(response);
                    }

                }

            };

            SearchResultBean bean = watchPoiItems.get(0);
            // Only the first item is checked and geocoded. Zero or negative values skip the
            // lookup, which also excludes locations west or south of zero.
            if (bean == null || bean.getLocationX() <= 0 || bean.getLocationY() <= 0) {
                response.setSugList(suggestItems);
                response.setPoiList(watchPoiItems);
                if (business != null) {
                    dispatchResponse(response);
                }
            } else {
                // comp地址转化成米经纬度
                com.baidu.platform.comapi.basestruct.Point mcPoint = CoordinateUtils
                        .toMercator(new com.baidu.platform.comapi.basestruct.Point(
                                bean.getLocationX(), bean.getLocationY()));
                // reverseGeoCode takes integer Mercator coordinates, so the fractional part is not
                // passed.
                searchApi.reverseGeoCode(mcPoint.getIntX(), mcPoint.getIntY(), iCallBack);
            }
        }
    }

    /**
     * searchType selects the JSON shape: 0 general, 1 food form; any other value sends nothing.
     * business must be a BaseSearchBusiness, or the cast throws ClassCastException.
     */
    private void dispatchResponse(MecpSearchResponse response) {
        switch (((BaseSearchBusiness) business).searchType) {
            case 0:
                business.actionReturn(0, "\u8bf7\u6c42\u6210\u529f", response.toJSONObject());
                break;
            case 1:
                business.actionReturn(0, "\u8bf7\u6c42\u6210\u529f", response.toFoodJSONObject());
                break;
            default:
                break;
        }
    }

    /**
     * Hands the result to the registered handler and then clears it, so later POI updates are
     * ignored until a new handler is set.
     */
    public void handlePoiResult(PoiResult result) {
        if (resultHandler != null) {
            BaseSearchObserver handler = resultHandler.get();
            if (handler != null) {
                handler.handleResult(result);
            }
            setResultHandler(null);
        }
    }

    /**
     * If a POI callback is set, the first surrounding POI's uid and name are passed to it before
     * the reply is sent.
     */
    private void handleAddrResult(AddrResult address) {
        Logger.log("MCP", "onRegeoComplete 00");
        if (null == address) {
            business.actionReturn(16, "\u7f51\u7edc\u9519\u8bef");
        } else {
            Logger.log("MCP", "onRegeoComplete");
            StringBuffer addressBuffer = new StringBuffer();
            // No separator is added: address "A Street" with nearby "near B" gives "A Streetnear
            // B".
            addressBuffer.append(address.address);
            if (!TextUtils.isEmpty(address.nearby)) {
                addressBuffer.append(address.nearby);
            }

            RGeoItem item = new RGeoItem();
            item.address = addressBuffer.toString();

            if (poiCallback != null && address.getSurround_poi().size() > 0) {
                if (address.getSurround_poi().get(0) != null) {
                    String uid = ((AddrResult.GeoPoiInfo) address.getSurround_poi().get(0)).uid;
                    String name = ((AddrResult.GeoPoiInfo) address.getSurround_poi().get(0)).name;
                    Logger.log("SearchObserver", "uid = " + uid + " name = " + name);
                    poiCallback.onPoiSelected(uid, name);
                }
            }

            if (address.getPoint() != null) {
                Point mc = address.getPoint();
                Point llPoint = CoordinateUtils.toLatLng(mc);
                item.longitude = llPoint.getDoubleX();
                item.latitude = llPoint.getDoubleY();
            }
            if (business != null) {
                business.actionReturn(0, "\u8bf7\u6c42\u6210\u529f", item.toJSONObject());
            }
        }
    }
}
