/*
 * Sends a single reverse-geocode search as soon as it is constructed and reports the outcome to an
 * optional callback. On success the callback receives an AddrResultEvent; on failure it receives a
 * FailureEvent. The request type is sent as the "bt" parameter, and map-click requests may add
 * "extf". The address is read back from SearchResolver by result key rather than taken from the
 * response object.
 */
package com.baidu.baidumaps.common.mapview;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.event.AddrResultEvent;
import com.baidu.baidumaps.common.event.BaseResultEvent;
import com.baidu.baidumaps.common.event.FailureEvent;
import com.baidu.mapframework.common.support.CloudConfigManager;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.util.callback.Callback;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.AddrResult;

/**
 * 负责反地理编码请求
 */
class ReverseGeocodeRequest {

    /**
     * May be null; success and error reports are then silently skipped.
     */
    private Callback<BaseResultEvent> callback;
    private GeoPoint location;
    private ReverseGeoType type;

    /**
     * 反地理编码类型
     */
    public enum ReverseGeoType {
        /**
         * 首次定位
         */
        FIRST_LOCATION,
        /**
         * 点击地图产生的反 Geo
         */
        POINT_CLICK,
        /**
         * 我的位置
         */
        MY_POSITION,
        /**
         * 收藏
         */
        FAVOUTITE
    }

    public ReverseGeocodeRequest(Callback<BaseResultEvent> callback, ReverseGeoType type,
            GeoPoint location, long delayMills) {
        // The fields must be set before requestReverseGeocode reads them, since the search starts
        // inside the constructor.
        this.callback = callback;
        this.location = location;
        this.type = type;
        requestReverseGeocode();
    }

    protected void requestReverseGeocode() {
        Bundle extParams = new Bundle();
        // bt is the ordinal plus one: FIRST_LOCATION 1, POINT_CLICK 2, MY_POSITION 3, FAVOUTITE 4.
        // Reordering the enum changes the values sent.
        extParams.putInt("bt",type.ordinal() + 1);
        if (extParams.getInt("bt") == 2 && CloudConfigManager.getInstance().isExtfEnabled()) {
            // 点击地图的反Geo请求，在开关打开时附加 extf 参数
            extParams.putInt("extf",1);
        }
        // Longitude becomes X and latitude becomes Y, each truncated to int.
        ReverseGeocodeSearchWrapper searchWrapper = new ReverseGeocodeSearchWrapper(
                new Point((int) location.getLongitude(), (int) location.getLatitude()), extParams);
        SearchControl.searchRequest(searchWrapper, new SearchResponse() {
            @Override
            public void onSearchComplete(SearchResponseResult result) {
                // Only result keys 11 and 0 are handled; any other key ends without a callback.
                int resultKey = SearchControl.typeToResultKey(result.getResultType());
                switch (resultKey) {
                case 11:
                    AddrResult addrResult = (AddrResult) SearchResolver.getInstance()
                            .querySearchResult(11, 1);
                    // A missing stored result is reported as an error instead of a success.
                    if (addrResult == null) {
                        notifyError(new FailureEvent("AddrResult is null"));
                        break;
                    }
                    //设置未知地点
                    if (TextUtils.isEmpty(addrResult.address)) {
                        addrResult.address = "未知地点";
                    }
                    if (callback != null) {
                        callback.onSuccess(new AddrResultEvent(addrResult));
                    }
                    break;

                case 0: {
                    notifyError(new FailureEvent("反Geo搜索错误"));
                }
                break;

                default:
                    break;
                }
            }

            @Override
            public void onSearchError(SearchError error) {
                notifyError(new FailureEvent("反Geo搜索错误"));
            }
        });
    }

    /**
     * Shared by both failure paths, and null-safe on the callback.
     */
    private void notifyError(BaseResultEvent msg) {
        if (callback != null) {
            callback.onError(msg);
        }
    }

}
