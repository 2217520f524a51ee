/*
 * Draws a vertical route strip over the rows of this list. After the rows are drawn, it walks each
 * attached row, finds child views tagged with BusRouteNode objects or the string "bus_type", and
 * paints one icon for each start or end point, walk or car leg, bus or coach header, and each stop
 * in a visible stop list. Consecutive icons are joined by tiled connector bitmaps, dashed or solid
 * depending on the type of the icon above, using a running bottom y and type that carry across
 * rows. Follow state is read from the RouteSearchManager follow list at busIndex; when it names a
 * row and node, a location marker replaces the normal icon there.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.BusRouteNode;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 路线跟随样式
 * 
 */
public class RouteLineListView extends ListView {

    /**
     * Node type codes compared with BusRouteNode.type; they also key bitmapsByType, so a type with
     * no mapped bitmap draws no icon.
     */
    public static final int TYPE_START_POINT = 1;
    public static final int TYPE_END_POINT = 2;
    public static final int TYPE_BUS = 3;
    public static final int TYPE_WALK = 5;
    public static final int TYPE_COACH = 6;
    public static final int TYPE_CAR = 7;
    public static final int TYPE_BUS_NODE = 100;

    public static final String START_POINT_KEY = "start_point";
    public static final String END_POINT_KEY = "end_point";
    /**
     * Left inset of the icon column in dp; each constructor converts it to pixels once, and that
     * value is the x origin for every icon and connector.
     */
    public static final int LINE_OFFSET_DP = 15;

    /**
     * Key in a follow-state map whose value must be an Integer; draw compares it with the index of
     * the attached child row being drawn.
     */
    public static final String ITEM_INDEX_KEY = "itemIndex";
    public static final String ITEM_TYPE_KEY = "itemType";
    public static final String FOLLOW_STATE_KEY = "followState";

    /**
     * Icons decoded once in loadBitmaps; busBitmap's width also defines the column that the
     * narrower icons and connector tiles are centered in.
     */
    private Bitmap startPointBitmap;
    private Bitmap endPointBitmap;
    private Bitmap busBitmap;
    private Bitmap walkBitmap;
    private Bitmap coachBitmap;
    private Bitmap carBitmap;
    /**
     * Tile repeated for connectors below walk, car, start and end icons.
     */
    private Bitmap dashLineBitmap;
    /**
     * Tile repeated for connectors below any other icon type.
     */
    private Bitmap busStopLineBitmap;
    private Bitmap busNodeBitmap;
    /**
     * Marker drawn in place of the normal icon at the current follow position.
     */
    private Bitmap locationBitmap;

    private int dashLineHeight;
    private int lineOffset;
    /**
     * Index into the follow list read on each draw; it defaults to 0, and an index outside the
     * list leaves the follow state null, which selects the plain-icon branches.
     */
    private int busIndex; // 公交所在的index

    /**
     * Icon per node type for the seven types registered in loadBitmaps; draw skips a node when its
     * type has no entry here.
     */
    private Map<Integer, Bitmap> bitmapsByType = new HashMap<Integer, Bitmap>();

    public RouteLineListView(Context context) {
        super(context);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(DisplayUtil.dipToPx(2, AppContextHolder.getAppContext()));
        paint.setStyle(Paint.Style.STROKE);

        // Pixel offset needed by draw and drawConnector. Every constructor repeats this same
        // setup, so a change to it must be made in all three.
        lineOffset = DisplayUtil.dipToPx(LINE_OFFSET_DP, AppContextHolder.getAppContext());

        loadBitmaps();
    }

    public RouteLineListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(DisplayUtil.dipToPx(2, AppContextHolder.getAppContext()));
        paint.setStyle(Paint.Style.STROKE);

        lineOffset = DisplayUtil.dipToPx(LINE_OFFSET_DP, AppContextHolder.getAppContext());

