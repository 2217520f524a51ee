/*
 * Builds one display row per part of a bus route from the Bus protobuf. Start and end rows carry a
 * place name, walk rows carry walking text and duration, and bus or subway rows carry line name,
 * colors, stops, timing and tips. Each static factory creates a fresh bean and sets type, which
 * tells the consumer which fields are filled. Line colors are ARGB ints made by colorWithAlpha
 * from a hex color string and a percentage alpha, giving a faint shade and a stronger shade of the
 * same line color.
 */
package com.baidu.baidumaps.route.bus.manager;

import android.graphics.Color;
import android.text.TextUtils;

import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.util.StringFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteItemBean {
    /**
     * Used for every bus line and as the fallback when a subway line has no color.
     */
    public static final String DEFAULT_LINE_COLOR = "#3385ff";
    public static final int TYPE_START = 0;
    public static final int TYPE_END = 1;
    public static final int TYPE_WALK = 2;
    public static final int TYPE_BUS = 3;
    public static final int TYPE_SUBWAY = 4;

    public int type = TYPE_START;
    public String startName;
    public String walkText;
    public String duration;
    public boolean showWalk = true;

    public String comfort;
    public String vehicleName;
    public int lineColorLight = 0;
    public int lineColor = 0;
    public String durationMinutes;
    public String startText;
    public boolean isDepot;
    public String directText;
    public String stopCount;
    public String otherLines;
    public String rtbusText;
    public int isRtbus;
    public List<String> lineStops = new ArrayList<>();
    public String endText;
    public String headway;
    public String startTime;
    public String endTime;
    public String tipText;
    public String tipBackground;

    /**
     * Prefers the wd text and falls back to the rgc name; a null start gives a null name.
     */
    public static RouteItemBean fromStart(Bus.Option.Start start) {
        RouteItemBean item = new RouteItemBean();
        item.type = TYPE_START;
        if (start == null) {
    		item.startName = null;
    	} else if (start.hasWd()) {
    		item.startName = start.getWd();
    	} else {
    		item.startName = start.getRgcName();
    	}
    	
        return item;
    }

    /**
     * Stores the end name in startName, the same field the start row uses, with the same wd then
     * rgc-name fallback.
     */
    public static RouteItemBean fromEnd(Bus.Option.End end) {
        RouteItemBean item = new RouteItemBean();
        item.type = TYPE_END;
    	if (end == null) {
    		item.startName = null;
    	} else if (end.hasWd()) {
    		item.startName = end.getWd();
    	} else {
    		item.startName = end.getRgcName();
    	}
    	
        return item;
    }

    /**
     * The instruction text and duration are copied only when the step has a dict instruction. The
     * walk is hidden when its distance is under 50, for example 30, or whenever lnIsSubway is
     * true.
     */
    public static RouteItemBean fromWalkStep(Bus.Routes.Legs.Steps.Step step, boolean lnIsSubway) {
        RouteItemBean item = new RouteItemBean();
        item.type = TYPE_WALK;
        if (step.hasDictInstruction()) {
            item.walkText = step.getDictInstruction().getWalkText();
            item.duration = StringFormatUtils.formatTimeString(step.getDuration());
        }
        if (step.getDistance() < 50 || lnIsSubway) {
        	item.showWalk = false;
        }
        return item;
    }

    /**
     * A null instruction returns a bean still typed TYPE_START with nothing else set. Bus rows
     * always use DEFAULT_LINE_COLOR at 10 and 70 percent alpha. Unlike subway rows, they also copy
     * comfort and append the start text to non-empty real-time text.
     */
    public static RouteItemBean fromBusStep(Bus.Routes.Legs.Steps.Step step) {
        RouteItemBean item = new RouteItemBean();

        Bus.Routes.Legs.Steps.Step.DictInstruction instruction = step.getDictInstruction();
        if (instruction == null) {
            return item;
        }

        item.type = TYPE_BUS;
        item.vehicleName = step.getVehicle().getName();
        item.lineColorLight = colorWithAlpha(DEFAULT_LINE_COLOR, 10);
        item.lineColor = colorWithAlpha(DEFAULT_LINE_COLOR, 70);
        item.durationMinutes = StringFormatUtils.formatTimeStringOnlyMinutes(step.getDuration());
        item.startText = "<b>" + instruction.getStartText() + "</b>";
        item.isDepot = step.getIsDepot() == 1;
        item.directText = instruction.getDirectText();
        // Keeps the text between the first opening and the last closing parenthesis: A(B) becomes
        // B.
        item.directText = item.directText.substring(item.directText.indexOf("(") + 1, item.directText
                .lastIndexOf(")"));
        // Counts the boarding stop together with the intermediate stops, so 3 line stops give 4
        // followed by the unit character.
        item.stopCount = (step.getLineStopsCount() + 1) + "站";
        item.otherLines = instruction.getOtherLines();
        item.comfort = step.getComfort();
        item.rtbusText = instruction.getRtbusText();
        if (!TextUtils.isEmpty(item.rtbusText)) {
            item.rtbusText = item.rtbusText + " " + instruction.getStartText();
        }

        // Tip text and background are copied only when the step's tip flag is non-zero.
        if (step.getTip() != 0) {
            item.tipText = step.getTipText();
            item.tipBackground = step.getTipBackground();
        }

        if (step.getLineStopsCount() > 0) {
            for (String stop : step.getLineStopsList()) {
                item.lineStops.add(stop);
            }
        }

        // Start and end texts are wrapped in bold markup, and the end text gains a grey suffix.
        item.endText = "<b>" + step.getDictInstruction().getEndText() + "</b><font color=#666666>下车</font>";
        item.startTime = step.getVehicle().getStartTime();
        item.endTime = step.getVehicle().getEndTime();
        item.headway = step.getVehicle().getHeadway();	// 发车间隔
        item.isRtbus = step.getVehicle().getIsRtbus();	// 是否支持实时公交
        return item;
    }

    /**
     * Same as fromBusStep except that the colors come from the vehicle's line color and comfort is
     * left unset; the real-time text is copied without the start text.
     */
    public static RouteItemBean fromSubwayStep(Bus.Routes.Legs.Steps.Step step) {
        RouteItemBean item = new RouteItemBean();
        Bus.Routes.Legs.Steps.Step.DictInstruction instruction = step.getDictInstruction();
        if (instruction == null) {
            return item;
        }

        item.type = TYPE_SUBWAY;
        item.vehicleName = step.getVehicle().getName();
        item.lineColorLight = colorWithAlpha(step.getVehicle().getLineColor(), 10);
        item.lineColor = colorWithAlpha(step.getVehicle().getLineColor(), 70);
        item.durationMinutes = StringFormatUtils.formatTimeStringOnlyMinutes(step.getDuration());
        item.startText = "<b>" + instruction.getStartText() + "</b>";
        item.isDepot = step.getIsDepot() == 1;
        item.directText = instruction.getDirectText();
        item.directText = item.directText.substring(item.directText.indexOf("(") + 1, item.directText
                .lastIndexOf(")"));
        item.stopCount = (step.getLineStopsCount() + 1) + "站";
        item.otherLines = instruction.getOtherLines();
        item.rtbusText = instruction.getRtbusText();

        if (step.getTip() != 0) {
            item.tipText = step.getTipText();
            item.tipBackground = step.getTipBackground();
        }

        if (step.getLineStopsCount() > 0) {
            for (String stop : step.getLineStopsList()) {
                item.lineStops.add(stop);
            }
        }

        item.endText = "<b>" + step.getDictInstruction().getEndText() + "</b><font color=#666666>下车</font>";
        item.startTime = step.getVehicle().getStartTime();
        item.endTime = step.getVehicle().getEndTime();
        item.headway = step.getVehicle().getHeadway();	// 发车间隔
        item.isRtbus = step.getVehicle().getIsRtbus();	// 是否支持实时公交
        return item;
    }

    // alpha is a percentage (0-100), scaled to 0-256 and placed in the top byte
    private static int colorWithAlpha(String colorString, int alpha) {
        // A null or empty color string falls back to DEFAULT_LINE_COLOR.
        int color = colorString == null || colorString.length() == 0 ?
                Color.parseColor(DEFAULT_LINE_COLOR) :
                Color.parseColor(colorString);
        // With alpha 70, 70 times 2.56 is 179.2, which truncates to 179 (0xB3) and fills the top
        // byte, while the low 24 bits keep the RGB of the parsed color; alpha 10 gives 25 (0x19).
        return (int) (alpha * 2.56F) << 24 | 0xFFFFFF & color;
    }

    private static int toArgbColor(int alpha, int c) {
        return alpha << 24 | 0xFF0000 & c << 16 | 0xFF00 & c | (0xFF0000 & c) >> 16;
    }
}
