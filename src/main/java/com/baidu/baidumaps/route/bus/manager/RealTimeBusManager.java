/*
 * Collects, for each loaded route, the stations and lines of its first ride group that has
 * real-time text, and sends them all in one real-time bus request. The answer becomes a line text
 * and a detail text per route. The expected order is reset, then recordStations per route as
 * BusRouteManager.loadBus does, then refresh with a callback. searchResponse writes results into
 * the StationBean map before calling the callback, and getLineText and getDetailText read that map
 * by route position.
 */
package com.baidu.baidumaps.route.bus.manager;

import android.text.TextUtils;

import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.provider.search.controller.RealTimeBusSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.RTBusResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 实时公交信息
 * 1. 初始化
 * 2. 发起请求
 * 3. 缓存数据
 * 4. 返回
 */
public class RealTimeBusManager {

    public interface RealTimeCallback {
        void onResult(boolean success);
    }

    /**
     * Per-route state: lineText starts as the leg's real-time tip and detailText as the
     * instruction texts, and both are replaced when a matching station comes back.
     */
    private class StationBean {
        private String detailText; //路线Tip
        private String lineText;
        private String matchKeys = ""; // 匹配站点和路线：公交站ID+路线ID，逗号分隔
    }

    /**
     * Keyed by route position; recording the same position again replaces its bean.
     */
    private HashMap<Integer, StationBean> beans = new HashMap<>();

    private RealTimeCallback callback;
    public String cityId = "";

    /**
     * Parallel lists across all routes, always appended in pairs and passed by reference into the
     * request params.
     */
    private List<String> stationUids = new ArrayList<>();
    private List<String> lineUids = new ArrayList<>();

