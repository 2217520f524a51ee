/*
 * Shows a list of text children, such as station names optionally paired with times, and can draw
 * a connected route graphic beside them. Each setter clears the existing children and rebuilds one
 * TextView, or one name-and-time pair, per entry. When drawLine is on, draw paints the bus node
 * bitmap centred on a fixed x position for each child. It joins consecutive nodes with a grey
 * line, so the graphic follows whatever positions layout gave the children.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.List;

public class RouteAfterStationView extends LinearLayout {
    /**
     * Minimum child height in dp, converted to pixels for each item.
     */
    public static final int ITEM_MIN_HEIGHT = 30;
    private Bitmap nodeBitmap;
    private int nodeBitmapHeight;
    /**
     * Pixel x coordinate of the node column, where the connecting lines are also drawn.
     */
    private int lineCenterX = DisplayUtil.dipToPx(25, AppContextHolder.getContext());
    Paint linePaint;
    private boolean drawLine = false;
    private Context context;

    /**
     * All three constructors set up the same line paint (grey 173,173,173, 2dp wide, stroke only)
     * before initView.
     */
    public RouteAfterStationView(Context context) {
        super(context);
        linePaint = new Paint();
        linePaint.setColor(Color.rgb(173, 173, 173));
        linePaint.setStrokeWidth(DisplayUtil.dipToPx(2, AppContextHolder.getContext()));
        linePaint.setStyle(Paint.Style.STROKE);
        initView(context);
    }

    public RouteAfterStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        linePaint.setColor(Color.rgb(173, 173, 173));
        linePaint.setStrokeWidth(DisplayUtil.dipToPx(2, AppContextHolder.getContext()));
        linePaint.setStyle(Paint.Style.STROKE);
        initView(context);
    }

    public RouteAfterStationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint = new Paint();
        linePaint.setColor(Color.rgb(173, 173, 173));
        linePaint.setStrokeWidth(DisplayUtil.dipToPx(2, AppContextHolder.getContext()));
        linePaint.setStyle(Paint.Style.STROKE);
        initView(context);
    }

    /**
     * Only stores the flag; the graphic appears or disappears on the next draw pass.
     */
    public void setDrawLine(boolean isDrawLine) {
        drawLine = isDrawLine;
    }

    private void initView(final Context context) {
        this.context = context;
        // A ViewGroup without a background skips its own drawing by default, which would stop the
        // overridden draw from running; this call turns that skipping off.
        this.setWillNotDraw(false);
        nodeBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.detail_bus_node)).getBitmap();
        nodeBitmapHeight = nodeBitmap.getHeight();
    }

    public void setDataSource(List<String> items) {
        // A textSize of 0 keeps TextView's default size.
        setTextItems(items, 0, "#7a7c80");
    }

    /**
     * Each call replaces earlier content, and a null or empty list leaves the view empty.
     * textColor goes through Color.parseColor, so it must be a form like "#7a7c80" or parsing
     * throws.
     */
    public void setTextItems(List<String> items, int textSize, String textColor) {
        removeAllViews();
        if (items == null || items.size() <= 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTextColor(Color.parseColor(textColor));
            item.setMinHeight(DisplayUtil.dipToPx(ITEM_MIN_HEIGHT, AppContextHolder.getContext()));
            item.setGravity(Gravity.CENTER_VERTICAL);
            if (textSize != 0) {
                item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }
            addView(item);
        }
    }

    /** The stations passed, one row each, in textSize sp and the given colour. */
    public void setStations(List<String> stations, int textSize, String textColor) {
        setTextItems(stations, textSize, textColor);
    }

    /**
     * times must be non-null and hold at least as many entries as items, since both are read by
     * the same index; extra times are ignored.
     */
    public void setTextItemsWithTimes(List<String> items, List<String> times) {
        removeAllViews();
        if (items == null || items.size() <= 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(HORIZONTAL);
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTextColor(Color.parseColor("#7a7c80"));
            item.setMinHeight(DisplayUtil.dipToPx(ITEM_MIN_HEIGHT, AppContextHolder.getContext()));
            item.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams infoTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A 15dp right margin separates the name from its time in each pair.
            infoTextParams.setMargins(0, 0, DisplayUtil.dipToPx(15, AppContextHolder.getContext()), 0);
            item.setLayoutParams(infoTextParams);
            linearLayout.addView(item);
            TextView timeItem = new TextView(context);
            timeItem.setText(times.get(i));
            timeItem.setTextColor(Color.parseColor("#7a7c80"));
            timeItem.setMinHeight(DisplayUtil.dipToPx(ITEM_MIN_HEIGHT, AppContextHolder.getContext()));
            timeItem.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.addView(timeItem);
            addView(linearLayout);
        }
    }

    // 在每一行左侧绘制节点图标，并用竖线连接相邻节点
    @Override
    public void draw(Canvas canvas) {
        // The children are drawn first, so nodes and lines are painted over them.
        super.draw(canvas);
        if (drawLine) {
            int childCount = getChildCount();
            int left = 0, lastBottom = 0;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // Example: a child spanning 90 to 180 px with a 20 px bitmap gives center 135 and
                // top 125, so its node covers 125 to 145.
                final int center = (child.getTop() + child.getBottom()) / 2;
                left = lineCenterX - nodeBitmap.getWidth() / 2;
                final int top = center - nodeBitmap.getHeight() / 2;
                canvas.drawBitmap(nodeBitmap, left, top, null);
                // The line runs from the previous node's bottom to this node's top, so it never
                // crosses a node. For example, a previous child spanning 0 to 90 px has its node
                // end at 55, giving a line from 55 to 125.
                if (i != 0) {
                    Path path = new Path();
                    path.setLastPoint(lineCenterX, lastBottom);
                    path.lineTo(lineCenterX, top);
                    canvas.drawPath(path, linePaint);
                }
                lastBottom = top + nodeBitmap.getHeight();
            }
        }
    }

}
