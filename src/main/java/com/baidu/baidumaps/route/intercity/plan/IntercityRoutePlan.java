/*
 * Builds the display models for intercity route results: plan summaries, per-route step groups and
 * a detailed step breakdown for one chosen route. It also issues the follow-up bus-route searches
 * that produce those results. A single shared instance, obtained through getInstance, holds one
 * mutable BusSearchParam that every search method rewrites and hands to RouteSearchManager. The
 * builders buildPlans and buildTypeGroups read the latest result from
 * ResultDataCache.intercityBusResult, so a search response must be cached before they run.
 * selectRoute then turns one route of a chosen Bus into RouteDetail objects and map overlay items,
 * and the buy-URL helpers turn a step's vehicle data into ticket links.
 */
package com.baidu.baidumaps.route.intercity.plan;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.bus.manager.BusLegSummary;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.bussearch.BusSearchParam;
import com.baidu.baidumaps.route.intercity.plan.IntercityRoutePlan.RouteDetail.DetailItem;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.provider.search.controller.RoutePlanByBusSearchWrapper;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.map.RtPopupOverlayItem;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Leg plan types are compared against PlanType codes and step types against TransportType codes.
 * The two schemes differ: a train plan is code 0, but a train step is type 1.
 */
public class IntercityRoutePlan {
    /**
     * Summary card for one route, filled by createPlanItem for ordinary legs or by
     * createRegionalPlanItem for regional bus legs; each fills a different subset of fields.
     */
    public static class PlanItem {
        public String title;
        public String tag;
        public String duration;
        public String price;
        /**
         * The source leg is declared here, but neither builder shown assigns it.
         */
        public Bus.Routes.Legs leg;
        /**
         * Holds a PlanType code, or -1 until a builder sets it.
         */
        public int planType = -1;
        public String buyButtonText;
        public String firstBuyUrl;
        /**
         * One step of a plan card: the start > end title, the step duration, a one-line
         * description and, for train, plane and coach steps only, a price text.
         */
        public static class PlanSection{
            public String durationText;
            public Bus.Routes.Legs.Steps.Step step;
            public SpannableStringBuilder titleSpan;
            public SpannableStringBuilder tipSpan;
            public String priceText;
        }
        public List<PlanSection> sections = new ArrayList<PlanSection>();
        public CharSequence extraInfo;
        public String shortDescription;
        public String startPoint;
        public String endPoint;
        public String vehicleInfo;
        public String transferInfo;
    }

    /**
     * One route of the current result page as a list of step nodes, built by buildTypeGroups with
     * one group per route.
     */
    public static class TypeGroup {
        public int type;
        /**
         * Display data for one step; which fields are filled depends on whether the step is local
         * transport, train or plane, or coach.
         */
        public static class GroupNode {
            public SpannableStringBuilder titleSpan;
            public SpannableStringBuilder descSpan;
            public String startName;
            public String endName;
            public String startTime;
            public String endTime;
            public String durationText;
            public String crossDayText;
            public String priceText;
            public String vehicleName;
            public String buyUrl;
            public int type;
        }
        public List<GroupNode> nodes = new ArrayList<GroupNode>();
    }

    /**
     * Detail for one step of the route chosen in selectRoute. Local-transport steps fill
     * detailItems, while train, plane and coach steps fill intercityItems.
     */
    public static class RouteDetail {
        public RouteSearchParam searchParam = new RouteSearchParam();
        public String title;
        public String desc;
        public int stopCount;
        public int segmentNumber = 0;
        public String walkText;
        public String priceText;
        public int type;
        public List<DetailItem> detailItems = new ArrayList<DetailItem>();
        public List<DetailItem> intercityItems= new ArrayList<DetailItem>();

        /**
         * One row of the detail view. The kind field takes one of the KIND_ constants below, and
         * segmentNumber gives the row's position in the numbering that selectRoute keeps across
         * the whole route.
         */
        public static class DetailItem {
            public static final int KIND_START = 0;
            public static final int KIND_END = 1;
            public static final int KIND_WALK = 2;
            public static final int KIND_RIDE = 3;
            public static final int KIND_STATION = 4;
            public static final int KIND_INTERCITY = 5;
            public int kind;
            public int transportType;
            public int planType;
            public String startLabel;
            public String walkText;
            public String durationText;
            public String vehicleName;
            public String departText;
            public String arriveText;
            /**
             * For a ride row this is the lower step's stop count; for an intercity row it is the
             * index of the vehicle's last station.
             */
            public int lastStationIndex;
            public String durationLabel;
            public List<String> stopNames = new ArrayList<String>();
            public String alternateVehicleName;
            public String directionText;
            public int segmentNumber;
            public List<TicketInfo> tickets = new ArrayList<TicketInfo>();
            public String buyUrl;
            public String ticketUrl;

            /**
             * One seat class of a ticket. selectRoute leaves price or remaining-count text empty
             * when the value is missing, non-positive or negative.
             */
            public static class TicketInfo {
                public String seatName;
                public String seatPrice;
                public String seatRemain;
            }
        }
    }

    /**
     * Fixed departure-time filters, each mapping a display label to an "HH:mm-HH:mm" range. The
     * map is filled lazily on first use.
     */
    public static class TimeSegments {
        /**
         * A LinkedHashMap keeps insertion order, so labels come back in the order they are put in
         * initSegments.
         */
        private static Map<String, String> segmentMap = new LinkedHashMap<String, String>();
        /**
         * Returns the range for a label, or null when the label is not one of the four keys.
         */
        public static String getSegmentTime(String key) {
            initSegments();
            return segmentMap.get(key);
        }
        /**
         * The array size of 4 matches the four entries put in initSegments; adding an entry there
         * requires changing this size as well.
         */
        public static String[] getSegmentLabels() {
            initSegments();
            String[] timeStrs = new String[4];
            int i = 0;
            for (String key : segmentMap.keySet()) {
                timeStrs[i] = key;
                i++;
            }
            return timeStrs;
        }
        /**
         * Fills the map only while it is empty, so repeated calls do not duplicate or reorder
         * entries.
         */
        public static void initSegments() {
            if(segmentMap.size() == 0) {
                segmentMap.put("全天             ", "00:00-24:00");
                segmentMap.put("上午(06:00-12:00)", "06:00-12:00");
                segmentMap.put("下午(12:00-18:00)", "12:00-18:00");
                segmentMap.put("晚上(18:00-24:00)", "18:00-24:00");
            }
        }
    }

