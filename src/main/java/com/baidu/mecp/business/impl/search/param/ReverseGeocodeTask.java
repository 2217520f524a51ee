/*
 * Runs one reverse-geocode search as soon as it is constructed and reports the outcome through the
 * given callback. The constructor stores the point and type and then calls doSearch. doSearch
 * encodes the type into a request bundle and hands a wrapper to SearchControl. The asynchronous
 * response becomes either an AddrResultEvent passed to onSuccess or a FailureEvent passed through
 * notifyError. The fields must be assigned before doSearch runs, because the request reads type
 * and location.
 */
package com.baidu.mecp.business.impl.search.param;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.event.AddrResultEvent;
import com.baidu.baidumaps.common.event.BaseResultEvent;
import com.baidu.baidumaps.common.event.FailureEvent;
import com.baidu.mapframework.common.config.CloudConfigManager;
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

public class ReverseGeocodeTask {

    /**
     * May be null; every delivery checks it first, so a task without a callback runs and reports
     * nothing.
     */
    private Callback<BaseResultEvent> callback;

    public enum ReverseGeocodeType {
        FIRST_LOCATION,
        POINT_CLICK,
        MY_POSITION,
        FAVOUTITE
    };

    /**
     * The search starts inside the constructor, so callers need no separate start call.
     */
    public ReverseGeocodeTask(Callback<BaseResultEvent> callback, ReverseGeocodeType type, GeoPoint point, long timeout) {
        this.callback = callback;
        this.location = point;
        this.type = type;

        doSearch();
    }


    protected void doSearch() {
        Bundle bundle = new Bundle();
        // The type is sent as its ordinal plus one, so FIRST_LOCATION is 1 and POINT_CLICK is 2;
        // reordering the enum changes the value sent.
        bundle.putInt("bt", type.ordinal() + 1);
        // Value 2 therefore means POINT_CLICK, and only that type can get the extra "extf" flag,
        // and only when the cloud config reports enabled.
        if(bundle.getInt("bt") == 2) {           //选择点反解析
            if(CloudConfigManager.getInstance().isEnabled()) {
                bundle.putInt("extf", 1);
            }
        }
        // Coordinates are truncated to int, with longitude as x and latitude as y; for example,
        // 12958175.9 becomes 12958175.
        SearchControl.searchRequest(new ReverseGeocodeSearchWrapper(new Point((int) location.getLongitude(),
                (int) location.getLatitude()), bundle), new SearchResponse() {

            @Override
            public void onSearchComplete(SearchResponseResult responseResult) {
                // The raw result type is mapped to a key: 11 is handled as an address result and 0
                // as a search error, while any other key produces no callback at all.
                int resultType = SearchControl.typeToResultKey(responseResult.getResultType());
                switch (resultType) {
                    case 11: {            // 地址结果
                        // The address is fetched from the shared resolver with key 11, not read
                        // from responseResult itself.
                        AddrResult addrResult  = (AddrResult)SearchResolver.getInstance().querySearchResult(
                                11,
                                1);
                        if(addrResult == null) {
                            notifyError(new FailureEvent("AddrResult is null"));
                            break;
                        }

                        // A null or empty address is replaced with a fixed placeholder label, so
                        // consumers always receive a non-empty address.
                        if (TextUtils.isEmpty(addrResult.address)) {
                            addrResult.address = "未知地点";
                        }
                        if(callback != null) {
                            AddrResultEvent addrResultEvent = new AddrResultEvent(addrResult);
                            callback.onSuccess(addrResultEvent);
                        }

                        break;
                    }
                    case 0: {             // 搜索错误
                        notifyError(new FailureEvent("反Geo搜索错误"));
                    }
                    break;
                }
            }

            @Override
            public void onSearchError(SearchError error) {
                notifyError(new FailureEvent("反Geo搜索错误"));
            }
        });

    }

    private void notifyError(BaseResultEvent event) {
        if (callback != null) {
            callback.onError(event);
        }
    }

    private ReverseGeocodeType type;
    private GeoPoint location;
}
