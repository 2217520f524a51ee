/*
 * Draws a horizontal traffic bar across the view's width at half its height, one stroke per
 * traffic segment, colored by that segment's status code. setTraffic stores the route's total
 * length and the protobuf traffic data and requests a redraw. onDraw then turns each segment's
 * cumulative distance into a fraction of totalLength and, from that, a cumulative x position.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.entity.pb.Mrtl;
import com.baidu.platform.comapi.AppContextHolder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 详情页路况多色线段
 * 
 */
public class TrafficMulticolorView extends View {

    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_SMOOTH = 1;
    public static final int STATUS_SLOW = 2;
    public static final int STATUS_CONGESTED = 3;
    public static final int STATUS_JAMMED = 4;
    public static final int LINE_WIDTH_DP = 3;
    Paint paint = new Paint();
    /**
     * Status code to color; a status missing from this map falls back in onDraw to the same blue
     * as STATUS_UNKNOWN.
     */
    private Map<Integer, Integer> colorMap = new HashMap<Integer, Integer>();
    private int totalLength;
    private Mrtl.Content.Traffic traffic;
    /**
     * Rounds ratios to two decimals; the US symbols keep '.' as the separator, so
     * Double.parseDouble can read the output whatever the default locale is.
     */
    DecimalFormat ratioFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    public TrafficMulticolorView(Context context) {
        super(context);
        paint.setStrokeWidth(DisplayUtil.dipToPx(LINE_WIDTH_DP, AppContextHolder.getAppContext()));
        paint.setStyle(Paint.Style.STROKE);

        initColors();
    }

    public TrafficMulticolorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(DisplayUtil.dipToPx(LINE_WIDTH_DP, AppContextHolder.getAppContext()));
        paint.setStyle(Paint.Style.STROKE);

        initColors();
    }

    public TrafficMulticolorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStrokeWidth(DisplayUtil.dipToPx(LINE_WIDTH_DP, AppContextHolder.getAppContext()));
        paint.setStyle(Paint.Style.STROKE);

        initColors();
    }

    private void initColors() {
        colorMap.put(STATUS_UNKNOWN, Color.parseColor("#007aff"));
        colorMap.put(STATUS_SMOOTH, Color.parseColor("#5dbf90"));
        colorMap.put(STATUS_SLOW, Color.parseColor("#fcba4a"));
        colorMap.put(STATUS_CONGESTED, Color.parseColor("#ff4a13"));
        colorMap.put(STATUS_JAMMED, Color.parseColor("#bb0000"));
    }

    public void setTraffic(int totalLength, Mrtl.Content.Traffic traffic) {
        this.totalLength = totalLength;
        this.traffic = traffic;
        // Triggers onDraw with the new data.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int rootViewWidth = getWidth();// 全长
        int centerDy = getHeight() / 2;// 高度居中
        int lastLength = 0;
        int lastDistance = 0;
        // 不规范的数据直接丢弃不绘制
        if (traffic != null && traffic.getLengthCount() == traffic.getStatusCount()) {
            // Length i and status i describe the same segment, which is why the counts must match.
            for (int i = 0; i < traffic.getLengthCount(); i++) {
                int eachDistance = traffic.getLength(i);
                double ratio;
                try {
                    // The ratio is cumulative, from the route start to the end of this segment:
                    // with totalLength 1000, lengths 300 and 700, and a width of 500, the ratios
                    // are 0.30 and 1.00, giving lines from 0 to 150 and from 150 to 500.
                    ratio = Double.parseDouble(ratioFormat.format((double) (eachDistance + lastDistance) / totalLength));
                } catch (Exception e) {
                    // If the formatted ratio cannot be parsed, this segment is skipped and
                    // lastDistance is not advanced, so its distance is left out of every later
                    // ratio.
                    continue;
                }
                int eachLength = (int) (rootViewWidth * ratio);// 每段长
                if (colorMap != null && colorMap.containsKey(traffic.getStatus(i))) {
                    paint.setColor(colorMap.get(traffic.getStatus(i)));
                } else {
                    paint.setColor(Color.parseColor("#007aff"));
                }
                // The end x simplifies to eachLength. Because positions come from cumulative
                // ratios, rounding does not build up, and each segment starts exactly where the
                // previous one ended.
                canvas.drawLine(lastLength, centerDy, lastLength + (eachLength - lastLength), centerDy, paint);
                lastLength = lastLength + (eachLength - lastLength);
                lastDistance = lastDistance + eachDistance;
            }
        }
    }


}