    /**
     * Plan codes carried by a leg's planType; planTypeName and planTypeKey translate them into
     * labels and keys.
     */
    public enum PlanType {
        Coach(3),
        Train(0), Plane(2), HIGH_IRON(1), RegionalBus(4);
        public int code;
        private PlanType(int type) {
            code = type;
        }
    }

    /**
     * Step type codes carried by a step's type. selectRoute also compares lower-step types against
     * the literals 5 and 3.
     */
    public enum TransportType {
        Train(1), Plane(2), InnerCity(3), Car(4), Walk(5),Coach(6);
        public int typeCode;
        private TransportType(int type) {
            typeCode = type;
        }
    }

    /**
     * The four templates below are built once, when the class loads, from UrlProviderFactory. Each
     * ends with an open date parameter that the buy-URL methods fill by appending formatTicketDate
     * output.
     */
    private static final String trainListUrlTemplate = UrlProviderFactory.getUrlProvider().getKuaiTrainListUrl() +
            "flag=%s&_src=webapp&us=map_kuacheng&startname=%s&arrivename=%s&startdatetime=";

    /**
     * Arguments are departure station, arrival station and train number. The uppercase %S
     * conversion makes String.format write the train number in upper case.
     */
    private static final String trainDetailUrlTemplate = UrlProviderFactory.getUrlProvider().getKuaiTrainDetailUrl() +
            "&dstation=%s&astation=%s&trainnumber=%S&us=map_transportation&ddate=";

    private static final String flightListUrlTemplate = UrlProviderFactory.getUrlProvider().getKuaiFlightListUrl() +
            "client=andriod&redirect=1&app_from=map&src_from=map_transportation&v=1.0&type=2&d_city=%s&a_city=%s&date=";

    private static final String busListUrlTemplate = UrlProviderFactory.getUrlProvider().getKuaiBusListUrl() +
            "us=map_kuacheng&startname=%s&arrivename=%s&startdatetime=";
    /**
     * The shared search parameters. resetSearchParam clears only extras, so fields such as tag,
     * startName, routeMode and routeType keep the values of earlier calls unless a search method
     * overwrites them.
     */
    public BusSearchParam searchParam = new BusSearchParam();
    public boolean hasRegionalBus = false;
    public String timeSegment = null;
    public String regionalTimeSegment = null;

    /**
     * Lazily created by getInstance; getTravelDate and getBusByPage reach the shared state through
     * it rather than through this.
     */
    public static IntercityRoutePlan instance = null;

    /**
     * Resets the shared parameters first, so no field left by an earlier search survives the copy.
     */
    public void initSearchParam(BusSearchParam subParam) {
        searchParam.reInit();
        searchParam.copyFrom(subParam);
    }

    /**
     * Filled by buildPlans with one item per route, in route order.
     */
    public ArrayList<PlanItem> planList = new ArrayList<PlanItem>();
    public void clearPlans() {
        planList.clear();
    }
    /**
     * Result pages collected by buildTypeGroups; page 0 restarts the list and later pages are
     * appended, so the list index equals the page number.
     */
    public List<Bus> buses = new ArrayList<Bus>();

    /**
     * Overwritten by buildTypeGroups from the first route's plan type; this initial value is shown
     * until then.
     */
    public String allPlansLabel = "全部方案";
    public int selectedPlanType = 0;
    public ArrayList<TypeGroup> typeGroups = new ArrayList<TypeGroup>();
    public void clearTypeGroups() {
        typeGroups.clear();
    }

