/*
 * Resolves a share short URL into a long URL through an asynchronous search, then dispatches the
 * long URL to a handler chosen by its contents. handleShortUrl sends the search, its callback
 * fetches the short-to-long result and passes it to handleShareUrlResult, and a search error or a
 * rejected result loads a null URL. The dispatch checks in a fixed order: POI uid, POI share id,
 * panorama id, the link prefix, the app URL schemes, the location-share prefix, and finally a
 * route search built from the URL parameters. A URL matching an earlier check never reaches a
 * later one.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.util.RouteLogStatistics;
import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.handler.RouteHandler;
import com.baidu.baidumaps.entry.handler.UrlParamHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.provider.search.controller.LongUrlSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.ShareUrlResult;

import java.util.HashMap;
import java.util.Map;

public class ShareUrlParser extends ParserBase {

    public ShareUrlParser(EntryController controller) {
        super(controller);
    }

    public void handleShortUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            mController.loadUrl((String) null);
            return;
        }

        LongUrlSearchWrapper wrapper = new LongUrlSearchWrapper(url);
        SearchControl.searchRequest(wrapper, new SearchResponse() {
            @Override
            public void onSearchComplete(SearchResponseResult response) {
                // Result types other than the short-to-long key are ignored, so nothing is loaded
                // for them; the result itself is fetched from SearchResolver rather than from the
                // response.
                int type = SearchControl.typeToResultKey(response.getResultType());
                // 短链转长链结果
                if (type == 7) {
                    ShareUrlResult shareUrlResult = (ShareUrlResult) SearchResolver.getInstance().querySearchResult
                            (7, 1);
                    handleShareUrlResult(shareUrlResult);
                }
            }

            @Override
            public void onSearchError(SearchError error) {
                if (mController != null) {
                    mController.loadUrl((String) null);
                }
            }
        });
    }

    @Override
    public void onSearcherMessage(int message) {
        super.onSearcherMessage(message);
    }

    private void handleShareUrlResult(ShareUrlResult shareUrlResult) {
        // A result is accepted only when it exists, has a non-empty URL and its mResultType equals
        // 508; otherwise a null URL is loaded.
        if (shareUrlResult == null || TextUtils.isEmpty(shareUrlResult.mUrl) || shareUrlResult.mResultType != 508) {
            mController.loadUrl((String) null);
            return;
        }

        // The normalized URL feeds both the parameter bundle and the component params, and is the
        // string tested against the prefixes below.
        String url = EntryUtils.normalizeUrl(shareUrlResult.mUrl);
        Bundle bundle = EntryUtils.parseUrlToBundle(url);
        ComBaseParams params = EntryUtils.parseComParams(url);
        if (bundle.containsKey("uid")) {
            PoiDetailParser poiParser = new PoiDetailParser(mController, EntryUtils.EntryMode.MAP_MODE);
            // 获取poi中定制化的参数
            Bundle data = new Bundle();
            data.putString("ldata", bundle.getString("param"));
            // The POI's param value travels under the ldata key together with its uid and
            // show_type.
            poiParser.requestPoiDetail(bundle.getString("uid"), bundle.getString("show_type"), -1, data);
        } else if (bundle.containsKey("poiShareId")) {
            ShortUrlParser poiRGCParser = new ShortUrlParser(mController);
            poiRGCParser.searchByShortUrl(bundle.getString("poiShareId"));
        } else if (bundle.containsKey("panoid")) {
            PanoShareParser pvParser = new PanoShareParser(mController);
            pvParser.openPanoShare(bundle, params);
        } else if (url.startsWith("http://maps.example/link")) {
            LinkParser linkHandler = new LinkParser(mController);
            // This branch passes the raw mUrl rather than the normalized one to LinkParser, which
            // reads its nativeUrl parameter.
            linkHandler.handleLink(shareUrlResult.mUrl);
        } else if (url.startsWith("bdapp://map") || url.startsWith("baidumap://")) {
            OpenApiUrlHandler urlHandler = new OpenApiUrlHandler(mController);
            urlHandler.handleUrl(url);
        } else if (url.startsWith("http://maps.example/zt/client/kouling/")) {
            // The location-share branch defers all of its work until LocationWaiter reports a
            // location; bundle is captured by the callback and read only then.
            final LocationWaiter locationHelper = new LocationWaiter();
            locationHelper.waitForLocation(new LocationWaiter.Callback() {
                @Override
                public void run() {
                    // Removes the waiter's listeners as soon as the callback runs, before the
                    // share page is opened.
                    locationHelper.removeListeners();
                    UrlParamHandler urlParamHandler = new UrlParamHandler(mController,
                            EntryUtils.EntryMode.CLEAN_MODE);
                    Map<String, String> urlParams = new HashMap<>();
                    urlParams.put("comName", "locationshare");
                    urlParams.put("target", "locationshare");
                    // Missing or empty group_code and group_id are replaced by empty strings, so
                    // the map never holds null for these keys.
                    urlParams.put("group_code", TextUtils.isEmpty(bundle.getString("group_code")) ? "" : bundle
                            .getString("group_code"));
                    urlParams.put("group_id", TextUtils.isEmpty(bundle.getString("group_id")) ? "" : bundle
                            .getString("group_id"));
                    urlParamHandler.handleUrlParam(urlParams);
                }
            });
        } else {
            RouteHandler redirector = new RouteHandler(mController, EntryUtils.EntryMode.MAP_MODE);
            //初始化路线检索的参数
            CommonSearchParam searchParam = ApiUtils.createRouteSearchParam(bundle);
            final RouteSearchController routeSearchController = RouteSearchController.getInstance();
            // The route parameters are stored in the shared RouteSearchController without
            // notifying listeners, before the route page is opened with the same bundle.
            routeSearchController.setRouteSearchParamWithoutNotify(searchParam);
            bundle.putBoolean("open_api_route", true);
            bundle.putInt("entryType", 7);
            // route_type is parsed with ApiUtils.parseNumber and cast to int, and the same value
            // drives both the route log and gotoRoute.
            int routetype = (int) ApiUtils.parseNumber(bundle.getString("route_type"));
            RouteLogStatistics.logRouteShow(routetype, RouteLogStatistics.openApiTag);
            redirector.gotoRoute(routetype, bundle, true);
        }
    }
}
