/*
 * Looks up a place's details by uid and either opens the detail page or sends an error JSON to the
 * watch on "/duwear/phone/nearby". searchByUid sends the request, and its callback passes the
 * result key or error code to handleSearchResultType. For key 6, that method reads the cached Inf
 * message, and navigateToDetail serializes it back into bytes inside a Bundle for the detail page.
 * Error replies use NO_RESULT when the network is up and an empty payload when it is not.
 */
package com.baidu.mecp.wear.nearby;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.entity.pb.Inf;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mecp.wear.WearConnection;
import com.baidu.mecp.wear.utils.WearJsonBuilder;
import com.baidu.mecp.wear.utils.WearLog;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.NetworkUtil;

public class PlaceDetailSearch {
    private Context context;
    private final String tag = PlaceDetailSearch.class.getSimpleName();

    public PlaceDetailSearch(Context context) {
        this.context = context;
    }

    /**
     * The uid is passed on without checks, and the outcome arrives later in
     * handleSearchResultType.
     */
    public void searchByUid(String uid) {
        WearLog.debug(tag, "NearbyPlaceDetailSearch.poiDetailSearch.uid="+uid);
        PoiDetailSearchWrapper searchRequestData = new PoiDetailSearchWrapper(uid, null);

        SearchControl.searchRequest(searchRequestData, new SearchResponse() {
            @Override
            public void onSearchComplete(SearchResponseResult result) {
                int type = SearchControl.typeToResultKey(result.getResultType());
                handleSearchResultType(type);
            }

            @Override
            public void onSearchError(SearchError error) {
                handleSearchResultType(error.getErrorCode());
            }
        });
    }

    public void handleSearchResultType(int searchType) {
        switch (searchType) {
            case 6:
                // The resolver returns a string name, which serves as the lookup key in
                // ResultCache.
                String name = (String) SearchResolver.getInstance().querySearchResult(searchType, 0);
                ResultCache.Item item = ResultCache.getInstance().get(name);

                if(item == null)
                {
                	// A missing cache entry is reported as NO_RESULT, the same as a failed search
                	// with the network up.
                	String jsonMsg = WearJsonBuilder.build("nearby_detail_search_error", "NO_RESULT");
                    WearConnection.getInstance().sendMessage("/duwear/phone/nearby", jsonMsg.getBytes(), null);
                }

               if (item != null) {
                  // The cached message is cast to Inf and re-serialized with toByteArray so that
                  // it can travel in the Bundle.
                  final  Inf inf = (Inf)item.messageLite;
                   navigateToDetail(inf.toByteArray());
                }
                break;
            case 0: {
                WearLog.debug(tag, "ResultKey.Error");
                // The network state at callback time decides between NO_RESULT and the empty
                // payload.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    String jsonMsg = WearJsonBuilder.build("nearby_detail_search_error", "NO_RESULT");
                    WearConnection.getInstance().sendMessage("/duwear/phone/nearby", jsonMsg.getBytes(), null);
                } else {
                    String jsonMsg = WearJsonBuilder.build("nearby_detail_search_error", "");
                    WearConnection.getInstance().sendMessage("/duwear/phone/nearby", jsonMsg.getBytes(), null);
                }
                break;
            }
            default:
            	// Other keys are only logged, and the watch receives no reply.
            	WearLog.debug(tag, "ResultKey.default");
                break;
        }
    }

    /**
     * Opens PoiDetailMapPage with the detail bytes; search_type 6 matches the key handled above,
     * and the third navigateTo argument is the current time in milliseconds as text.
     */
    public void navigateToDetail(byte[] pbData){
        Bundle args = new Bundle();
        args.putBoolean("frompb", true);
        args.putBoolean("is_poilist", false); // 从pb过来的，不是poilist
        args.putInt("search_type", 6);
        args.putByteArray("pb_data", pbData);
        args.putString("isRecommand", "");// 设置服务器推荐标签
        TaskManagerFactory.getTaskManager().navigateTo(
                context, PoiDetailMapPage.class.getName(), "" + System.currentTimeMillis(), args);

    }
}