    private SearchResponse searchResponse = new SearchResponse() {
        // Chosen for each result from rtbusVersion: version 0 shows minutes, and any other version
        // shows stops.
        private boolean showMinutes = false;

        @Override
        public void onSearchComplete(SearchResponseResult searchResponseResult) {
            // Only responses with result key 23, the key applyRealTimeResult reads from
            // SearchResolver, are handled. The callback gets true even when the result was
            // unusable and nothing was applied.
            if (SearchControl.typeToResultKey(searchResponseResult.getResultType()) == 23) {
                applyRealTimeResult();
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        }

        @Override
        public void onSearchError(SearchError error) {
            if (SearchControl.typeToResultKey(error.getResultType()) == 23) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }

        private void applyRealTimeResult() {
            final RTBusResult rtBusResult = (RTBusResult) SearchResolver.getInstance()
                    .querySearchResult(23, 1);
            boolean resultOk = rtBusResult != null && rtBusResult.result != null && rtBusResult.result.error == 0
                    && rtBusResult.content != null && rtBusResult.content.stations != null
                    && rtBusResult.content.stations.size() != 0;
            // A nonzero error, missing content or an empty station list leaves every bean
            // unchanged.
            if (!resultOk) {
                return;
            }
            showMinutes = rtBusResult.content.rtbusVersion == 0;
            for (Integer integer : RealTimeBusManager.this.beans.keySet()) {
                int key = integer;
                StationBean bean = RealTimeBusManager.this.beans.get(key);
                applyStations(rtBusResult.content.stations, bean);
            }
        }

        // Matching is a substring test on matchKeys. Every station whose uid plus line uid appears
        // there is applied, so when several match, the last one wins.
        private void applyStations(List<RTBusResult.Station> stations, StationBean bean) {
            for (int i = 0; i < stations.size(); i++) {
                RTBusResult.Station station = stations.get(i);
                String tempMatchStr = station.uid + station.line.uid;
                if (bean.matchKeys.contains(tempMatchStr)) {
                    applyStation(station, bean);
                }
            }
        }

        private void applyStation(RTBusResult.Station station, StationBean bean) {
            if (station == null || station.nextBusInfo == null) {
                return;
            }
            // Cuts the name after the first "路", so "12路快线" gives "12路". Without "路", indexOf
            // returns -1 and the cut is empty, so the "线" cut is tried; with neither character the
            // name stays empty.
            String lineName = station.line.name.substring(0, station.line.name.indexOf("路") + 1);
            if (TextUtils.isEmpty(lineName)) {
                lineName = station.line.name.substring(0, station.line.name.indexOf("线") + 1);
            }
            String remain = "";
            // Both values are raised by one: 2 remaining stops show 3, and 130 seconds give 130 /
            // 60 + 1 = 3 minutes. A stop count below 1 or a negative minute count leaves remain
            // empty.
            int stops = station.nextBusInfo.remain_stops + 1;
            int remainTime = station.nextBusInfo.remain_time / 60 + 1;
            if (!showMinutes) {
                // <= 3站 红色 > 3站 蓝色
                if (stops > 0 && stops <= 3) {
                    remain = "<font color=\"#f54336\">" + stops + "站</font>";
                } else if (stops > 3) {
                    remain = "<font color=\"#3385ff\">" + stops + "站</font>";
                }
            } else {
                // <= 15分钟 红色 > 15分钟 蓝色
                if (remainTime >= 0 && remainTime <= 15) {
                    remain = "<font color=\"#f54336\">" + remainTime + "分钟</font>";
                } else if (remainTime > 15) {
                    remain = "<font color=\"#3385ff\">" + remainTime + "分钟</font>";
                }
            }
            bean.lineText = lineName + remain + "后到";
            bean.detailText = lineName + remain
                    + "后到"
                    + station.name + "站";
        }
    };

    public void reset() {
        this.cityId = "";
        this.beans.clear();
        this.stationUids.clear();
        this.lineUids.clear();
    }

    /**
     * 每条路线记录一条
     */
    public void recordStations(int position, Bus.Routes.Legs legs, String rtBusInfo) {
        // 获取字符串 先组装站id 再组装线路id
        StringBuilder tempResSB = new StringBuilder("");
        // Only the first step group holding a qualifying step is recorded. A step qualifies if it
        // is type 3, has a vehicle not of type 1, and has a dictionary instruction with real-time
        // text. Each qualifying step of that group adds its station and line, and detailText keeps
        // the last one's texts. If no group qualifies, no keys are recorded and detailText stays
        // null.
        StationBean bean = new StationBean();
        for (int i = 0; i < legs.getStepsList().size(); i++) {
            boolean hasGetFistBusStep = false;
            for (Bus.Routes.Legs.Steps.Step step : legs.getSteps(i).getStepList()) {
                if (step.getType() == 3 && step.hasDictInstruction()
                        && step.getDictInstruction().hasRtbusText() && step.hasVehicle()
                        && step.getVehicle().getType() != 1) {
                    hasGetFistBusStep = true;
                    String station = step.getVehicle().getStartUid();
                    String lineUid = step.getVehicle().getUid();
                    bean.detailText = step.getDictInstruction().getRtbusText() + step.getDictInstruction().getStartText();
                    stationUids.add(station);
                    lineUids.add(lineUid);
                    tempResSB.append(station).append(lineUid).append(",");
                }
            }

            if (hasGetFistBusStep) {
                bean.matchKeys = tempResSB.toString();
                break;
            }
        }

        // The leg's tip is the line text until a real-time result replaces it.
        bean.lineText = rtBusInfo;
        beans.put(position, bean);
    }

    /**
     * The callback is stored before the request goes out, and a second refresh replaces the
     * earlier callback.
     */
    public void refresh(RealTimeCallback callback) {
        RealTimeBusSearchWrapper.RealTimeBusParams keywordParams = new RealTimeBusSearchWrapper.RealTimeBusParams();
        this.callback = callback;
        keywordParams.cityId = this.cityId;
        keywordParams.stationUids = this.stationUids;
        keywordParams.lineUids = this.lineUids;
        SearchControl.searchRequest(new RealTimeBusSearchWrapper(keywordParams), searchResponse);
    }

    /**
     * With the callback cleared, any response handled afterwards is no longer reported to the
     * caller.
     */
    public void cancelRequest() {
        callback = null;
        SearchControl.cancelRequest(searchResponse);
    }

    /**
     * Null for a position that was never recorded.
     */
    public String getLineText(int position) {
        if (beans.containsKey(position)) {
            return beans.get(position).lineText;
        }
        return null;
    }

    public String getDetailText(int position) {
        if (beans.containsKey(position)) {
            return beans.get(position).detailText;
        }
        return null;
    }

    /**
     * The instance is created when getInstance first touches this holder class.
     */
    private static class InstanceHolder {
        private static final RealTimeBusManager INSTANCE = new RealTimeBusManager();
    }

    public static RealTimeBusManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
