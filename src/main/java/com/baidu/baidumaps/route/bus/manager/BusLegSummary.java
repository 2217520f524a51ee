/*
 * Turns one bus route leg into display strings: a route title with arrow and depot markers, a
 * compact variant, tip text and color, distance, duration, station count, walking distance, fare,
 * boarding stop and real-time tip. The constructor runs every loader once through loadFields. Each
 * loader reads only the leg and writes its own public fields, so the values are a snapshot and
 * reassigning leg later does not update them. buildTitle is called twice by loadTitles and also
 * sets hasDepot, which BusRouteManager.logDepotShown reads later.
 */
package com.baidu.baidumaps.route.bus.manager;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.intercity.plan.IntercityRouteUtil;
import com.baidu.baidumaps.route.util.BusRouteResultHelper;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.platform.comapi.AppContextHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BusLegSummary {
    private static final String DEPOT_TAG = "shifazhan"; // 公交总站
    private static final String ARROW_TAG = "right"; // 箭头

    private Context context = AppContextHolder.getCachedContext();
    public String tipLabel = "";
    /**
     * Each ride's names are joined with ARROW_TAG, and then the markers are handed with a drawable
     * resource to IntercityRouteUtil.highlightMatches.
     */
    public CharSequence routeTitle = "";
    /**
     * Same as routeTitle but cut with "..." once the accumulated names pass 18 characters.
     */
    public CharSequence routeTitleCompact = "";
    public String distanceText = "";
    public String durationText = "";
    public String stationCountText = "";
    public String walkText = "";
    public String priceText = "";
    public String startText = "";
    public String rtbusTip = "";
    /**
     * Null rather than empty when the leg's tip type is 0; tipColors is only set in the other
     * case.
     */
    public String tipText = "";
    public int tipColors;
    public boolean hasDepot = false;

    public Bus.Routes.Legs leg;

    public BusLegSummary(Bus.Routes.Legs leg) {
        this.leg = leg;

        this.loadFields();
    }

    private void loadFields() {
        loadTipLabel();
        loadTitles();
        loadTip();
        loadDistanceAndDuration();
        loadStationCount();
        loadWalkText();
        loadPrice();
        loadStartText();
        loadRtbusTip();
    }

    public void loadTipLabel() {
        this.tipLabel = leg.getTipLabel();
    }

    /**
     * Each title goes through highlightMatches twice, first for the arrow marker and then for the
     * depot marker on the first pass's result, so both kinds of marker in one string get their
     * drawables.
     */
    private void loadTitles() {
        this.routeTitle = IntercityRouteUtil.highlightMatches(buildTitle(false),
                ARROW_TAG, R.drawable.icon_route_result_right_arrow);
        this.routeTitle = IntercityRouteUtil.highlightMatches(this.routeTitle,
                DEPOT_TAG, R.drawable.icon_bus_deport);
        this.routeTitleCompact = IntercityRouteUtil.highlightMatches(buildTitle(true),
                ARROW_TAG, R.drawable.icon_route_result_right_arrow);
        this.routeTitleCompact = IntercityRouteUtil.highlightMatches(this.routeTitleCompact,
                DEPOT_TAG, R.drawable.icon_bus_deport);
    }

    /**
     * Only step groups whose first step has a vehicle contribute. In each group the first step's
     * name leads, and up to two other steps with the longest durations follow after "/". Example:
     * "A", then B 30 min, C 20 min and D 40 min give "A/D/B等".
     */
    private CharSequence buildTitle(final boolean isSingle) {
        StringBuilder sbTitle = new StringBuilder();
        // Mirrors the names without depot markers and arrows, so the compact length limit counts
        // only name text.
        StringBuilder builderForStatics = new StringBuilder();

        for (int i = 0, len = leg.getStepsCount(); i < len; i++) {
            Bus.Routes.Legs.Steps steps = leg.getSteps(i);
            if (steps.getStep(0).getVehicle() != null) {
                StringBuilder stepName = new StringBuilder();
                stepName.setLength(0);
                String firstBackupName = "";
                int firstBackupTime = -1;
                String secondBackupName = "";
                int secondBackupTime = -1;
                for (int stepIndex = 0, stepCount = steps.getStepCount(); stepIndex < stepCount; stepIndex++) {
                    Bus.Routes.Legs.Steps.Step step = steps.getStep(stepIndex);
                    // Set once any step visited is a depot, and never cleared afterwards.
                    boolean isDepot = step.getIsDepot() == 1;
                    this.hasDepot |= isDepot;
                    String tempDeportTag = isDepot ? DEPOT_TAG : "";
                    if (stepName.length() == 0) {
                        stepName.append(step.getVehicle().getName());
                        stepName.append(tempDeportTag);
                    } else {
                        int time = BusRouteResultHelper.calcDurationMinutes(step.getVehicle().getStartTime(),
                                step.getVehicle().getEndTime());
                        // A longer duration pushes the current longest into second place. The else
                        // branch takes only times strictly between the two, so a time equal to the
                        // current longest is dropped.
                        if (time > firstBackupTime) {
                            secondBackupName = firstBackupName;
                            secondBackupTime = firstBackupTime;
                            firstBackupName = step.getVehicle().getName();
                            firstBackupName += tempDeportTag;
                            firstBackupTime = time;
                        } else if (time > secondBackupTime && time < firstBackupTime) {
                            secondBackupName = step.getVehicle().getName();
                            secondBackupName += tempDeportTag;
                            secondBackupTime = time;
                        }
                    }
                }
                if (firstBackupName != null && firstBackupName.trim().length() > 0) {
                    stepName.append("/").append(firstBackupName);
                }
                if (secondBackupName != null && secondBackupName.trim().length() > 0) {
                    stepName.append("/").append(secondBackupName);
                }
                // The count includes the first step, so "等" is added exactly when there are more
                // alternatives than the two that can be shown.
                if (steps.getStepCount() > 3) {
                    stepName.append("等");
                }
                sbTitle.append(stepName);
                builderForStatics.append(stepName.toString().replaceAll(DEPOT_TAG, ""));
                // In compact mode the title ends after the current group with "..." and no arrow,
                // and later groups are skipped.
                if (isSingle && builderForStatics.length() > 18) {
                    String tempStr = (String) sbTitle.subSequence(0, sbTitle.length());
                    return tempStr + "...";
                }
                sbTitle.append(ARROW_TAG);
            }
        }

        // Removes the ARROW_TAG appended after the last group.
        return sbTitle.subSequence(0, sbTitle.length() - ARROW_TAG.length());
    }

    private void loadTip() {
        leg.getArriveTime();
        int tipType = leg.getTip();
        if (tipType == 0) {
            this.tipText = null;
        } else {
            this.tipText = leg.getTipText();
            this.tipColors = StringFormatUtils.getRGB(leg.getTipBackground());
        }
    }

    /**
     * Distances over 1000 meters are shown in kilometers with one decimal: 1500 becomes "1.5公里",
     * while exactly 1000 stays "1000米".
     */
    private void loadDistanceAndDuration() {
        int legDis = leg.getDistance();
        this.durationText = StringFormatUtils.formatTimeString(leg.getDuration(), true);
        if (legDis > 1000) {
            this.distanceText = new DecimalFormat(".0").format(legDis / 1000f) + "公里";
        } else {
            this.distanceText = leg.getDistance() + "米";
        }
    }

    /**
     * Each group whose first step has a vehicle adds its line stop count plus one. Two rides with
     * 5 and 3 line stops give "10站".
     */
    private void loadStationCount() {
        int lsc = 0;
        for (int i = 0, len = leg.getStepsCount(); i < len; i++) {
            Bus.Routes.Legs.Steps.Step step = leg.getSteps(i).getStep(0);
            if (step.getVehicle() != null) {
                lsc = lsc + step.getLineStopsCount() + 1;
            }
        }
        this.stationCountText = lsc + "站";
    }

    /**
     * Sums the distances of every step, not just the first of each group, that has a non-empty
     * path list, a dictionary instruction and type 5, the type buildStepItems renders as a walk
     * step. The one-element list holds the running total. The same 1000-meter rule applies, so
     * 1800 gives "步行1.8公里".
     */
    private void loadWalkText() {
        ArrayList<Integer> walkTotalList = new ArrayList<>();
        walkTotalList.add(0);
        for (int i = 0, len = leg.getStepsCount(); i < len; i++) {
            Bus.Routes.Legs.Steps steps = leg.getSteps(i);
            for (int stepIndex = 0, stepCount = steps.getStepCount(); stepIndex < stepCount; stepIndex++) {
                Bus.Routes.Legs.Steps.Step step = steps.getStep(stepIndex);
                if (step.getSpathList() != null && !step.getSpathList().isEmpty()) {
                    if (step.getDictInstruction() != null && step.getType() == 5) {
                        int temp = walkTotalList.get(0) + step.getDistance();
                        walkTotalList.set(0, temp);
                    }
                }
            }
        }
        int walkDis = walkTotalList.get(0);
        if (walkTotalList.get(0) > 1000) {
            this.walkText = "步行"
                    + new DecimalFormat(".0").format((float) walkDis / 1000) + "公里";

        } else {
            this.walkText = "步行" + walkDis + "米";
        }
    }

    /**
     * The total from RouteSearchUtils2.sumLinePrice is shown only when positive; otherwise
     * priceText stays empty. Type 1 and type 0 entries are summed separately, each divided by 100
     * and truncated, so 250 counts as 2.
     */
    private void loadPrice() {
        int totalPriceInt = RouteSearchUtils2.sumLinePrice(leg.getLinePriceList());

        int subwayPriceInt = 0;
        int busPriceInt = 0;
        boolean hasSubwayPrice = false;

        List<Bus.Routes.Legs.LinePrice> linePrices = leg.getLinePriceList();
        if (linePrices != null && linePrices.size() > 0) {
            for (Bus.Routes.Legs.LinePrice linePrice : linePrices) {
                if (linePrice != null) {
                    if (linePrice.hasLineType() && 1 == linePrice.getLineType()) {
                        if (linePrice.hasLinePrice() && linePrice.getLinePrice() > 0) {
                            double price = linePrice.getLinePrice() / 100.0;
                            subwayPriceInt += (int) price;
                            hasSubwayPrice = true;
                        }
                    }
                }
                if (linePrice != null) {
                    if (linePrice.hasLineType() && 0 == linePrice.getLineType()) {
                        if (linePrice.hasLinePrice() && linePrice.getLinePrice() > 0) {
                            double price = linePrice.getLinePrice() / 100.0;
                            busPriceInt += (int) price;
                        }
                    }
                }
            }
        }
        if (totalPriceInt > 0) {
            this.priceText = String.valueOf(totalPriceInt) + "元";
        }
        // Overrides the total, even a non-positive one, when the leg price is "-1", a type 1 price
        // exists and no type 0 price was counted.
        if ("-1".equals(leg.getPrice()) && hasSubwayPrice && 0 == busPriceInt) {
            this.priceText = "地铁" + String.valueOf(subwayPriceInt) + "元";
        }
    }

    /**
     * Takes the first group whose first step's vehicle has a start name. "上车" is added only to a
     * non-empty name, and startText stays empty if no group qualifies.
     */
    private void loadStartText() {
        for (Bus.Routes.Legs.Steps bean : leg.getStepsList()) {
            if (bean.getStep(0).hasVehicle() && bean.getStep(0).getVehicle().hasStartName()) {
                String tempStr = bean.getStep(0).getVehicle().getStartName();
                this.startText = tempStr + (TextUtils.isEmpty(tempStr) ? "" : "上车");
                break;
            }
        }
    }

    private void loadRtbusTip() {
        this.rtbusTip = leg.getTipRtbus();
    }
}
