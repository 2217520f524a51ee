/*
 * Turns one bus route at a time from the protobuf search result into display data: feedback
 * strings for lines and stations, one summary map per route, and a list of step rows framed by
 * start and end rows. Each successful buildRouteDetails call appends exactly one entry to each of
 * four parallel lists, so entry k in every list belongs to the same route. These lists live in a
 * process-wide singleton; callers build routes, then hand the lists to RouteSearchManager with
 * saveRouteData or appendRouteData, and reset them with clearRouteData. The real-time flag stays
 * true once set until setRtbusUpdated changes it. buildDataArrayJson separately writes boarding
 * and alighting point names with coordinates as JSON.
 */
package com.baidu.baidumaps.route.util;

import android.text.Html;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.bussearch.BusSearchParam;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusRouteResultHelper {

    /**
     * Indexed by step type: type 3 gets the bus icon and type 5 the walk icon; negative types fall
     * back to index 0 and types of 8 or more get no image.
     */
    public static final int[] stepIcons = new int[] {
            R.drawable.icon_nav_node,
            R.drawable.icon_route_sectional_subway,
            R.drawable.icon_nav_node,
            R.drawable.icon_route_sectional_bus,
            R.drawable.icon_route_sectional_drive,
            R.drawable.icon_route_sectional_walk,
            R.drawable.icon_route_sectional_bus,
            R.drawable.icon_route_sectional_bus
        };

    /**
     * Walks shorter than this many meters are marked as having no foot navigation.
     */
    private static final int MIN_WALK_DISTANCE = 50;
    /** 每公里包含1000米 */
    private static final int METERS_PER_KILOMETER = 1000;
    /** 每小时包含60分钟 */
    private static final int MINUTES_PER_HOUR = 60;
    /** 每小时包含3600秒 */
    private static final int SECONDS_PER_HOUR = 3600;
    // 是否有实时公交更新
    private boolean rtbusUpdated = false;
    /**
     * One String[] of line feedback texts per built route, parallel to the three lists below.
     */
    private ArrayList<String[]> lineArrays = null;
    private ArrayList<String[]> stationArrays = null;
    /**
     * One summary map per built route, holding title, time, distance, walk total, tips and prices.
     */
    private ArrayList<HashMap<String, Object>> groupItems = null;
    /**
     * One list of step rows per built route; each list starts with a start row and ends with an
     * end row.
     */
    private ArrayList<ArrayList<HashMap<String, Object>>> busDetailLists = null;

    /**
     * Private so the only instance is the one created by the holder below.
     */
    private BusRouteResultHelper() {
        initLists();
    }

    /**
     * Returns the live list, so changes by the caller show up here and clearRouteData empties what
     * the caller holds.
     */
    public ArrayList<String[]> getLineArrays() {
        return lineArrays;
    }

    public ArrayList<String[]> getStationArrays() {
        return stationArrays;
    }

    public ArrayList<HashMap<String, Object>> getGroupItems() {
        return groupItems;
    }

    public ArrayList<ArrayList<HashMap<String, Object>>> getBusDetailLists() {
        return busDetailLists;
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM makes that
     * initialization happen once.
     */
    private static class SingletonHolder {
        private static final BusRouteResultHelper instance = new BusRouteResultHelper();
    }

    public static BusRouteResultHelper getInstance() {
        return SingletonHolder.instance;
    }

    private void initLists() {
        lineArrays = new ArrayList<String[]>();
        stationArrays = new ArrayList<String[]>();
        groupItems = new ArrayList<HashMap<String, Object>>();
        busDetailLists = new ArrayList<ArrayList<HashMap<String, Object>>>();
    }

    /**
     * Returns false without changing any state when index is past the end, a start or end node or
     * its keyword is missing, or the route has no legs; index must not be negative. Only the first
     * leg is read.
     */
    public boolean buildRouteDetails(List<Bus.Routes> routes, int index, BusSearchParam routeSearchParam) {
        if (routes == null || routes.size() <= index || routeSearchParam.mStartNode == null || routeSearchParam.mEndNode == null || TextUtils.isEmpty(routeSearchParam.mStartNode.keyword)
                || TextUtils.isEmpty(routeSearchParam.mEndNode.keyword)) {
            return false;
        }

        Bus.Routes route = routes.get(index);

        ArrayList<HashMap<String, Object>> busDetailsArray = new ArrayList<HashMap<String, Object>>();
        ArrayList<String> lines = new ArrayList<String>();
        ArrayList<String> stations = new ArrayList<String>();

        StringBuilder title = new StringBuilder();
        StringBuilder stepName = new StringBuilder();
        // A one-element list used as a mutable counter; element 0 sums the meters of walking steps
        // that produce rows.
        ArrayList<Integer> walkTotal = new ArrayList<Integer>();
        // Only vehicles of steps that produce a row add their stop count here.
        int lineStopCount = 0; // 统计公交路线站数
        walkTotal.add(0);
        if (route.getLegsCount() == 0) {
            return false;
        } else {
            if (route.getLegs(0).getRtbusUpdateTime() > 0) {
                rtbusUpdated = true;
            }
            Bus.Routes.Legs legs = route.getLegs(0);
            int stepsCount = legs.getStepsCount();
            // Each Steps entry is one segment; its Step entries are alternatives, the first
            // vehicle giving the segment's main name.
            for (int i = 0; i < stepsCount; i++) {
                Bus.Routes.Legs.Steps steps = legs.getSteps(i);
                // The name buffer and backups are reset per segment, so names never leak into the
                // next segment.
                stepName.setLength(0);
                String firstBackupName = "";
                int firstBackupTime = -1;
                String secondBackupName = "";
                int secondBackupTime = -1;

                int stepCount = steps.getStepCount();
                for (int j = 0; j < stepCount; j++) {
                    Bus.Routes.Legs.Steps.Step step = steps.getStep(j);
                    if (step.getVehicle() != null) {
                        if (stepName.length() == 0) {
                            stepName.append(step.getVehicle().getName());
                        } else {
                            // The two longest other alternatives are kept as backups. With
                            // durations 20, 35, 35: 20 becomes first; 35 moves it to second; the
                            // second 35 is neither greater nor smaller than the first and is
                            // dropped. A bad time format yields 0, which still beats the initial
                            // -1.
                            int time = calcDurationMinutes(step.getVehicle().getStartTime(),
                                    step.getVehicle().getEndTime());
                            if (time > firstBackupTime) {
                                secondBackupName = firstBackupName;
                                secondBackupTime = firstBackupTime;
                                firstBackupName = step.getVehicle().getName();
                                firstBackupTime = time;
                            } else if (time > secondBackupTime && time < firstBackupTime) {
                                secondBackupName = step.getVehicle().getName();
                                secondBackupTime = time;
                            }
                        }
                        // Type 1 vehicles give no line feedback; for other vehicles one
                        // "<stop>无<line>" text is added per named start and end stop, without
                        // removing duplicates.
                        if (!TextUtils.isEmpty(step.getVehicle().getName()) && step.getVehicle().getType() != 1) {
                            if (!TextUtils.isEmpty(step.getVehicle().getStartName())) {
                                lines.add(String.format("%s无%s", step.getVehicle().getStartName(), step
                                        .getVehicle().getName()));
                            }
                            if (!TextUtils.isEmpty(step.getVehicle().getEndName())) {
                                lines.add(String.format("%s无%s", step.getVehicle().getEndName(), step
                                        .getVehicle().getName()));
                            }
                        }
                        // Station texts are de-duplicated by a linear contains check, so a
                        // transfer stop shared by two segments is listed once.
                        if (!TextUtils.isEmpty(step.getVehicle().getStartName())) {
                            String str = String.format("%s位置有误", step.getVehicle().getStartName());
                            if (!stations.contains(str)) {
                                stations.add(str);
                            }
                        }
                        if (!TextUtils.isEmpty(step.getVehicle().getEndName())) {
                            String str = String.format("%s位置有误", step.getVehicle().getEndName());
                            if (!stations.contains(str)) {
                                stations.add(str);
                            }
                        }
                    }
                    boolean noFootNavi = false;
                    // Only steps with a non-empty path and a dictionary instruction become rows;
                    // other steps still count toward names and feedback above.
                    if ((step.getSpathList() != null && !step.getSpathList().isEmpty())
                            && step.getDictInstruction() != null) {
                        // For walking steps, foot navigation is turned off when the walk is under
                        // 50 m, or when it sits between two segments whose first vehicle is type
                        // 1. The bounds check makes sure both neighbors exist.
                        if (step.getType() == 5) {
                            walkTotal.set(0, (walkTotal.get(0) + step.getDistance()));
                            if (step.getDistance() < MIN_WALK_DISTANCE) {
                                noFootNavi = true;
                            }
                            if (i > 0 && i < legs.getStepsCount() - 1) {
                                if (legs.getSteps(i - 1).getStep(0).hasVehicle()
                                        && legs.getSteps(i - 1).getStep(0).getVehicle().getType() == 1
                                        && legs.getSteps(i + 1).getStep(0).hasVehicle()
                                        && legs.getSteps(i + 1).getStep(0).getVehicle().getType() == 1) {
                                    noFootNavi = true;
                                }
                            }
                        }
                        HashMap<String, Object> item = new HashMap<String, Object>();
                        // Type 3 rows read "start到end", type 5 rows use the walk text, and any
                        // other type gets no instruction entry.
                        if (step.getType() == 3) {
                            item.put("ItemInstrution", step.getDictInstruction().getStartText() + "到"
                                    + step.getDictInstruction().getEndText());
                        } else if (step.getType() == 5) {
                            item.put("ItemInstrution", step.getDictInstruction().getWalkText());
                        }
                        lineStopCount += (step.getVehicle() != null ? step.getVehicle().getStopNum() : 0);
                        item.put("ItemType", step.getType());
                        if (step.getType() < stepIcons.length) {
                            item.put("ItemImage", stepIcons[step.getType() > 0 ? step.getType() : 0]);
                        }
                        item.put("step_tip", step.getTip());
                        item.put("step_tip_background", step.getTipBackground());
                        item.put("step_tip_text", step.getTipText());
                        item.put("step_line_stops", step.getLineStopsList());
                        item.put("step_dictinstructions", step.getDictInstruction());
                        // Stored as the inverse of noFootNavi, so true means foot navigation is
                        // offered.
                        item.put("step_foot_navi", noFootNavi ? false : true);
                        item.put("start_loc", step.getSstartLocationList());
                        item.put("end_loc", step.getSendLocationList());
                        item.put("stops_pos", step.getStopsPosList());
                        busDetailsArray.add(item);
                    }
                }

                // Backups follow the main name with slashes, for example "A/B/C" for main line A
                // with backups B and C.
                if (firstBackupName != null && firstBackupName.trim().length() > 0) {
                    stepName.append("/").append(firstBackupName);
                }
                if (secondBackupName != null && secondBackupName.trim().length() > 0) {
                    stepName.append("/").append(secondBackupName);
                }
                // Segment names are joined with arrows, e.g. "A/B → C"; empty names are skipped,
                // so the first non-empty name starts the title.
                if (title.length() == 0) {
                    title.append(stepName);
                } else {
                    if (stepName.length() > 0) {
                        title.append(" → ").append(stepName);
                    }
                }
            }
            // These two adds run only on the success path, keeping the four lists the same length.
            lineArrays.add(lines.toArray(new String[0]));
            stationArrays.add(stations.toArray(new String[0]));
        }
        // The start row is inserted at index 0 and the end row appended, so the step rows always
        // sit between types 1 and 2. Each carries its node keyword both as walk text and as the
        // instruction.
        HashMap<String, Object> itemStart = new HashMap<String, Object>();
        itemStart.put("ItemType", 1);
        itemStart.put("ItemImage", R.drawable.nav_route_result_start_point);
        itemStart.put("start_loc", routeSearchParam.mStartNode.pt);
        Bus.Routes.Legs.Steps.Step.DictInstruction sdictInstrution_start = new Bus.Routes.Legs.Steps.Step.DictInstruction();
        sdictInstrution_start.setWalkText(routeSearchParam.mStartNode.keyword);
        itemStart.put("step_dictinstructions", sdictInstrution_start);
        itemStart.put("ItemInstrution", routeSearchParam.mStartNode.keyword);
        busDetailsArray.add(0, itemStart);

        HashMap<String, Object> itemEnd = new HashMap<String, Object>();
        itemEnd.put("ItemType", 2);
        itemEnd.put("ItemImage", R.drawable.nav_route_result_end_point);
        itemEnd.put("end_loc", routeSearchParam.mEndNode.pt);

        Bus.Routes.Legs.Steps.Step.DictInstruction sdictInstrution_end = new Bus.Routes.Legs.Steps.Step.DictInstruction();
        sdictInstrution_end.setWalkText(routeSearchParam.mEndNode.keyword);
        itemEnd.put("step_dictinstructions", sdictInstrution_end);
        itemEnd.put("ItemInstrution", routeSearchParam.mEndNode.keyword);
        busDetailsArray.add(itemEnd);

        // The detail list is appended before the summary map, and both come after the feedback
        // arrays.
        busDetailLists.add(busDetailsArray);

        // Distance goes from meters to kilometers with one decimal: 12345 m gives "12.3公里".
        String time = StringFormatUtils.formatTimeString(route.getLegs(0).getDuration());
        String value = String.format("%.1f公里",
                ((float) route.getLegs(0).getDistance()) / METERS_PER_KILOMETER);

        HashMap<String, Object> groupItem = new HashMap<String, Object>();
        // The title is parsed as HTML, so markup inside vehicle names is rendered and the value
        // stored is a Spanned, not a String.
        groupItem.put("ItemTitle", Html.fromHtml(title.toString()));
        groupItem.put("ItemTime", time);
        groupItem.put("ItemDistance", value);
        // The walk text is left out when no walking step produced a row, e.g. 850 m gives
        // "步行850米".
        if (walkTotal.get(0) > 0) {
            groupItem.put("ItemWalkTotal", String.format("步行%d米", walkTotal.get(0)));
        }
        groupItem.put("tip", route.getLegs(0).getTip());
        groupItem.put("tip_text", route.getLegs(0).getTipText());
        groupItem.put("tip_background", route.getLegs(0).getTipBackground());
        groupItem.put("arrive_time", route.getLegs(0).getArriveTime());
        groupItem.put("ItemTrafficCondition", route.getLegs(0).getTrafficType());
        groupItem.put("tip_rtbus", route.getLegs(0).getTipRtbus());
        groupItem.put("tip_label", route.getLegs(0).getTipLabel());
        groupItem.put("tip_label_background", route.getLegs(0).getTipLabelBackground());

        //保存公交路线的票价数据
        if(route.getLegs(0).getLinePriceCount()>0){
            // The price list is stored only when the leg has at least one line price.
            groupItem.put("route_item_link_price", route.getLegs(0).getLinePriceList());
        }

        groupItem.put("price", route.getLegs(0).getPrice());
        // The tag is the 1-based route number as text: index 0 gives "1".
        groupItem.put("ItemTag", "" + (index + 1));
        groupItem.put("line_stops_count", lineStopCount); // 保存公交路线站数

        groupItems.add(groupItem);

        return true;
    }

    /**
     * True once any built route's first leg had a real-time update time above 0.
     */
    public boolean getRtbusUpdated() {
        return rtbusUpdated;
    }

    public void setRtbusUpdated(boolean rtd) {
        this.rtbusUpdated = rtd;
    }

    /**
     * 保存公交路线数据
     */
    public void saveRouteData() {
        // Hands over all four lists (groupItems also as the titles the segment map reads).
        // appendRouteData instead adds their contents to the lists the manager already holds.
        RouteSearchManager.getInstance().setLineNameList(lineArrays);
        RouteSearchManager.getInstance().setStationNameList(stationArrays);
        RouteSearchManager.getInstance().setSearchFollowList(groupItems);
        RouteSearchManager.getInstance().setTitleList(groupItems);
        RouteSearchManager.getInstance().setSegmentInfoList(busDetailLists);
    }

    /**
     * groupItems go to the title list here, and to the follow and title lists in saveRouteData.
     */
    public void appendRouteData(){
        // addAll copies the current entries into the manager's lists, so a later clearRouteData
        // leaves them there, and appending twice without clearing adds the same entries twice.
        RouteSearchManager.getInstance().getLineNameList().addAll(lineArrays);
        RouteSearchManager.getInstance().getStationNameList().addAll(stationArrays);
        RouteSearchManager.getInstance().getTitleList().addAll(groupItems);
        RouteSearchManager.getInstance().getSegmentInfoList().addAll(busDetailLists);

    }

    /**
     * The same list objects are emptied rather than replaced, so references already handed out
     * become empty too; the real-time flag is not reset. The lists are never null after
     * construction, so the checks always pass.
     */
    public void clearRouteData() {
        if (lineArrays != null) {
            lineArrays.clear();
        }

        if (stationArrays != null) {
            stationArrays.clear();
        }

        if (groupItems != null) {
            groupItems.clear();
        }

        if (busDetailLists != null) {
            busDetailLists.clear();
        }
    }

    /**
     * <p>
     * 计算给定的两个时间之间的间隔分钟数
     * </p>
     * <p>
     * 时间格式为HH:MM，eg:12:30
     * </p>
     *
     * @param startTime 格式为HH:MM，eg:12:30
     * @param endTime 格式为HH:MM，eg:12:30
     * @return endTime与startTime的差值（分钟数），若传入的参数时间格式不正确，则返回0
     */
    public static int calcDurationMinutes(String startTime, String endTime) {
        // Works in minutes since midnight: "12:30" to "13:05" gives 785 - 750 = 35. There is no
        // wrap past midnight, so "23:50" to "00:10" gives -1420. Fields after the second are
        // ignored, and a part that does not parse, such as " 12", gives 0.
        int ret = 0;
        if (startTime == null || startTime.trim().length() <= 0 || endTime == null
                || endTime.trim().length() <= 0) {
            return ret;
        }
        String[] arrayStart = startTime.split(":");
        String[] arrayEnd = endTime.split(":");
        // With fewer than two colon-separated parts on either side, 0 is returned.
        if (arrayStart.length >= 2 && arrayEnd.length >= 2) {
            try {
                int start = Integer.parseInt(arrayStart[0]) * MINUTES_PER_HOUR
                        + Integer.parseInt(arrayStart[1]);
                int end = Integer.parseInt(arrayEnd[0]) * MINUTES_PER_HOUR + Integer.parseInt(arrayEnd[1]);
                ret = end - start;
            } catch (NumberFormatException e) {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * 构建路线数组串
     *
     * @param routes 公交路线全集
     * @param index 路线序号
     */
    public String buildDataArrayJson(List<Bus.Routes> routes, int index) {
        // Returns an empty string when the index is past the end or the route has no first leg or
        // steps; only the first leg is read.
        if (routes == null || routes.size() <= index) {
            return "";
        }
        Bus.Routes route = routes.get(index);
        if (route == null || route.getLegsCount() == 0
                || route.getLegs(0).getStepsList() == null) {
            return "";
        }

        JSONObject jsonObjectRoot = new JSONObject();

        try {
            JSONArray array = new JSONArray();
            Bus.Routes.Legs.Steps.Step preStep = null;
            for (int i = 0; i < route.getLegs(0).getStepsList().size(); i++) {
                Bus.Routes.Legs.Steps steps = route.getLegs(0).getStepsList().get(i);
                if (steps != null) {
                    // Only the first step of each segment is looked at.
                    if (steps.getStepList().size() > 0) {
                        Bus.Routes.Legs.Steps.Step step = steps.getStepList().get(0);
                        // A type 3 first step adds its start stop at its start location and
                        // becomes preStep, so the most recent one is kept for the closing point.
                        if (step != null && step.getType() == 3) {
                            if (step.getVehicle() != null
                                    && !TextUtils.isEmpty(step.getVehicle().getStartName())) {
                                JSONObject jsonObject = buildPointJson(
                                        PBConvertUtil.decryptPointFromArray(step.getSstartLocationList())
                                                .getIntX(),
                                        PBConvertUtil.decryptPointFromArray(step.getSstartLocationList())
                                                .getIntY(), step.getVehicle().getStartName());
                                array.put(jsonObject);
                            }
                            preStep = step;
                        } else if (step != null && i == route.getLegs(0).getStepsList().size() - 1) {
                            if (preStep != null && preStep.getVehicle() != null) {
                                if (!TextUtils.isEmpty(preStep.getVehicle().getEndName())) {
                                    JSONObject jsonObject = buildPointJson(
                                            PBConvertUtil.decryptPointFromArray(step.getSstartLocationList())
                                                    .getIntX(),
                                            PBConvertUtil.decryptPointFromArray(step.getSstartLocationList())
                                                    .getIntY(), preStep.getVehicle().getEndName());
                                    array.put(jsonObject);
                                }
                            }
                        }
                    }
                }
            }
            // The result has the form {"dataarray":[{"ptx":x,"pty":y,"strname":name}, ...]}.
            jsonObjectRoot.put("dataarray", array);
            return jsonObjectRoot.toString();
        } catch (Exception e) {
        }
        // Reached only when an exception was thrown while building, so the caller gets an empty
        // string instead of a partial array.
        return "";
    }

    /**
     * @param ptx 点X坐标
     * @param pty 点Y坐标
     * @param strName 点名称
     */
    private JSONObject buildPointJson(int ptx, int pty, String strName) {
        // Uses the keys ptx, pty and strname that buildDataArrayJson collects into its array.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ptx", ptx);
            jsonObject.put("pty", pty);
            jsonObject.put("strname", strName);
        } catch (Exception e) {
        }
        return jsonObject;
    }

}