    /**
     * The Bus and route index last passed to selectRoute.
     */
    public Bus selectedBus;
    public int selectedIndex;
    public SpannableStringBuilder titleSpan;
    public String durationText = "";
    public String priceText = "";
    /**
     * One RouteDetail per step of the selected route, rebuilt by selectRoute.
     */
    public ArrayList<RouteDetail> detailList = new ArrayList<RouteDetail>();
    /**
     * Two items per train, plane or coach step, added as a start item and then an end item.
     * selectRoute does not clear this list; clearDetails does.
     */
    public List<RtPopupOverlayItem> overlayItems = new ArrayList<RtPopupOverlayItem>();
    public ArrayList<Integer> segmentIndexes = new ArrayList<Integer>();
    public void clearDetails() {
        detailList.clear();
        overlayItems.clear();
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls still share a single
     * instance.
     */
    public static IntercityRoutePlan getInstance() {
        if (instance == null) {
            synchronized (IntercityRoutePlan.class) {
                if (instance == null) {
                    instance = new IntercityRoutePlan();
                }
            }
        }
        return instance;
    }

    /**
     * Requires ResultDataCache to already hold the intercity result. Only the first leg of each
     * route is read.
     */
    public void buildPlans() {
        planList.clear();

        Bus bus = ResultDataCache.getInstance().intercityBusResult;
        // busResult is kept for later use as the result these plans came from.
        busResult = bus;
        // Reset before the loop and set again if any route is a regional bus plan; searchRegional
        // and searchByType branch on this flag.
        hasRegionalBus = false;
        for (int i = 0; i < bus.getRoutesCount(); i++) {
            Bus.Routes.Legs leg = bus.getRoutes(i).getLegs(0);
            // Regional bus legs take the BusLegSummary-based builder, and every other plan type
            // takes the generic one.
            if(leg.getPlanType()==PlanType.RegionalBus.code) {
                hasRegionalBus = true;
                planList.add(createRegionalPlanItem(leg));
            } else {
                planList.add(createPlanItem(leg));
            }
        }
    }

    /**
     * Builds a card from a leg: title and buy-button text from the plan-type name, duration,
     * starting price, and one section per step. Only the first step option of each step entry is
     * used.
     */
    public PlanItem createPlanItem(Bus.Routes.Legs leg) {
        PlanItem bean = new PlanItem();
        bean.planType = leg.getPlanType();
        bean.title = planTypeName(bean.planType) + "方案";
        bean.buyButtonText = "购买" + planTypeName(bean.planType) + "票";
        bean.tag = leg.getTipLabelText();
        // formatDuration returns an empty string when the time formatter yields nothing, so
        // contains below is never called on null.
        bean.duration = formatDuration(leg.getDuration());
        // When the formatted duration contains the minute character, one more character is
        // appended to the end of the text.
        bean.duration += bean.duration.contains("分") ? "钟" : "";
        // Price is shown only when positive, as a formatted amount with a "from" suffix; zero or
        // negative gives an empty string.
        bean.price = Double.valueOf(leg.getPrice()) > 0 ? IntercityRouteUtil.formatPrice(Double.valueOf(leg.getPrice())) + "元起" : "";
        for (int j = 0; j < leg.getStepsCount(); j++) {
            Bus.Routes.Legs.Steps.Step step = leg.getSteps(j).getStep(0);
            // firstBuyUrl keeps the first non-empty URL. A step that yields an empty URL, for
            // example one whose type does not match the leg type, lets the next step try.
            if(TextUtils.isEmpty(bean.firstBuyUrl)) {
                bean.firstBuyUrl = buildBuyUrlForLegType(step, leg.getPlanType());
            }
            PlanItem.PlanSection section = new PlanItem.PlanSection();
            String stepTitle = step.getStartAddress() + " > " + step.getEndAddress();
            section.step = step;
            // The ">" separators in the title are replaced with an arrow icon by
            // IntercityRouteUtil.highlightMatches; the description below uses a different icon.
            section.titleSpan = IntercityRouteUtil.highlightMatches(stepTitle, ">", R.drawable.icon_intercity_youjt);
            section.durationText = StringFormatUtils.formatTimeString(step.getDuration());
            section.tipSpan = IntercityRouteUtil.highlightMatches(describeStep(step), ">", R.drawable.icon_intercity_right_ar);
            // Types 1, 2 and 6 are the Train, Plane and Coach transport codes, so only ticketed
            // steps get a price text.
            if (1 == step.getType()||2 ==step.getType()||6 ==step.getType()) {
                section.priceText = step.getPrice() > 0 ? IntercityRouteUtil.formatPrice(step.getPrice()) + "元起" : "";
                // A remaining count from 0 to 9 adds a low-stock note. Negative counts add
                // nothing.
                if (step.getRemain() < 10 && step.getRemain() >= 0){
                    section.priceText += "(余票较少)";
                }
            }
            bean.sections.add(section);
        }
        return bean;
    }

    /**
     * Copies the text that BusLegSummary prepared into the card. The field names differ:
     * transferInfo receives the summary's duration text, endPoint its walk text and vehicleInfo
     * its tip text. The leg's own duration is formatted the same way as in createPlanItem.
     */
    public PlanItem createRegionalPlanItem(Bus.Routes.Legs leg) {
        BusLegSummary itemBean = new BusLegSummary(leg);
        PlanItem bean = new PlanItem();
        bean.planType = PlanType.RegionalBus.code;
        bean.title = "城际公交方案";
        bean.price = itemBean.priceText;
        bean.extraInfo = itemBean.routeTitle;
        bean.tag = "荐";
        bean.transferInfo = itemBean.durationText;
        bean.duration = formatDuration(leg.getDuration());
        bean.duration += bean.duration.contains("分") ? "钟" : "";
        bean.shortDescription = itemBean.stationCountText;
        bean.endPoint = itemBean.walkText;
        bean.startPoint = itemBean.startText;
        bean.vehicleInfo = itemBean.tipText;
        return bean;
    }

    /**
     * Builds a list-page purchase URL for the selected-route detail. Unlike buildBuyUrlForLegType
     * it does not check the leg's plan type, and it takes the train filter from
     * IntercityRouteUtil.getVehicleFilter. It returns an empty string when the step has no
     * vehicle, its type is not train, plane or coach, or the matching cloud switch is off.
     */
    private String buildBuyUrl(Bus.Routes.Legs.Steps.Step step) {
        String buyTicketUrl = "";
        String startName;
        String endName;
        int crossDay;
        if (step.hasVehicle()) {
            // The value parsed from the vehicle start time is passed to getTravelDate as a number
            // of days to add to the travel date.
            crossDay = IntercityRouteUtil.parseHourDigit(step.getVehicle().getStartTime());
            startName = step.getVehicle().getStartCityName();
            endName = step.getVehicle().getEndCityName();

            // Train and coach URLs get the date as epoch milliseconds, and flight URLs get a
            // yyyy-MM-dd date, through formatTicketDate's flag.
            if (step.getType() == TransportType.Train.typeCode && isSwitchEnabled("PayForCCTrain")) {
                String flag = IntercityRouteUtil.getVehicleFilter(step);
                buyTicketUrl = String.format(trainListUrlTemplate, flag, startName, endName);
                buyTicketUrl += formatTicketDate(true, crossDay);
            } else if (step.getType() == TransportType.Plane.typeCode && isSwitchEnabled("PayForCCAir")) {
                buyTicketUrl = String.format(flightListUrlTemplate, startName, endName);
                buyTicketUrl += formatTicketDate(false, crossDay);
            } else if (step.getType() == TransportType.Coach.typeCode && isSwitchEnabled("PayForCCCoach")) {
                buyTicketUrl = String.format(busListUrlTemplate, startName, endName);
                buyTicketUrl += formatTicketDate(true, crossDay);
            }
        }
        return buyTicketUrl;
    }

    /**
     * Used for plan cards: a URL is built only when the step's transport type agrees with the
     * leg's plan type. A train step counts for both Train and HIGH_IRON plans.
     */
    private String buildBuyUrlForLegType(Bus.Routes.Legs.Steps.Step step, int legType) {
        String buyTicketUrl = "";
        String startName;
        String endName;
        int crossDay ;
        if (step.hasVehicle()) {
            crossDay = IntercityRouteUtil.parseHourDigit(step.getVehicle().getStartTime());
            startName = step.getVehicle().getStartCityName();
            endName = step.getVehicle().getEndCityName();

            if (step.getType() == TransportType.Train.typeCode
                    && (legType == PlanType.Train.code || legType == PlanType.HIGH_IRON.code)
                    && isSwitchEnabled("PayForCCTrain")
                    ) {
                // The train list filter is chosen by plan type, with one value for HIGH_IRON legs
                // and another for ordinary train legs.
                String flag = legType == PlanType.HIGH_IRON.code ? "g,d" : "t,other";
                buyTicketUrl = String.format(trainListUrlTemplate, flag, startName, endName);
                buyTicketUrl += formatTicketDate(true, crossDay);
            } else if (step.getType() == TransportType.Plane.typeCode && legType == PlanType.Plane.code && isSwitchEnabled("PayForCCAir")) {
                buyTicketUrl = String.format(flightListUrlTemplate, startName, endName);
                buyTicketUrl += formatTicketDate(false, crossDay);
            } else if (step.getType() == TransportType.Coach.typeCode && legType == PlanType.Coach.code && isSwitchEnabled("PayForCCCoach")) {
                buyTicketUrl = String.format(busListUrlTemplate, startName, endName);
                buyTicketUrl += formatTicketDate(true, crossDay);
            }
        }
        return buyTicketUrl;
    }
    /**
     * With needMills true, returns the travel date as epoch milliseconds in decimal; otherwise
     * returns it as yyyy-MM-dd. Both come from getTravelDate(crossDay).
     */
    public String formatTicketDate(boolean needMills, int crossDay) {
        String s;
        if (needMills) {
            s = String.valueOf(getTravelDate(crossDay).getTime());
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            s =  sdf.format(getTravelDate(crossDay));
        }
        return s;
    }

    /**
     * Builds a purchase URL for one vehicle. Trains use the detail template with the train number
     * (empty if the vehicle has no name) and a yyyy-MM-dd date, while planes and coaches use the
     * same list templates as buildBuyUrl.
     */
    private String buildDetailedBuyUrl(Bus.Routes.Legs.Steps.Step step) {
        String buyTicketUrl = "";
        String startName;
        String endName;
        if (step.hasVehicle()) {
            int crossDay = IntercityRouteUtil.parseHourDigit(step.getVehicle().getStartTime());
            startName = step.getVehicle().getStartCityName();
            endName = step.getVehicle().getEndCityName();

            if (step.getType() == TransportType.Train.typeCode &&isSwitchEnabled("PayForCCTrain")) {
                String trainNumber = step.getVehicle().hasName() ? step.getVehicle().getName() : "";
                // Argument order follows the template: departure station, arrival station, then
                // train number.
                buyTicketUrl = String.format(trainDetailUrlTemplate, startName, endName, trainNumber);
                buyTicketUrl += formatTicketDate(false, crossDay);
            } else if (step.getType() == TransportType.Plane.typeCode && isSwitchEnabled("PayForCCAir")) {
                buyTicketUrl = String.format(flightListUrlTemplate, startName, endName);
                buyTicketUrl += formatTicketDate(false, crossDay);
            }else if (step.getType() == TransportType.Coach.typeCode && isSwitchEnabled("PayForCCCoach")) {
                buyTicketUrl = String.format(busListUrlTemplate, startName, endName);
                buyTicketUrl += formatTicketDate(true, crossDay);
            }
        }
        return buyTicketUrl;
    }

    /**
     * 云控开关中该项配置为0时返回false，其余情况返回true
     */
    private boolean isSwitchEnabled(String switchName) {
        try {
            JSONObject jo = CloudController.getInstance().loadJson("switch");
            // A key whose value is not numeric makes optInt return 0, which turns the feature off.
            if (jo != null && jo.has(switchName)) {
                return jo.optInt(switchName) != 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Computes the travel date. If the shared searchParam.startName holds a yyyyMMdd date
     * (searchByDate and searchRegional store one there), that date is shifted by crossDay days;
     * otherwise today is shifted by crossDay + 1. Example: startName "20240110" with crossDay 1
     * gives the 11th.
     */
    private Date getTravelDate(int crossDay) {
        // The default locale is enough because the pattern is purely numeric.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date startDate = new Date();
        try {
            int localCrossDay = crossDay;
            if (!TextUtils.isEmpty(IntercityRoutePlan.getInstance().searchParam.startName)) {
                startDate = sdf.parse(IntercityRoutePlan.getInstance().searchParam.startName);
            } else {
                // Without a chosen date, today plus one extra day is used.
                localCrossDay = localCrossDay + 1;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(startDate);
            // Calendar.add rolls over month and year boundaries, for example from the 31st to the
            // 1st.
            cal.add(Calendar.DATE, localCrossDay);
            startDate = cal.getTime();
        } catch (Exception e) {
        }
        return startDate;
    }

    /**
     * Builds a one-line description by step type: chained line names for local transport; vehicle
     * name with departure-arrival times for train, plane and coach; a fixed prefix plus distance
     * for car and walk; and an empty string for any other type.
     */
    private String describeStep(Bus.Routes.Legs.Steps.Step step) {
        String desc = "";
        if (IntercityRoutePlan.TransportType.InnerCity.typeCode == step.getType()) {
            // Only lower steps that carry a vehicle add a name, so walking legs inside the city
            // step are skipped.
            for (int i = 0; i < step.getLowerStepsCount(); i++) {
                if (step.getLowerSteps(i).getLowerStep(0).hasVehicle()) {
                    desc += step.getLowerSteps(i).getLowerStep(0).getVehicle().getName() + " > ";
                }
            }
            if (!TextUtils.isEmpty(desc)) {
                // Drops the trailing " > " separator, which is three characters; for example "A >
                // B > " becomes "A > B".
                desc = desc.substring(0, desc.length() - 3);
            }
        } else if (IntercityRoutePlan.TransportType.Train.typeCode == step.getType()
                || IntercityRoutePlan.TransportType.Plane.typeCode == step.getType()
                || IntercityRoutePlan.TransportType.Coach.typeCode == step.getType()) {
            if (step.hasVehicle()) {
                desc = step.getVehicle().getName() + "(";
                desc += IntercityRouteUtil.trimHourPrefix(step.getVehicle().getStartTime()) + "-";
                desc += IntercityRouteUtil.trimHourPrefix(step.getVehicle().getEndTime());
                // The day offset is the end value minus the start value from parseHourDigit. Only
                // a positive difference adds a colored "+N day" marker, written as an HTML font
                // tag that the caller's span must interpret.
                int crossDay = IntercityRouteUtil.parseHourDigit(step.getVehicle().getEndTime())
                        - IntercityRouteUtil.parseHourDigit(step.getVehicle().getStartTime());
                if (crossDay > 0) {
                    desc += " <font color=\"#3385ff\">+" + crossDay + "天</font>";
                }
                desc += ")";
            }
        } else if (IntercityRoutePlan.TransportType.Car.typeCode == step.getType()) {
            desc = "驾车前往 全程" + StringFormatUtils.formatDistanceString(step.getDistance());
        } else if (IntercityRoutePlan.TransportType.Walk.typeCode == step.getType()) {
            desc = "步行前往 全程" + StringFormatUtils.formatDistanceString(step.getDistance());
        }
        return desc;
    }

    /**
     * Prefixes a non-empty formatted duration with an "about" marker; an empty or null result from
     * the formatter becomes an empty string.
     */
    private String formatDuration(int duration) {
        String durationStr = StringFormatUtils.formatTimeStringHour(duration);
        if (TextUtils.isEmpty(durationStr)) {
            durationStr = "";
        } else {
            durationStr = "约" + durationStr;
        }
        return durationStr;
    }

    /**
     * Maps a PlanType code to its display name. RegionalBus and any unknown code give an empty
     * string.
     */
    private String planTypeName(int type) {
        return PlanType.Coach.code == type ? "大巴" :
                (PlanType.HIGH_IRON.code == type ? "高铁/动车" :
                        (PlanType.Train.code == type ? "火车" :
                                (PlanType.Plane.code == type ? "飞机" : "")));
    }

    public boolean isPlanListReady() {
        if (planList.size() > 0) {
        }
        return true;
    }

    public Bus busResult;
    /**
     * Set to the page-0 result in buildTypeGroups, so it keeps the first page while later pages
     * are loaded.
     */
    public Bus routeBus;
    /**
     * Turns the current cached page into one TypeGroup per route and records the page in buses
     * according to its page number.
     */
    public void buildTypeGroups() {
        //检查翻页情况
        Bus.Option option = ResultDataCache.getInstance().intercityBusResult.getOption();
        // pn is the page index from the result's options; page 0 starts a new search, so earlier
        // pages are dropped.
        int currentPage = option.getPn();

        Bus bus = ResultDataCache.getInstance().intercityBusResult;
        typeGroups.clear();

        if (currentPage == 0) {
            routeBus = bus;
            buses.clear();
            buses.add(bus);
        } else {
            buses.add(bus);
        }

        for (int i = 0; i < bus.getRoutesCount(); i++) {
        Bus.Routes.Legs leg = bus.getRoutes(i).getLegs(0);
        // The first route decides the "all plans" label and the selected plan type, and every
        // group on the page is tagged with that same type.
        if (i == 0) {
            allPlansLabel = "全部" + planTypeName(leg.getPlanType()) + "方案";
            selectedPlanType = leg.getPlanType();
        }

        TypeGroup typeAllBean = new TypeGroup();
        typeAllBean.type = selectedPlanType;


        // A step whose type is none of the listed ones still adds a node, with all fields left at
        // their defaults.
        for (int j = 0; j < leg.getStepsCount(); j++) {
            Bus.Routes.Legs.Steps.Step step = leg.getSteps(j).getStep(0);
            TypeGroup.GroupNode node = new TypeGroup.GroupNode();
            // Local transport, car and walk steps get an icon title, a description and a duration,
            // but no times or price.
            if (step.getType() == TransportType.InnerCity.typeCode
                    || TransportType.Car.typeCode == step.getType()
                    || TransportType.Walk.typeCode == step.getType()) {
                node.type = step.getType();
                String stepTitle = step.getStartAddress() + " > " + step.getEndAddress();
                node.titleSpan = IntercityRouteUtil.highlightMatches(stepTitle, ">", R.drawable.icon_intercity_youjt);
                String stepDesc = describeStep(step);
                node.descSpan = IntercityRouteUtil.highlightMatches(stepDesc, ">", R.drawable.icon_intercity_right_ar);
                node.durationText = formatDuration(step.getDuration());
            } else if (step.getType() == TransportType.Train.typeCode || step.getType() == TransportType.Plane.typeCode) {
                node.type = step.getType();
                // The short address is preferred, with a fallback to the full address when it is
                // empty.
                node.startName = TextUtils.isEmpty(step.getStartAddressShort()) ? step.getStartAddress() : step.getStartAddressShort();
                node.endName = TextUtils.isEmpty(step.getEndAddressShort()) ? step.getEndAddress() : step.getEndAddressShort();
                node.startTime = IntercityRouteUtil.trimHourPrefix(step.getVehicle().getStartTime());
                node.endTime = IntercityRouteUtil.trimHourPrefix(step.getVehicle().getEndTime());
                // The cross-day text is set only when the end value exceeds the start value, and
                // otherwise stays null.
                int startCrossDay = IntercityRouteUtil.parseHourDigit(step.getVehicle().getStartTime());
                int crossDay = IntercityRouteUtil.parseHourDigit(step.getVehicle().getEndTime())
                        - startCrossDay;
                if (crossDay > 0) {
                    node.crossDayText = "+" + crossDay + "天";
                }
                // A positive price is shown with a yuan sign and a "from" suffix; otherwise a
                // no-fare label is used.
                node.priceText = step.getPrice()>0 ? ("\u00a5" + IntercityRouteUtil.formatPrice(step.getPrice())
                        + "起"): "暂无票价";
                node.durationText = formatDuration(step.getDuration());
                node.vehicleName = step.getVehicle().getName();
                node.buyUrl = buildDetailedBuyUrl(step);
            } else if (step.getType() == TransportType.Coach.typeCode) {
                node.type = step.getType();
                node.priceText = step.getPrice()>0 ? ("\u00a5" + IntercityRouteUtil.formatPrice(step.getPrice())
                        + "起"): "暂无票价";
                node.startTime = IntercityRouteUtil.trimHourPrefix(step.getVehicle().getStartTime());

                node.durationText = formatDuration(step.getDuration());
                String stepDesc = step.getStartAddress() + " > " + step.getEndAddress();

                node.descSpan = IntercityRouteUtil.highlightMatches(stepDesc, ">", R.drawable.icon_intercity_right_ar);
                node.startName = TextUtils.isEmpty(step.getStartAddressShort()) ? step.getStartAddress() : step.getStartAddressShort();
                node.endName = TextUtils.isEmpty(step.getEndAddressShort()) ? step.getEndAddress() : step.getEndAddressShort();
                node.buyUrl = buildDetailedBuyUrl(step);
            }
            typeAllBean.nodes.add(node);
        }
        typeGroups.add(typeAllBean);
        }
    }
    /**
     * Maps an item position to the loaded page holding it. Example: position 23 with 10 per page
     * gives index 2. Returns null if that page is not loaded; pagePerNum must not be zero.
     */
    public Bus getBusByPage(int position, int pagePerNum) {
        // List.remove(Object) removes only the first null entry, so index math assumes at most one
        // null in the list.
        IntercityRoutePlan.getInstance().buses.remove(null);
        int index = position/pagePerNum;
        if (index < IntercityRoutePlan.getInstance().buses.size()) {
            return IntercityRoutePlan.getInstance().buses.get(index);
        }
        return null;
    }

    /**
     * Click handler for one segment of the detail list; the position is fixed when the listener is
     * created.
     */
    public static class SegmentClickListener implements View.OnClickListener {
        private int position = 0;

        public SegmentClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Opens the segment detail first and then records the statistics event.
            IntercityRouteUtil.openSegmentDetail(position);

            ControlLogStatistics.getInstance().addLog("ICBusDetailPG.segment");
        }
    }

    public boolean hasTypeGroups() {
        return typeGroups.size()>0;
    }

    /**
     * Rebuilds the detail view for route index of bus: total duration and price, a combined title,
     * and one RouteDetail per step. A running counter, segmentNumTemp, gives every row a position
     * that carries on across steps.
     */
    public void selectRoute(Bus bus, int index) {
        selectedBus = bus;
        selectedIndex = index;
        detailList.clear();

        Bus.Routes.Legs leg = bus.getRoutes(index).getLegs(0);

        // Reset so the loop can rebuild the title; with zero steps it stays null.
        titleSpan = null;
        durationText = StringFormatUtils.formatTimeString(leg.getDuration());
        // The leg price is shown here without the "from" suffix used on plan cards.
        priceText = Double.valueOf(leg.getPrice()) > 0 ? IntercityRouteUtil.formatPrice(Double.valueOf(leg.getPrice())) + "元" : "";

        String dTitle = "";
        int segmentNumTemp = 0;
        // Example numbering: a local step with walk, ride and walk lower steps yields start 0,
        // walk 1, ride 2, walk 3 and end 4, and a following train step gets 5.
        for (int i = 0; i < leg.getStepsCount(); i++) {
            Bus.Routes.Legs.Steps.Step step = leg.getSteps(i).getStep(0);
            dTitle += step.getStartAddress() + " > ";
            if (i == leg.getStepsCount() - 1) {
                dTitle += step.getEndAddress();
            }
            // Rebuilt on every pass, but only the last pass adds the final end address; for steps
            // A-B and B-C the result is "A > B > C".
            titleSpan = IntercityRouteUtil.highlightMatches(dTitle, ">", R.drawable.icon_intercity_youjt);

            RouteDetail bean = new RouteDetail();
            bean.type = step.getType();
            bean.title = step.getStartAddress() + "-" + step.getEndAddress() +
                    "(" + StringFormatUtils.formatTimeString(step.getDuration()) + ")";
            // Local-transport steps get a search parameter pair, a stop total, a walking summary
            // and start, lower-step and end rows.
            if (step.getType() == TransportType.InnerCity.typeCode) {
                bean.desc = describeStep(step);
                // Stores the step's start and end as search nodes so this local part can be
                // searched again on its own.
                fillSearchNodes(bean.searchParam, step);
                bean.stopCount = 0;
                for (int j = 0, stepsCount = step.getLowerStepsCount(); j < stepsCount; j++) {
                    Bus.Routes.Legs.Steps.Step.LowerSteps.LowerStep ls = step.getLowerSteps(j).getLowerStep(0);
                    if (ls.getVehicle() != null) {
                        // Each lower step with a vehicle adds its line-stop count plus one, so
                        // boarding the line is counted as well.
                        bean.stopCount += ls.getLineStopsCount() + 1;
                    }
                }

                bean.walkText = walkDistanceText(step);
                // The step price is divided by 100 before formatting here, unlike the other price
                // texts in this class.
                bean.priceText = step.getPrice()>0 ? (IntercityRouteUtil.formatPrice(step.getPrice() / 100.0)
                        + "元"): "";

                DetailItem icStartItem = createEndpointItem(true, step.getStartAddress());
                icStartItem.segmentNumber = segmentNumTemp;
                segmentNumTemp += 1;
                bean.detailItems.add(icStartItem);
                for (int j = 0; j < step.getLowerStepsCount(); j++) {
                    Bus.Routes.Legs.Steps.Step.LowerSteps.LowerStep lowerStep = step.getLowerSteps(j).getLowerStep(0);
                    DetailItem detailItem = new DetailItem();
                    // Lower-step type 5 becomes a walk row and type 3 a ride or station row. A row
                    // of any other type is still added with default fields and does not advance
                    // the counter.
                    if (lowerStep.getType() == 5) {
                        detailItem.kind = DetailItem.KIND_WALK;
                        detailItem.walkText = lowerStep.getDictInstruction().getWalkText();
                        detailItem.durationText = StringFormatUtils.formatTimeString(lowerStep.getDuration());
                        detailItem.segmentNumber = segmentNumTemp;
                        segmentNumTemp +=1;
                    }
                    if (lowerStep.getType() == 3) {
                        // A vehicle whose type is not 1 gives a ride row; type 1, or no vehicle,
                        // gives a station row.
                        if(lowerStep.hasVehicle() && lowerStep.getVehicle().getType() != 1) {
                            detailItem.kind = DetailItem.KIND_RIDE;
                        } else {
                            detailItem.kind = DetailItem.KIND_STATION;
                        }
                        detailItem.vehicleName = lowerStep.getVehicle().getName();
                        detailItem.departText = lowerStep.getDictInstruction().getStartText() + " 上车";
                        // Html.fromHtml strips any markup in the server-provided instruction text
                        // and keeps only the plain text.
                        detailItem.departText = Html.fromHtml(detailItem.departText).toString();
                        detailItem.arriveText = lowerStep.getDictInstruction().getEndText() + " 下车";
                        detailItem.arriveText = Html.fromHtml(detailItem.arriveText).toString();
                        detailItem.lastStationIndex = lowerStep.getLineStopsCount();
                        detailItem.durationLabel = StringFormatUtils.formatTimeString(lowerStep.getDuration());
                        // A second option in the same lower-steps entry is shown only as an
                        // alternative line name; its other data is not read.
                        if(step.getLowerSteps(j).getLowerStepCount() > 1) {
                            Bus.Routes.Legs.Steps.Step.LowerSteps.LowerStep oStep = step.getLowerSteps(j).getLowerStep(1);
                            detailItem.alternateVehicleName = "或" + oStep.getVehicle().getName();
                        }
                        String directStr = lowerStep.getDictInstruction().getDirectText();
                        // The direction text must contain "(" and a later ")"; the part between
                        // the first "(" and the last ")" is kept.
                        detailItem.directionText = directStr.substring(directStr.indexOf("(")+1,directStr.lastIndexOf(")"));
                        if (lowerStep.getLineStopsCount() > 0) {
                            detailItem.stopNames.addAll(lowerStep.getLineStopsList());
                        }
                        detailItem.segmentNumber = segmentNumTemp;
                        segmentNumTemp +=1;
                    }
                    bean.detailItems.add(detailItem);
                }
                DetailItem icEndItem = createEndpointItem(false, step.getEndAddress());
                icEndItem.segmentNumber = segmentNumTemp;
                segmentNumTemp+=1;
                bean.detailItems.add(icEndItem);
            } else if (step.getType() == TransportType.Train.typeCode
                    || step.getType() == TransportType.Plane.typeCode
                    || step.getType() == TransportType.Coach.typeCode) {
                // Train, plane and coach steps each become a single intercity row that carries its
                // own ticket and stop lists.
                DetailItem intercityItem = new DetailItem();

                intercityItem.kind = DetailItem.KIND_INTERCITY;
                intercityItem.transportType = step.getType();
                intercityItem.planType = leg.getPlanType();
                intercityItem.segmentNumber = segmentNumTemp;
                segmentNumTemp+=1;
                // ticketUrl and buyUrl come from the two different URL builders for the same step,
                // and either may be empty.
                intercityItem.ticketUrl = buildDetailedBuyUrl(step);
                intercityItem.buyUrl = buildBuyUrl(step);
                // Coach rows leave out the vehicle name, so the text is only "start-end".
                String methodName = step.getType() == TransportType.Coach.typeCode? "":step.getVehicle().getName();
                    intercityItem.vehicleName =methodName+ (step.getStartAddress() + "-" + step.getEndAddress());
                // Plane steps use boarding and landing labels, and other vehicles use get-on and
                // get-off labels. The same labels also caption the map overlay items.
                String upTool = step.getType() == TransportType.Plane.typeCode ? "登机" : " 上车";
                String downTool = step.getType() == TransportType.Plane.typeCode ? "下机" : " 下车";
                intercityItem.departText = IntercityRouteUtil.trimHourPrefix(step.getVehicle().getStartTime()) + " " + step.getStartAddress() + upTool;
                intercityItem.arriveText = IntercityRouteUtil.trimHourPrefix(step.getVehicle().getEndTime()) + " " + step.getEndAddress() + downTool;
                intercityItem.durationLabel = StringFormatUtils.formatTimeString(step.getDuration());
                // Start and end locations are added as a pair of overlay items, appended to the
                // list.
                overlayItems.add(IntercityRouteUtil.buildLocationOverlay(step.getStartAddress(), upTool, step.getSstartLocationList()));
                overlayItems.add(IntercityRouteUtil.buildLocationOverlay(step.getEndAddress(), downTool, step.getSendLocationList()));

                // At most four seat classes are listed, and none when the step has no ticket.
                for (int j = 0; step.hasTicket() && step.getTicket().getSeatsCount() > 0 && j < step.getTicket().getSeatsCount() && j < 4; j++) {
                    DetailItem.TicketInfo ticket = new DetailItem.TicketInfo();
                    Bus.Routes.Legs.Steps.Step.Ticket.Seats seat = step.getTicket().getSeats(j);
                    ticket.seatName = seat.getName();
                    ticket.seatPrice = seat.hasPrice() && seat.getPrice() > 0 ? IntercityRouteUtil.formatPrice(seat.getPrice()) + "元" : "";
                    ticket.seatRemain = seat.hasRemain() && seat.getRemain() >= 0 ? seat.getRemain() + "张" : "";
                    intercityItem.tickets.add(ticket);
                }

                if (step.hasVehicle()) {
                    // For a vehicle with one station lastIndex is 0 and no stops are listed. With
                    // two stations the loop runs but adds nothing, because it skips the first and
                    // last stations.
                    int lastIndex = step.getVehicle().getLinestationsCount() - 1;
                    intercityItem.lastStationIndex = lastIndex;
                    if (lastIndex > 0) {
                        for (int k = 0; k < step.getVehicle().getLinestationsCount(); k++) {
                            Bus.Routes.Legs.Steps.Step.Vehicle.Linestations ls = step.getVehicle().getLinestations(k);
                            // Only intermediate stations are listed, each as its start time and
                            // name.
                            if (!(k == 0 || k == step.getVehicle().getLinestationsCount() - 1)) {
                                intercityItem.stopNames.add(ls.getStartTime() + " " + ls.getName());
                            }
                        }
                    }
                }

                bean.intercityItems.add(intercityItem);
            } else if (TransportType.Car.typeCode == step.getType()) {
                // Car and walk steps add no rows. They take the current number and then skip one
                // number per lower step.
                bean.desc = "驾车前往 全程" + StringFormatUtils.formatDistanceString(step.getDistance());
                bean.segmentNumber = segmentNumTemp;
                segmentNumTemp+=  step.getLowerStepsCount();
            } else if (TransportType.Walk.typeCode == step.getType()) {
                bean.desc = "步行前往 全程" + StringFormatUtils.formatDistanceString(step.getDistance());
                bean.segmentNumber = segmentNumTemp;
                segmentNumTemp+=  step.getLowerStepsCount();
            }
            // Every step adds a RouteDetail, even one of a type that none of the branches handles.
            detailList.add(bean);
        }
    }
    /**
     * Decodes the step's start and end coordinate arrays through PBConvertUtil and writes both
     * nodes into the given parameter, replacing any earlier start and end.
     */
    public void fillSearchNodes(RouteSearchParam searchParam, Bus.Routes.Legs.Steps.Step step) {
        RouteSearchNode startNode = new RouteSearchNode();
        startNode.keyword = step.getStartAddress();
        startNode.pt = PBConvertUtil.decryptPointFromArray(step.getSstartLocationList());
        startNode.type = 1;
        RouteSearchNode endNode = new RouteSearchNode();
        endNode.keyword = step.getEndAddress();
        endNode.pt = PBConvertUtil.decryptPointFromArray(step.getSendLocationList());
        endNode.type = 1;
        searchParam.mStartNode = startNode;
        searchParam.mEndNode = endNode;
    }

    /**
     * The label wraps the place name in a "start" or "end" prefix, and the kind is set to match.
     */
    private DetailItem createEndpointItem(boolean isStart, String poiStr) {
        DetailItem detailItem = new DetailItem();
        if(isStart) {
            detailItem.startLabel = "起点(" + poiStr + ")";
            detailItem.kind = DetailItem.KIND_START;
        } else {
            detailItem.startLabel = "终点(" + poiStr + ")";
            detailItem.kind = DetailItem.KIND_END;
        }
        return detailItem;
    }
    /**
     * Sums the distances of lower steps whose type is the Walk code 5 and formats the total in
     * meters, or in kilometers once it is over 1000 meters.
     */
    private String walkDistanceText(Bus.Routes.Legs.Steps.Step step) {
        int distanceWalk = 0;
        StringBuilder strBuff = new StringBuilder();

        for (int k = 0; k < step.getLowerStepsCount(); ++k) {
            Bus.Routes.Legs.Steps.Step.LowerSteps.LowerStep lowerStep = step.getLowerSteps(k).getLowerStep(0);

            if (lowerStep.getType() == TransportType.Walk.typeCode) {
                distanceWalk += lowerStep.getDistance();
            }
        }

        // Exactly 1000 stays in meters. Example: 1530 becomes 1.53, which the ".0" pattern formats
        // as "1.5" kilometers.
        if (distanceWalk > 1000) {
            strBuff.append("步行");
            DecimalFormat dec = new DecimalFormat(".0");
            strBuff.append(dec.format(distanceWalk / 1000f));
            strBuff.append("千米");
        } else {
            strBuff.append("步行");
            strBuff.append(distanceWalk);
            strBuff.append("米");
        }
        return strBuff.toString();
    }

    /**
     * Maps a PlanType code to a short key, covering RegionalBus as well; unknown codes give an
     * empty string.
     */
    public static String planTypeKey(int type) {
        return PlanType.Coach.code == type ? "coach" :
                (PlanType.HIGH_IRON.code == type ? "highIron" :
                        (PlanType.Train.code == type ? "train" :
                                (PlanType.Plane.code == type ? "air" :
                                        (PlanType.RegionalBus.code == type ? "interCity" : ""))));
    }

    /**
     * Requests a further page of the current search with the extras rebuilt, 10 routes per page.
     * The other parameter fields are left as the last search set them, and the method returns
     * whatever requestBusRoute returns.
     */
    public int searchPage(int pageNum, SearchResponse responder){
        resetSearchParam();
        searchParam.extras.put("pn", pageNum);
        searchParam.extras.put("rn", 10);
        searchParam.extras.put("ic_info", 1);
        return RouteSearchManager.getInstance().requestBusRoute(new RoutePlanByBusSearchWrapper(searchParam), responder);
    }

    /**
     * Starts a fresh search from page 0 with the given time tag, strategy, route mode and station
     * extras. It shows the progress dialog and registers the parameters with BusRouteManager
     * before sending the request.
     */
    public void searchWithStations(String tagTime,int strategy,int routeMode,HashMap<String, Object> intercityStations, SearchResponse responder) {
        resetSearchParam();
        searchParam.tag = tagTime;
        searchParam.crossCityStrategy = strategy;
        searchParam.routeMode = routeMode;
        if(intercityStations!=null) {
            searchParam.extras.putAll(intercityStations);
        }
        // These are put after the station map, so they override any pn, rn or ic_info key that the
        // map contains.
        searchParam.extras.put("pn", 0);
        searchParam.extras.put("rn", 10);
        searchParam.extras.put("ic_info", 1);

        IntercityRouteUtil.showProgressDialog();
        BusRouteManager.getInstance().setSearchParam(searchParam);
        RouteSearchManager.getInstance().requestBusRoute(new RoutePlanByBusSearchWrapper(searchParam), responder);
    }
    /**
     * Requests a plan for a chosen date. The date is stored in startName, which getTravelDate
     * later parses as yyyyMMdd for ticket links.
     */
    public void searchByDate(String dateTime,String tagTime, SearchResponse responder){
        resetSearchParam();

        searchParam.startName = dateTime;
        searchParam.tag = tagTime;
        searchParam.crossCityStrategy = 10;
        searchParam.routeType = 3;

        // Unlike the paged searches, this request carries no page or intercity-info extras.
        searchParam.extras.remove("ic_info");


        //请求详情
        BusRouteManager.getInstance().setSearchParam(searchParam);
        RouteSearchManager.getInstance().requestBusRoute(new RoutePlanByBusSearchWrapper(searchParam), responder);
    }
    /**
     * Works like searchByDate, but when the last buildPlans found a regional bus plan, the time
     * tag becomes planDateText up to 24:00 and extra keys with districtdate are added.
     */
    public void searchRegional(String date,String districtdate,String planDateText,String tagTime, SearchResponse responder){
        resetSearchParam();
        searchParam.startName = date;
        searchParam.tag = tagTime;
        searchParam.crossCityStrategy = 10;
        searchParam.routeType = 3;

        searchParam.extras.remove("ic_info");


        if(hasRegionalBus) {
            searchParam.tag = planDateText + "-24:00";
            // Kept so searchByType can reuse the same time window.
            timeSegment = planDateText + "-24:00";
            searchParam.extras.put("exptype", "depall");
            searchParam.extras.put("exptime", districtdate);
        }

        BusRouteManager.getInstance().setSearchParam(searchParam);
        RouteSearchManager.getInstance().requestBusRoute(new RoutePlanByBusSearchWrapper(searchParam), responder);
    }
    /**
     * Re-searches for one plan type from page 0, taking the time tag from regionalTimeSegment or
     * timeSegment depending on hasRegionalBus.
     */
    public void searchByType(int type, SearchResponse responder){
        resetSearchParam();
        if (hasRegionalBus) {
            searchParam.tag = regionalTimeSegment;
        } else {
            searchParam.tag = timeSegment;
        }
        // The base strategy is 5; the plane branch replaces it with 7.
        searchParam.crossCityStrategy = 5;
        int cty = 0;
        // Each known type sets its own routeMode and routeType. An unknown code keeps the earlier
        // routeMode and sets routeType to 0.
        if(PlanType.Train.code==type) {
            searchParam.routeMode = 2;
        } else if(PlanType.HIGH_IRON.code==type) {
            searchParam.routeMode = 1;
        } else if(PlanType.Plane.code==type) {
            cty = 1;
            searchParam.crossCityStrategy = 7;
            searchParam.routeMode = 0;
        } else if(PlanType.Coach.code==type) {
            cty = 2;
            searchParam.routeMode = 11;
        }
        searchParam.routeType = cty;

        searchParam.extras.put("pn", 0);
        searchParam.extras.put("rn", 10);
        searchParam.extras.put("ic_info", 1);

        BusRouteManager.getInstance().setSearchParam(searchParam);
        IntercityRouteUtil.showProgressDialog();
        RouteSearchManager.getInstance().requestBusRoute(new RoutePlanByBusSearchWrapper(searchParam), responder);
    }

    /**
     * Makes sure extras exists and empties it. This is the only reset that every search method
     * does before it writes new keys.
     */
    private void resetSearchParam(){
        if (searchParam.extras == null) {
            searchParam.extras = new HashMap<>();
        }
        searchParam.extras.clear();
    }
}
