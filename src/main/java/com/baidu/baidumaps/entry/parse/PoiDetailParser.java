/*
 * Fetches POI details by uid through SearchControl and opens PoiDetailMapPage with the result.
 * searchPoiDetail stores poiParams, notAddSug and mapLevel in fields before the asynchronous
 * request. requestPoiDetail stores showType. The search callback later reads all four in
 * showPoiDetailPage. Calling requestPoiDetail directly therefore leaves poiParams and notAddSug as
 * a previous call set them, or null. Search errors end the entry with a message that depends on
 * network state.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.poi.item.SearchHistoryRecorder;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.util.NetworkUtil;

public class PoiDetailParser extends ParserBase {
    /**
     * These fields are written before the asynchronous search and read only in the callback path.
     * A second request on the same instance overwrites what the first callback will use.
     */
    private int mapLevel;
    private String poiParams;
    private String notAddSug;
    private String showType;

    public PoiDetailParser(OpenApiController controller, EntryUtils.EntryMode entryMode) {
        super(controller, entryMode);
    }
    public void searchPoiDetail(String uid, String showType, int mapLevel, Bundle params,
                                String poiParams, String notAddSug) {
        this.poiParams = poiParams;
        this.notAddSug = notAddSug;
        this.mapLevel = mapLevel;
        requestPoiDetail(uid, showType, mapLevel, params);
    }

    public void requestPoiDetail(String uid, String showType, int mapLevel, Bundle params) {
        this.mapLevel = mapLevel;
        // A null or empty uid ends the entry without searching, and showType is not updated.
        if (TextUtils.isEmpty(uid)) {
            mController.loadUrl((String)null);
        } else {
            this.showType = showType;
            PoiDetailSearchWrapper controller = new PoiDetailSearchWrapper(uid, params);
            SearchControl.searchRequest(controller, new SearchResponse() {
                public void onSearchComplete(SearchResponseResult responseResult) {
                    int result = 0;
                    // For result key 6, the detail object is read back from SearchResolver under
                    // that same key, with index 1.
                    result = SearchControl.typeToResultKey(responseResult.getResultType());
                    if(result == 6) {
                        PoiDetailInfo poiDetailInfo = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1);
                        showPoiDetailPage(poiDetailInfo);
                    }
                }
                public void onSearchError(SearchError error) {
                    // Network state picks the outcome. When offline, the user is shown a prompt
                    // asking them to reconnect. Otherwise loadUrl(null) is called.
                    if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getAppContext())) {
                        mController.loadUrl("网络未连接，请重新设置网络连接");
                    } else {
                        mController.loadUrl((String)null);
                    }
                }
            });
        }
    }

    public void onSearcherMessage(int msgType) {
        super.onSearcherMessage(msgType);
    }


    public void showPoiDetailPage(PoiDetailInfo poiDetailInfo) {
        if(poiDetailInfo == null) {
            mController.loadUrl((String)null);
        } else {
            // History is saved unless notAddSug is exactly "1". Null or any other value records
            // the POI name and uid.
            if (notAddSug == null || !"1".equals(notAddSug)) {
                SearchHistoryRecorder.getInstance().saveSearchHistory(poiDetailInfo.name, "", poiDetailInfo.uid);
            }

            // The page arguments mark an open API entry with search type 6 and the stored map
            // level. poi_params is added only when it is non-empty.
            Bundle args = new Bundle();
            args.putBoolean("search_box", true);
            args.putInt("search_type", 6);
            args.putBoolean("from_openapi", true);
            args.putInt("map_level", mapLevel);
            if (!TextUtils.isEmpty(poiParams)) {
                args.putString("poi_params", poiParams);
            }
            final PageHandler pageRedirector = new PageHandler(mController, mController.getMode());
            // Only showType "detail_page" opens the page without extra state. Any other value,
            // including null, adds poidmpstatus=panel. The current time in milliseconds is passed
            // as the second argument, so each navigation gets a different value.
            if (showType != null && showType.equals("detail_page")) {
                pageRedirector.navigateToPage(PoiDetailMapPage.class, String.valueOf(System.currentTimeMillis()), args);
            } else {
                args.putString("poidmpstatus", "panel");
                pageRedirector.navigateToPage(PoiDetailMapPage.class, String.valueOf(System.currentTimeMillis()), args);
            }
        }
    }
}