        loadBitmaps();
    }

    public RouteLineListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(DisplayUtil.dipToPx(2, AppContextHolder.getAppContext()));
        paint.setStyle(Paint.Style.STROKE);

        lineOffset = DisplayUtil.dipToPx(LINE_OFFSET_DP, AppContextHolder.getAppContext());

        loadBitmaps();
    }

    /**
     * Decodes every icon from resources and registers the per-type ones in bitmapsByType. Each
     * drawable must be a BitmapDrawable or the cast throws. The dash, stop-line and location
     * bitmaps stay out of the map because draw picks them by position and follow state, not by
     * node type.
     */
    private void loadBitmaps() {
        startPointBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.nav_route_result_start_point)).getBitmap();
        bitmapsByType.put(TYPE_START_POINT, startPointBitmap);

        endPointBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.nav_route_result_end_point)).getBitmap();
        bitmapsByType.put(TYPE_END_POINT, endPointBitmap);

        busBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.route_detail_bus)).getBitmap();
        bitmapsByType.put(TYPE_BUS, busBitmap);

        walkBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.route_detail_walk)).getBitmap();
        bitmapsByType.put(TYPE_WALK, walkBitmap);

        coachBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.route_detail_coach)).getBitmap();
        bitmapsByType.put(TYPE_COACH, coachBitmap);

        carBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.route_detail_car)).getBitmap();
        bitmapsByType.put(TYPE_CAR, carBitmap);

        busNodeBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.detail_bus_node)).getBitmap();
        bitmapsByType.put(TYPE_BUS_NODE, busNodeBitmap);

        dashLineBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.dash_line)).getBitmap();
        dashLineHeight = dashLineBitmap.getHeight();

        locationBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.bus_details_location_icon)).getBitmap();
        busStopLineBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.bus_stop_line)).getBitmap();
    }

    /**
     * Instance field initializers run before constructor bodies whatever their position in the
     * class, so this Paint already exists when the constructors configure it.
     */
    Paint paint = new Paint();

    /**
     * Overrides draw rather than onDraw. The icons are computed from the live positions of the
     * attached rows on every frame, so they follow scrolling without any extra bookkeeping.
     */
    @Override
    public void draw(Canvas canvas) {
        // Drawing the rows first lets the route icons and connectors land on top of the row
        // contents.
        super.draw(canvas);
        // The follow list is fetched again on every draw, so changes to it show up on the next
        // frame without any call into this view.
        List<HashMap<String, Object>> searchFollowData = RouteSearchManager.getInstance().getSearchFollowList();
        HashMap<String, Object> disMap = null;
        if (RouteSearchUtils2.isValidIndex(searchFollowData, busIndex)) {
            disMap = searchFollowData.get(busIndex);
        }

        // Only attached children are walked, so rows scrolled out of view draw nothing and row
        // positions come from getTop and getBottom of the visible rows.
        int count = this.getChildCount();

        // Running state shared across rows: the y where the previous icon ended and that icon's
        // type. Together they give each new icon the start and style of its connector. Both start
        // at 0, so a connector drawn for the first icon would begin at the top of the list.
        int lastStationsBottom = 0;
        int lastStationsType = 0;

        for (int i = 0; i < count; i++) {
            // Every row must be a ViewGroup; the cast throws otherwise.
            ViewGroup item = (ViewGroup) this.getChildAt(i);
            for (int j = 0; j < item.getChildCount(); j++) {
                View child = item.getChildAt(j);
                if (child.getTag() != null) {
                    // A child tagged "bus_type" must be a ViewGroup holding a line header and its
                    // stop lists.
                    if (child.getTag() instanceof String && "bus_type".equals(child.getTag())) {
                        ViewGroup layout = (ViewGroup) child;
                        for (int k = 0; k < layout.getChildCount(); k++) {
                            View layoutChild = layout.getChildAt(k);
                            // LinearLayout children are stop lists, whose own children are the
                            // individual stops; other tagged children are the bus or coach header
                            // handled in the else branch.
                            if (layoutChild instanceof LinearLayout) {
                                if (layoutChild.getTag() != null && layoutChild.getTag() instanceof BusRouteNode) {
                                    BusRouteNode otherTag = (BusRouteNode) layoutChild.getTag();
                                    if (otherTag.type == TYPE_BUS_NODE) {
                                        // x that centers the stop icon in the bus icon column;
                                        // with lineOffset 45, a bus icon 60 wide and a stop icon
                                        // 20 wide, it is 45 + 20 = 65.
                                        int mLeftPanCenterX_follow = lineOffset + (busBitmap.getWidth() - busNodeBitmap.getWidth()) / 2;
                                        // Without follow state, each stop of an expanded stop list
                                        // gets a stop icon; a collapsed list draws nothing.
                                        if (disMap == null || disMap.isEmpty()) {
                                            if (layoutChild.getVisibility() == View.VISIBLE) {
                                                ViewGroup afterStations = (ViewGroup) layoutChild;
                                                // Base y for the stops, taken from the row's top and
                                                // the stop list's top; each stop's own top is added
                                                // to it below.
                                                int top = item.getTop() + afterStations.getTop();
                                                for (int l = 0; l < afterStations.getChildCount(); l++) {
                                                    View stationChild = afterStations.getChildAt(l);
                                                    Bitmap bitmap = bitmapsByType.get(otherTag.type);
                                                    if (bitmap != null) {
                                                        // Centers the icon on the stop: for a stop 60 high
                                                        // and an icon 20 high, end is 20 below the stop's
                                                        // top, and lastStationsBottom becomes 40 below it,
                                                        // which is the icon's bottom edge.
                                                        int end = top + stationChild.getTop() + (stationChild.getHeight() - busNodeBitmap.getHeight()) / 2;
                                                        // 先绘制到上一个节点的连接线，再绘制当前节点图标
                                                        drawConnector(lastStationsBottom, end, lastStationsType, canvas);
                                                        canvas.drawBitmap(bitmap, mLeftPanCenterX_follow, end, null);
                                                        lastStationsBottom = top + stationChild.getBottom() - (stationChild.getHeight() - busNodeBitmap.getHeight()) / 2;
                                                        lastStationsType = otherTag.type;
                                                    }
                                                }

                                            }
                                        } else {
                                            // A follow-state map without an item index draws
                                            // nothing for this stop list.
                                            if (disMap.containsKey(ITEM_INDEX_KEY)) {
                                                // The stored value must be an Integer, or this
                                                // unboxing cast throws.
                                                int itemIndex = (Integer) disMap.get(ITEM_INDEX_KEY);
                                                if (itemIndex == i) { // 当前的为当前item对应的线路节点
                                                    if (disMap.containsKey(otherTag.name)) { // 当前线路节点对应当前项目的站点在执行才有效
                                                        if (layoutChild.getVisibility() == View.VISIBLE) {
                                                            // The value under the node's name is the position of
                                                            // the current stop inside this stop list; that stop
                                                            // gets the location marker and every other stop the
                                                            // ordinary stop icon.
                                                            int index = (Integer) disMap.get(otherTag.name);
                                                            // 检查路线跟随状态信息 如果查找到当前站点则显示当前站点，绘制公交站位置
                                                            ViewGroup afterStations = (ViewGroup) layoutChild;
                                                            int top = item.getTop() + afterStations.getTop();
                                                            for (int l = 0; l < afterStations.getChildCount(); l++) {
                                                                View stationChild = afterStations.getChildAt(l);
                                                                if (index == l) {
                                                                    if (locationBitmap != null) {
                                                                        // Centered the same way as a stop icon but using the
                                                                        // marker's own height, so a marker of a different
                                                                        // size still sits centered on the stop.
                                                                        int end = top + stationChild.getTop() + (stationChild.getHeight() - locationBitmap.getHeight()) / 2;
                                                                        drawConnector(lastStationsBottom, end, lastStationsType, canvas);
                                                                        // The marker's x centers it in the bus column using
                                                                        // the marker's width, not the stop icon's.
                                                                        canvas.drawBitmap(locationBitmap, lineOffset + (busBitmap.getWidth() - locationBitmap.getWidth()) / 2, end, null);
                                                                        lastStationsBottom = top + stationChild.getBottom() - (stationChild.getHeight() - locationBitmap.getHeight()) / 2;
                                                                        lastStationsType = otherTag.type;
                                                                    }
                                                                } else {
                                                                    Bitmap bitmap = bitmapsByType.get(otherTag.type);
                                                                    if (bitmap != null) {
                                                                        int end = top + stationChild.getTop() + (stationChild.getHeight() - busNodeBitmap.getHeight()) / 2;
                                                                        drawConnector(lastStationsBottom, end, lastStationsType, canvas);
                                                                        canvas.drawBitmap(bitmap, mLeftPanCenterX_follow, end, null);
                                                                        lastStationsBottom = top + stationChild.getBottom() - (stationChild.getHeight() - busNodeBitmap.getHeight()) / 2;
                                                                        lastStationsType = otherTag.type;
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            // On the current row with the stop list collapsed,
                                                            // the marker is drawn once, centered on the whole
                                                            // row, because no stops are visible.
                                                            if (locationBitmap != null) {
                                                                int end = (item.getTop() + item.getBottom()) / 2 - locationBitmap.getHeight() / 2;
                                                                drawConnector(lastStationsBottom, end, lastStationsType, canvas);
                                                                canvas.drawBitmap(locationBitmap, lineOffset + (busBitmap.getWidth() - locationBitmap.getWidth()) / 2, end, null);
                                                                lastStationsBottom = (item.getTop() + item.getBottom()) / 2 + locationBitmap.getHeight() / 2;
                                                                lastStationsType = otherTag.type;
                                                            }
                                                        }
                                                    } else {
                                                        // On the current row, a stop list whose node name is
                                                        // not in the follow state draws ordinary stop icons.
                                                        if (layoutChild.getVisibility() == View.VISIBLE) {
                                                            ViewGroup afterStations = (ViewGroup) layoutChild;
                                                            int top = item.getTop() + afterStations.getTop();
                                                            for (int l = 0; l < afterStations.getChildCount(); l++) {
                                                                View stationChild = afterStations.getChildAt(l);
                                                                int end = top + stationChild.getTop() + (stationChild.getHeight() - busNodeBitmap.getHeight()) / 2;
                                                                drawConnector(lastStationsBottom, end, lastStationsType, canvas);
                                                                Bitmap bitmap = bitmapsByType.get(otherTag.type);
                                                                if (bitmap != null) {
                                                                    canvas.drawBitmap(bitmap, mLeftPanCenterX_follow, end, null);
                                                                    lastStationsBottom = top + stationChild.getBottom() - (stationChild.getHeight() - busNodeBitmap.getHeight()) / 2;
                                                                    lastStationsType = otherTag.type;
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else { // 如果为其他项目的为其他项目站点
                                                    // Rows other than the current one draw ordinary stop
                                                    // icons whenever their stop list is visible.
                                                    if (layoutChild.getVisibility() == View.VISIBLE) {
                                                        ViewGroup afterStations = (ViewGroup) layoutChild;
                                                        int top = item.getTop() + afterStations.getTop();
                                                        for (int l = 0; l < afterStations.getChildCount(); l++) {
                                                            View stationChild = afterStations.getChildAt(l);
                                                            Bitmap bitmap = bitmapsByType.get(otherTag.type);
                                                            if (bitmap != null) {
                                                                int end = top + stationChild.getTop() + (stationChild.getHeight() - busNodeBitmap.getHeight()) / 2;
                                                                drawConnector(lastStationsBottom, end, lastStationsType, canvas);
                                                                canvas.drawBitmap(bitmap, mLeftPanCenterX_follow, end, null);
                                                                lastStationsBottom = top + stationChild.getBottom() - (stationChild.getHeight() - busNodeBitmap.getHeight()) / 2;
                                                                lastStationsType = otherTag.type;
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Header of a bus or coach line. Its icon is drawn at lineOffset,
                                // flush with the column's left edge, and its top lines up with the
                                // header's top.
                                if (layoutChild.getTag() != null && layoutChild.getTag() instanceof BusRouteNode) {
                                    BusRouteNode otherTag = (BusRouteNode) layoutChild.getTag();
                                    if (otherTag.type == TYPE_BUS || otherTag.type == TYPE_COACH) {
                                        if (disMap == null || disMap.isEmpty()) {
                                            Bitmap bitmap = bitmapsByType.get(otherTag.type);
                                            if (bitmap != null) {
                                                // Icon top: the row's top plus the bus_type layout's
                                                // top plus the header's top inside that layout.
                                                int end = item.getTop() + layout.getTop() + layoutChild.getTop();
                                                drawConnector(lastStationsBottom, end, lastStationsType, canvas);
                                                canvas.drawBitmap(bitmap, lineOffset, end, null);
                                                // The connector start is the header's bottom less
                                                // half the space it has beyond the bus icon's
                                                // height; with the header at 0, 80 high and an icon
                                                // 40 high, it is 80 - 20 = 60.
                                                lastStationsBottom = item.getTop() + layout.getTop() + layoutChild.getBottom() - (layoutChild.getHeight() - busBitmap.getHeight()) / 2;
                                                lastStationsType = otherTag.type;
                                            }
                                        } else {
                                            // As with stop lists, follow state without an item
                                            // index leaves the header undrawn.
                                            if (disMap.containsKey(ITEM_INDEX_KEY)) {
                                                int itemIndex = (Integer) disMap.get(ITEM_INDEX_KEY);
                                                if (itemIndex == i) {
                                                    // A header named in the follow state on the current
                                                    // row gets the location marker, centered in the bus
                                                    // column, instead of the bus or coach icon.
                                                    if (disMap.containsKey(otherTag.name)) {
                                                        if (locationBitmap != null) {
                                                            int end = item.getTop() + layout.getTop() + layoutChild.getTop();
                                                            drawConnector(lastStationsBottom, end, lastStationsType, canvas);
                                                            canvas.drawBitmap(locationBitmap, lineOffset + (busBitmap.getWidth() - locationBitmap.getWidth()) / 2, end, null);
                                                            lastStationsBottom = item.getTop() + layout.getTop() + layoutChild.getBottom() - (layoutChild.getHeight() - locationBitmap.getHeight()) / 2;
                                                            lastStationsType = otherTag.type;
                                                        }
                                                    } else {
                                                        Bitmap bitmap = bitmapsByType.get(otherTag.type);
                                                        if (bitmap != null) {
                                                            int end = item.getTop() + layout.getTop() + layoutChild.getTop();
                                                            drawConnector(lastStationsBottom, end, lastStationsType, canvas);
                                                            canvas.drawBitmap(bitmap, lineOffset, end, null);
                                                            lastStationsBottom = item.getTop() + layout.getTop() + layoutChild.getBottom() - (layoutChild.getHeight() - busBitmap.getHeight()) / 2;
                                                            lastStationsType = otherTag.type;
                                                        }
                                                    }
                                                } else {
                                                    Bitmap bitmap = bitmapsByType.get(otherTag.type);
                                                    if (bitmap != null) {
                                                        int end = item.getTop() + layout.getTop() + layoutChild.getTop();
                                                        drawConnector(lastStationsBottom, end, lastStationsType, canvas);
                                                        canvas.drawBitmap(bitmap, lineOffset, end, null);
                                                        lastStationsBottom = item.getTop() + layout.getTop() + layoutChild.getBottom() - (layoutChild.getHeight() - busBitmap.getHeight()) / 2;
                                                        lastStationsType = otherTag.type;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (child.getTag() instanceof BusRouteNode) {
                        // Start and end points are tagged directly on a row child, outside any
                        // bus_type layout.
                        BusRouteNode otherTag = (BusRouteNode) child.getTag();
                        if (otherTag.type == TYPE_START_POINT || otherTag.type == TYPE_END_POINT) {
                            if (disMap == null || disMap.isEmpty()) {
                                Bitmap bitmap = bitmapsByType.get(otherTag.type);
                                if (bitmap != null) {
                                    // Centers the icon on the row: for a row spanning 200 to 300
                                    // and an icon 40 high, end is 250 - 20 = 230, and the next
                                    // connector starts at 270. The start icon's size is used for
                                    // end points too.
                                    int end = (item.getTop() + item.getBottom()) / 2 - startPointBitmap.getHeight() / 2;
                                    // Skipped for the first attached row, where lastStationsBottom
                                    // is still 0 and a connector would run from the list's top.
                                    if (i != 0)
                                        drawConnector(lastStationsBottom, end, lastStationsType, canvas);
                                    canvas.drawBitmap(bitmap, lineOffset + (busBitmap.getWidth() - startPointBitmap.getWidth()) / 2, end, null);
                                    lastStationsBottom = (item.getTop() + item.getBottom()) / 2 + startPointBitmap.getHeight() / 2;
                                    lastStationsType = otherTag.type;
                                }
                            } else {
                                if (disMap.containsKey(ITEM_INDEX_KEY)) {
                                    int itemIndex = (Integer) disMap.get(ITEM_INDEX_KEY);
                                    if (itemIndex == i) {
                                        if (disMap.containsKey(otherTag.name)) {
                                            if (locationBitmap != null) {
                                                // The marker's top centers it on the tagged child,
                                                // while lastStationsBottom below uses the row's
                                                // center; the two agree when that child is centered
                                                // in its row.
                                                int end = item.getTop() + child.getTop() + (child.getHeight() - locationBitmap.getHeight()) / 2;
                                                if (i != 0)
                                                    drawConnector(lastStationsBottom, end, lastStationsType, canvas);
                                                canvas.drawBitmap(locationBitmap, lineOffset + (busBitmap.getWidth() - locationBitmap.getWidth()) / 2, end, null);
                                                lastStationsBottom = (item.getTop() + item.getBottom()) / 2 + locationBitmap.getHeight() / 2;
                                                lastStationsType = otherTag.type;
                                            }
                                        } else {
                                            Bitmap bitmap = bitmapsByType.get(otherTag.type);
                                            if (bitmap != null) {
                                                // The same centering written as one division, which
                                                // can differ by one pixel through integer rounding:
                                                // with top+bottom 500 and an icon 41 high, the split
                                                // form gives 230 and this form 229.
                                                int end = (item.getTop() + item.getBottom() - startPointBitmap.getHeight()) / 2;
                                                if (i != 0)
                                                    drawConnector(lastStationsBottom, end, lastStationsType, canvas);
                                                canvas.drawBitmap(bitmap, lineOffset + (busBitmap.getWidth() - startPointBitmap.getWidth()) / 2, end, null);
                                                lastStationsBottom = (item.getTop() + item.getBottom()) / 2 + startPointBitmap.getHeight() / 2;
                                                lastStationsType = otherTag.type;
                                            }
                                        }
                                    } else {
                                        Bitmap bitmap = bitmapsByType.get(otherTag.type);
                                        if (bitmap != null) {
                                            int end = (item.getTop() + item.getBottom() - startPointBitmap.getHeight()) / 2;
                                            if (i != 0)
                                                drawConnector(lastStationsBottom, end, lastStationsType, canvas);
                                            canvas.drawBitmap(bitmap, lineOffset + (busBitmap.getWidth() - startPointBitmap.getWidth()) / 2, end, null);
                                            lastStationsBottom = (item.getTop() + item.getBottom()) / 2 + startPointBitmap.getHeight() / 2;
                                            lastStationsType = otherTag.type;
                                        }
                                    }
                                }
                            }
                        } else if (otherTag.type == TYPE_WALK || otherTag.type == TYPE_CAR) {
                            // Walk and car legs are centered on the row like the end points but
                            // drawn at lineOffset, using the walk icon's height for both types.
                            if (disMap == null || disMap.isEmpty()) {
                                Bitmap bitmap = bitmapsByType.get(otherTag.type);
                                if (bitmap != null) {
                                    int end = (item.getBottom() + item.getTop()) / 2 - walkBitmap.getHeight() / 2;
                                    drawConnector(lastStationsBottom, end, lastStationsType, canvas);
                                    canvas.drawBitmap(bitmap, lineOffset, end, null);
                                    lastStationsBottom = (item.getBottom() + item.getTop()) / 2 + walkBitmap.getHeight() / 2;
                                    lastStationsType = otherTag.type;
                                }
                            } else {
                                if (disMap.containsKey(ITEM_INDEX_KEY)) {
                                    int itemIndex = (Integer) disMap.get(ITEM_INDEX_KEY);
                                    // On the current row, a walk or car leg shows the marker
                                    // without checking the node name, unlike the start, end, stop
                                    // and header branches.
                                    if (itemIndex == i) {
                                        if (locationBitmap != null) {
                                            int end = (item.getBottom() + item.getTop()) / 2 - locationBitmap.getHeight() / 2;
                                            drawConnector(lastStationsBottom, end, lastStationsType, canvas);
                                            canvas.drawBitmap(locationBitmap, lineOffset + (busBitmap.getWidth() - locationBitmap.getWidth()) / 2, end, null);
                                            lastStationsBottom = (item.getBottom() + item.getTop()) / 2 + locationBitmap.getHeight() / 2;
                                            lastStationsType = otherTag.type;
                                        }
                                    } else {
                                        Bitmap bitmap = bitmapsByType.get(otherTag.type);
                                        if (bitmap != null) {
                                            int end = (item.getBottom() + item.getTop()) / 2 - walkBitmap.getHeight() / 2;
                                            drawConnector(lastStationsBottom, end, lastStationsType, canvas);
                                            canvas.drawBitmap(bitmap, lineOffset, end, null);
                                            lastStationsBottom = (item.getBottom() + item.getTop()) / 2 + walkBitmap.getHeight() / 2;
                                            lastStationsType = otherTag.type;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据上一个节点的类型绘制虚线或公交线段连接线
     */
    private void drawConnector(int startY, int endY, int type, Canvas canvas) {
        // Dashed tiles follow walk, car, start and end icons; every other previous type, including
        // the initial 0 before any icon, gets the solid stop-line tile.
        if (type == TYPE_WALK || type == TYPE_CAR || type == TYPE_END_POINT
                || type == TYPE_START_POINT) {
            // Whole tiles fill the gap and the leftover pixels are split evenly, so the tiles sit
            // centered: with a gap of 45 and a tile 10 high, 4 tiles are drawn starting 2 px below
            // startY. Both operands are ints, so the division is already truncated before
            // Math.floor, and a gap of zero or less draws nothing.
            int top = startY + (endY - startY) % dashLineBitmap.getHeight() / 2;
            for (int i = 0; i < Math.floor((endY - startY) / dashLineBitmap.getHeight()); i++) {
                // The tile's x centers it in the bus icon column.
                canvas.drawBitmap(dashLineBitmap, lineOffset + (busBitmap.getWidth() - dashLineBitmap.getWidth()) / 2, top, null);
                top += dashLineBitmap.getHeight();
            }
        } else {
            // Same centering and tiling as above, using the stop-line tile's height.
            int top = startY + (endY - startY) % busStopLineBitmap.getHeight() / 2;
            for (int i = 0; i < Math.floor((endY - startY) / busStopLineBitmap.getHeight()); i++) {
                canvas.drawBitmap(busStopLineBitmap, lineOffset + (busBitmap.getWidth() - busStopLineBitmap.getWidth()) / 2, top, null);
                top += busStopLineBitmap.getHeight();
            }
        }

    }

    /**
     * 设置当前绑定对象记录路线跟随当前的索引
     */
    public void setBusIndex(int busIndex) {
        // Takes effect on the next draw; nothing here requests a redraw.
        this.busIndex = busIndex;
    }
}
