/*
 * Static helpers for the bubble feature. logPoiClick tags click logs for points on the
 * personal-map layer. formatDistance turns metres into display text, and summarizeTraffic uses it
 * to describe a route's traffic. navigateToPoi starts route navigation to a point, optionally
 * marked as a home or company trip.
 */
package com.baidu.baidumaps.bubble;

import com.baidu.baidumaps.route.util.RouteNaviUtils;
import com.baidu.entity.pb.Mrtl;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MyMapOverlay;

import java.util.HashMap;

public class MapPoiHelper {
    public final static int STATUS_UNKNOWN = 0;
    public final static int STATUS_SMOOTH = 1;
    public final static int STATUS_SLOW = 2;
    public final static int STATUS_JAM = 3;
    public final static int STATUS_SEVERE = 4;
    public final static String NO_TRAFFIC_TEXT = "全程无路况数据";
    /**
     * Resolved once, from the shared map view's MyMapOverlay, when this class is first
     * initialized; later changes to that layer ID are not seen.
     */
    private static int mapLayerId = MapViewFactory.getInstance().getMapView().getOverlay(MyMapOverlay.class).mLayerID;

    /**
     *
     * @param from 来源
     * @param layerId 来源图层
     * @param needsRandomLog 是否同时记录点击日志
     */
    public static void logPoiClick(int from, int layerId, boolean needsRandomLog) {
        // Clicks on any other layer are ignored entirely, including the optional log event.
        if (layerId == mapLayerId) {
            switch (from) {
                case 9:
                    ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_home_set");
                    break;
                case 11:
                    ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_company_set");
                    break;
                case 10:
                    ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_home_sug");
                    break;
                case 12:
                    ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_company_sug");
                    break;
                case 13:
                    ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_fav_poi");
                    break;
                case 8:
                    ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_poi_history");
                    break;
                case 3:
                    ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_poi_recomand");
                    break;
                case 17:
                    ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_map_poi");
                    break;
                case 15:
                    ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_car_end_poi");
                    break;
                case 16:
                    ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_bus_end_poi");
                    break;
                case 20:
                    ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_dynamic_recomand_poi");
                    break;
                case 21:
                    ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_checkin_poi");
                    break;
                case 18:
                    ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_search_poi");
                    break;
            }
            // Added even when the from code matched no case, in which case no mymaptype argument
            // was set.
            if (needsRandomLog) ControlLogStatistics.getInstance().addLog("mymap_poi_click");
        }
    }


    /**
     * 对距离进行格式化
     *
     * @param distance 距离
     * @return 格式化的距离
     */
    public static String formatDistance(int distance) {
        // Truncates rather than rounds, keeping one decimal for non-whole kilometres. For example
        // 800 gives "800米", 2000 gives "2公里", 1950 gives "1.9公里" and 1050 gives "1.0公里".
        String formatDistance;
        if (distance < 1000) {
            formatDistance = String.format("%d米", distance);
        } else if (distance % 1000 == 0) {
            formatDistance = String.format("%d公里", distance / 1000);
        } else {
            formatDistance = String.format("%d.%d公里", distance / 1000,
                    ((distance % 1000) / 100));
        }
        return formatDistance;
    }


    public static String summarizeTraffic(int totalDistance, Mrtl.Content.Traffic trafficRtLine) {
        if (trafficRtLine == null) {
            return NO_TRAFFIC_TEXT;
        }

        HashMap<Integer, Integer> lengthStatusMap = new HashMap<>();
        // Seeding every known status with zero means the accumulation below reads 0 instead of
        // null for these keys.
        lengthStatusMap.put(STATUS_UNKNOWN, 0);
        lengthStatusMap.put(STATUS_JAM, 0);
        lengthStatusMap.put(STATUS_SLOW, 0);
        lengthStatusMap.put(STATUS_SMOOTH, 0);
        lengthStatusMap.put(STATUS_SEVERE, 0);

        // The length and status lists are parallel, segment by segment; if their sizes differ they
        // cannot be paired, and the route is treated as having no data.
        if (trafficRtLine.getLengthCount() == trafficRtLine
                .getStatusCount()) {
            for (int i = 0; i < trafficRtLine.getStatusCount(); i++) {
                lengthStatusMap.put(trafficRtLine.getStatus(i),
                        lengthStatusMap
                                .get(trafficRtLine.getStatus(i))
                                + trafficRtLine.getLength(i));
            }
        } else {
            return NO_TRAFFIC_TEXT;
        }

        // Priority is jam plus severe, then slow, then smooth. For example, statuses [1,3,2] with
        // lengths [500,1200,300] give "拥堵1.2公里". If all lengths are zero or unknown, the result is
        // the no-data text.
        if ((lengthStatusMap.containsKey(STATUS_JAM) && lengthStatusMap
                .get(STATUS_JAM) > 0)
                || (lengthStatusMap.containsKey(STATUS_SEVERE) && lengthStatusMap
                .get(STATUS_SEVERE) > 0)) {
            int allJamDistance = lengthStatusMap.get(STATUS_JAM)
                    + lengthStatusMap.get(STATUS_SEVERE);
            return "拥堵" + formatDistance(allJamDistance);
        } else if (lengthStatusMap.containsKey(STATUS_SLOW)
                && lengthStatusMap.get(STATUS_SLOW) > 0) {
            int allSlowDistance = lengthStatusMap.get(STATUS_SLOW);
            return "缓行" + formatDistance(allSlowDistance);
        } else if (lengthStatusMap.containsKey(STATUS_SMOOTH)
                && lengthStatusMap.get(STATUS_SMOOTH) > 0) {
            return "全程畅通";
        } else {
            return NO_TRAFFIC_TEXT;
        }
    }

    public static void navigateToPoi(Point point, String keyword) {
        // Passes 0, so no home or company entry type is set.
        navigateToPoi(point, keyword, 0);
    }

    /**
     * Does nothing for a null point. Type 1 sets entry type 20 and type 2 sets entry type 21; any
     * other positive type stores the type without an entry type.
     */
    public static void navigateToPoi(Point point, String keyword, int gotoHomeCompanyType) {
        if (point != null) {
            RouteNaviUtils.RouteNaviParams params = new RouteNaviUtils.RouteNaviParams();
            params.setKeyword(keyword);
            params.setDestination(point);

            if (gotoHomeCompanyType > 0) {
                if (gotoHomeCompanyType == 1) {
                    params.setEntryType(20);
                } else if (gotoHomeCompanyType == 2) {
                    params.setEntryType(21);
                }
                params.setGotoHomeCompanyType(gotoHomeCompanyType);
            }

            RouteNaviUtils.startRouteNavi(params);
        }
    }

}
