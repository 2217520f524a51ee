/*
 * Builds and sends rt.bl searches for bus line reminders. searchRtbl sends state 0 with the last
 * located city code and the current position. searchRtblByStations sends state 1 and adds
 * comma-joined line and station uids from the subscribed reminder history. Both cancel any request
 * still pending for the same response before sending. RtblCallback turns each search result into
 * exactly one call, to onResult or to onError.
 */
package com.baidu.baidumaps.route.util;

import android.text.TextUtils;

import com.baidu.entity.pb.Rtbl;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search2.SearchCallback;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.RtblWrapper;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.favorite.BusLineRemindHistory;
import com.baidu.platform.comapi.favorite.BusLineRemindHistoryInfo;
import com.baidu.platform.comapi.newsearch.params.routeplan.RtblSearchParams;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.ProtobufResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.google.protobuf.micro.MessageMicro;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * rt.bl检索工具类
 */
public class RtblSearchHelper {
    /**
     * 按当前位置检索定公交提醒线路（state-0）
     */
    public static void searchRtbl(final SearchResponse response) {
        // The city comes from the last located city code, sent as a decimal string.
        final int cityId = GlobalConfig.getInstance().getLastLocationCityCode();
        RtblSearchParams rsp = new RtblSearchParams(String.valueOf(cityId), buildLocationJson(), 0, null, null );
        // An earlier request for this response is dropped before the new one is sent.
        SearchControl.cancelRequest(response);
        SearchControl.searchRequest(new RtblWrapper(rsp), response);
    }

    /**
     * 通过线路及车站信息查询定时提醒线路（state-1）
     */
    public static void searchRtblByStations(final SearchResponse response) {
        final int cityId = GlobalConfig.getInstance().getLastLocationCityCode();

        // Line uids and station uids come from separate history reads, and each is null when there
        // is no history.
        RtblSearchParams rsp = new RtblSearchParams(String.valueOf(cityId), buildLocationJson(), 1, joinUids(0), joinUids(1) );
        SearchControl.cancelRequest(response);
        SearchControl.searchRequest(new RtblWrapper(rsp), response);
    }

    private static String joinUids(int type) {
        // Each entry adds a leading comma, so L1 and L2 give ,L1,L2 and the substring after the
        // first comma yields L1,L2.
        String result = "";
        BusLineRemindHistory busLineRemindHistory = com.baidu.platform.comapi.favorite.BusLineRemindHistory.getSearchHistoryInstance();
        ArrayList<BusLineRemindHistoryInfo> historyInfoList = busLineRemindHistory.getSubscribeStationHisInfo(10);
        if (historyInfoList != null && !historyInfoList.isEmpty()) {
            for (BusLineRemindHistoryInfo history : historyInfoList) {
                // Type 0 takes each entry's line uid; any other type takes its station uid.
                if (type == 0) {
                    result += "," + history.line.uId;
                } else {
                    result += "," + history.station.uId;
                }
            }
            result = result.substring(result.indexOf(",") + 1, result.length());
            // The joined text can still be empty, for example from one entry with an empty uid,
            // and null is returned then.
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            return result;
        } else {
            return null;
        }
    }

    private static String buildLocationJson() {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            // The array holds one object with x set to longitude and y to latitude; a
            // JSONException makes the whole value null.
            LocationManager.LocData info = LocationManager.getInstance().getCurLocation(null);
            JSONObject json = new JSONObject();
            json.putOpt("x", info.longitude);
            json.putOpt("y", info.latitude);

            jsonArray.put(json);
        } catch (JSONException e) {
            jsonArray = null;
        }
        return jsonArray != null ? jsonArray.toString() : null;
    }

    /**
     * Concrete callbacks implement only onResult and onError; the dispatch below decides which one
     * runs.
     */
    public abstract static class RtblCallback implements SearchCallback {

        @Override
        public void callback(AbstractSearchResult result) {
            // A SearchError, a non-protobuf result, a message that is not an Rtbl, or an Rtbl
            // without content all end in onError; only an Rtbl with content reaches onResult.
            if (result instanceof SearchError ) {
                onError();
            } else if (result instanceof ProtobufResult) {
                MessageMicro message = ((ProtobufResult) result).getResult();
                Rtbl obj = message instanceof Rtbl ? (Rtbl) message : null;
                if (obj != null && obj.getContent() != null) {
                    onResult(obj);
                } else {
                    onError();
                }
            } else {
                onError();
            }
        }

        public abstract void onResult(Rtbl rtbl);

        public abstract void onError();
    }

}
