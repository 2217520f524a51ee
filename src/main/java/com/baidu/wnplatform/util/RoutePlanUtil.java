package com.baidu.wnplatform.util;

import android.text.TextUtils;

import com.baidu.entity.pb.WalkPlan;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.walknavi.WNavigator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the walk plan (start, end, indoor parts) and formats distances and times for display.
 */
public class RoutePlanUtil {
    /** Language of formatted units. */
    public enum UnitLangEnum {
        ZH, EN
    }

    /** Start node types: 0 outdoor, 1 indoor. */
    public static final int NODE_OUTDOOR = 0;
    public static final int NODE_INDOOR = 1;

    /** Indoor route types: 0 none, 1 starts indoors, 2 ends indoors, 3 both. */
    public static final int INDOOR_ROUTE_NONE = 0;
    public static final int INDOOR_ROUTE_START = 1;
    public static final int INDOOR_ROUTE_END = 2;
    public static final int INDOOR_ROUTE_BOTH = 3;

    private static final Pattern FLOOR_PATTERN = Pattern.compile("([FfBb])(\\d+)");

    /**
     * Metres as "850米" or "1.2公里" (ZH), "850m" or "1.2km" (EN).
     */
    public static void formatDistance(int meters, UnitLangEnum lang, StringBuffer out) {
        if (out == null) {
            return;
        }
        boolean zh = lang != UnitLangEnum.EN;
        if (meters < 0) {
            meters = 0;
        }
        if (meters < 1000) {
            out.append(meters).append(zh ? "米" : "m");
        } else {
            int tenths = (meters + 50) / 100;
            if (tenths % 10 == 0) {
                out.append(tenths / 10);
            } else {
                out.append(tenths / 10).append('.').append(tenths % 10);
            }
            out.append(zh ? "公里" : "km");
        }
    }

    /**
     * Seconds as "5分钟" or "1小时20分钟"; under a minute counts as one minute.
     */
    public static void formatTime(int seconds, UnitLangEnum lang, StringBuffer out) {
        if (out == null) {
            return;
        }
        boolean zh = lang != UnitLangEnum.EN;
        int minutes = Math.max(1, (seconds + 59) / 60);
        int hours = minutes / 60;
        minutes = minutes % 60;
        if (hours > 0) {
            out.append(hours).append(zh ? "小时" : "h");
            if (minutes > 0) {
                out.append(minutes).append(zh ? "分钟" : "min");
            }
        } else {
            out.append(minutes).append(zh ? "分钟" : "min");
        }
    }

    /**
     * Seconds for the guidance panel: mode 2 gives the short Chinese form ("1小时20分"),
     * other modes the long form of formatTime.
     */
    public static String formatTime2(int seconds, int mode) {
        if (mode != 2) {
            StringBuffer sb = new StringBuffer();
            formatTime(seconds, UnitLangEnum.ZH, sb);
            return sb.toString();
        }
        int minutes = Math.max(1, (seconds + 59) / 60);
        int hours = minutes / 60;
        minutes = minutes % 60;
        if (hours > 0) {
            return minutes > 0 ? hours + "小时" + minutes + "分" : hours + "小时";
        }
        return minutes + "分钟";
    }

    private static boolean hasStart(WalkPlan walkPlan) {
        return walkPlan != null && walkPlan.hasOption() && walkPlan.getOption().hasStart();
    }

    private static boolean hasEnd(WalkPlan walkPlan) {
        return walkPlan != null && walkPlan.hasOption() && walkPlan.getOption().getEndCount() > 0;
    }

    private static WalkPlan.Option.End lastEnd(WalkPlan walkPlan) {
        return walkPlan.getOption().getEnd(walkPlan.getOption().getEndCount() - 1);
    }

    public static Point getWalkPlanStartPoint(WalkPlan walkPlan) {
        if (!hasStart(walkPlan)) {
            return new Point(0, 0);
        }
        WalkPlan.Option.Start start = walkPlan.getOption().getStart();
        return new Point(start.getSpt(0), start.getSpt(1));
    }

    public static Point getWalkPlanEndPoint(WalkPlan walkPlan) {
        if (!hasEnd(walkPlan)) {
            return new Point(0, 0);
        }
        WalkPlan.Option.End end = lastEnd(walkPlan);
        return new Point(end.getSpt(0), end.getSpt(1));
    }

    public static String getWalkPlanEndName(WalkPlan walkPlan) {
        if (!hasEnd(walkPlan)) {
            return "";
        }
        String name = lastEnd(walkPlan).getWd();
        return name == null ? "" : name;
    }

    public static String getWalkPlanEndFloor(WalkPlan walkPlan) {
        if (!hasEnd(walkPlan)) {
            return "";
        }
        String floor = lastEnd(walkPlan).getFloor();
        return floor == null ? "" : floor;
    }

    /**
     * Floor number of "F3" is 3, of "B2" is -2; other text gives 0.
     */
    private static int floorNumber(String floor) {
        if (TextUtils.isEmpty(floor)) {
            return 0;
        }
        Matcher m = FLOOR_PATTERN.matcher(floor);
        if (!m.find()) {
            return 0;
        }
        int n = Integer.parseInt(m.group(2));
        return Character.toUpperCase(m.group(1).charAt(0)) == 'B' ? -n : n;
    }

    /**
     * How many floors the target lies above (positive) or below (negative) the current floor.
     */
    public static int getFloorDifferenceValue(String curFloor, String targetFloor) {
        int cur = floorNumber(curFloor);
        int target = floorNumber(targetFloor);
        int diff = target - cur;
        return cur * target < 0 ? diff - Integer.signum(diff) : diff;
    }

    /**
     * 1 when the current walk plan starts inside a building, 0 otherwise.
     */
    public static int getStartNodeType() {
        WalkPlan walkPlan = WNavigator.getInstance().getWalkPlan();
        if (!hasStart(walkPlan)) {
            return NODE_OUTDOOR;
        }
        WalkPlan.Option.Start start = walkPlan.getOption().getStart();
        return TextUtils.isEmpty(start.getBuilding()) || TextUtils.isEmpty(start.getFloor())
                ? NODE_OUTDOOR : NODE_INDOOR;
    }

    public static boolean hasIndoorRoute() {
        WalkPlan walkPlan = WNavigator.getInstance().getWalkPlan();
        return walkPlan != null && walkPlan.getIndoorNavisCount() > 0;
    }

    /**
     * Which ends of the current walk plan lie indoors (INDOOR_ROUTE_*).
     */
    public static int judgeIndoorRouteType(boolean firstLaunch) {
        WalkPlan walkPlan = WNavigator.getInstance().getWalkPlan();
        if (walkPlan == null || walkPlan.getIndoorNavisCount() == 0) {
            return INDOOR_ROUTE_NONE;
        }
        boolean startIndoor = getStartNodeType() == NODE_INDOOR;
        boolean endIndoor = hasEnd(walkPlan) && !TextUtils.isEmpty(lastEnd(walkPlan).getBuilding());
        if (startIndoor && endIndoor) {
            return INDOOR_ROUTE_BOTH;
        }
        if (startIndoor) {
            return INDOOR_ROUTE_START;
        }
        return endIndoor ? INDOOR_ROUTE_END : INDOOR_ROUTE_NONE;
    }
}
