/*
 * Handles a realtime bus push: it logs the click, stores the line, city and station ids in fields
 * and starts an asynchronous bus line detail search. The single searchResponse callback reads
 * those fields when the search finishes, so a second push before the callback runs overwrites the
 * ids the first one will use. A line detail result opens the realtime bus map page,
 * ERROR_NO_REALTIME_DATA and ERROR_NO_BUS_LINE open the subscribe remind page, and other errors
 * load the search error text. Both pages open in MAP_MODE whatever entry mode the constructor
 * received.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.route.rtbus.page.BusLineSubscribeRemindPage;
import com.baidu.baidumaps.route.rtbus.page.RealtimeBusMapPage;
import com.baidu.baidumaps.route.util.BusLineDetailRequest;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;

public class RealtimeBusParser extends ParserBase {
    private static final int ERROR_NO_REALTIME_DATA = -1;
    private static final int ERROR_NO_BUS_LINE = -2;

    private String stationUid;
    private String lineUid;
    private String cityId;

    public RealtimeBusParser(OpenApiController controller,
                             EntryUtils.EntryMode entryMode) {
        super(controller, entryMode);
    }

    /**
     * 公交实时推送进入
     */
    public void handleRealtimeBusPush(String lineUid, String cityId, String stationUid, Bundle extParam) {
        ControlLogStatistics.getInstance().addLog("realtimebus_push_click");
        // The ids must be stored before the search starts, since the callback has no other way to
        // get them.
        this.stationUid = stationUid;
        this.lineUid = lineUid;
        this.cityId = cityId;
        BusLineDetailRequest.searchBusLineDetail(cityId, lineUid, extParam, searchResponse);

    }

    /**
     * Created once per parser as a field initializer, so it exists before any push call; result
     * types other than the bus line detail key are ignored and open nothing.
     */
    private SearchResponse searchResponse = new SearchResponse() {

        @Override
        public void onSearchComplete(SearchResponseResult response) {
            int searchType = SearchControl.typeToResultKey(response
                    .getResultType());
            switch (searchType) {
                // 公交线路详情结果
                case 12: {

                    redirectToRealtimeBus();
                }
                break;
            }
        }

        @Override
        public void onSearchError(SearchError searchError) {
            int errorCode = searchError.getErrorCode();
            if (errorCode == ERROR_NO_REALTIME_DATA || errorCode == ERROR_NO_BUS_LINE) {
                redirectToSubscribeRemind();
            } else {


                // Any other error code is turned into a message by SearchResolver and passed to
                // loadUrl.
                mController.loadUrl(SearchResolver.getInstance()
                        .getSearchErrorInfo(errorCode));

            }
        }
    };

    private void redirectToRealtimeBus() {


        Bundle realtimeBundle = new Bundle();
        realtimeBundle.putString("city_id", cityId);
        realtimeBundle.putString("uid", lineUid);
        realtimeBundle.putString("station_uid", stationUid);

        PageHandler redirector = new PageHandler(mController,
                EntryUtils.EntryMode.MAP_MODE);
        redirector.openPage(RealtimeBusMapPage.class, realtimeBundle);
    }

    private void redirectToSubscribeRemind() {
        // Unlike the realtime bundle, this one carries no city_id.
        Bundle subscribeRemindBundle = new Bundle();
        subscribeRemindBundle.putString("uid", lineUid);
        subscribeRemindBundle.putString("station_uid", stationUid);

        PageHandler redirector = new PageHandler(mController,
                EntryUtils.EntryMode.MAP_MODE);
        redirector.openPage(BusLineSubscribeRemindPage.class, subscribeRemindBundle);
    }
}
