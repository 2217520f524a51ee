package com.baidu.mapframework.common.search;

import android.text.TextUtils;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;

/**
 * Reads how a place search result wants to be shown (list or detail, list panel position) and the
 * map bound it covers. The server's display attribute "dispattr": 1 list up, 2 list in the middle,
 * 3 list down, 4 detail page.
 */
public class SearchUtil {
    public static final int DISP_LIST_TOP = 1;
    public static final int DISP_LIST_MID = 2;
    public static final int DISP_LIST_BOTTOM = 3;
    public static final int DISP_DETAIL = 4;

    /**
     * A map level and centre for a bound.
     */
    public static class BoundResult {
        public float level;
        public double centerX;
        public double centerY;
    }

    private SearchUtil() {
    }

    /**
     * The display attribute of result (1-4), 0 when it gives none.
     */
    public static int shouldJump2Where(PoiResult result) {
        if (result == null || !result.hasOption()) {
            return 0;
        }
        return result.getOption().getDispAttr();
    }

    /**
     * True when result is shown as a list.
     */
    public static boolean shouldJump2List(PoiResult result) {
        int disp = shouldJump2Where(result);
        if (disp >= DISP_LIST_TOP && disp <= DISP_LIST_BOTTOM) {
            return true;
        }
        return disp != DISP_DETAIL && result != null && result.getContentsCount() != 1;
    }

    /**
     * True when the first place of result is an accurate match.
     */
    public static boolean checkAccFlag(PoiResult result) {
        return result != null && result.getContentsCount() > 0 && result.getContents(0).getAccFlag() == 1;
    }

    /**
     * Where the list panel starts for a display attribute.
     */
    public static PageScrollStatus getListPageStatus(int dispAttr) {
        switch (dispAttr) {
            case DISP_LIST_TOP:
                return PageScrollStatus.TOP;
            case DISP_LIST_BOTTOM:
                return PageScrollStatus.BOTTOM;
            default:
                return PageScrollStatus.MID;
        }
    }

    /**
     * The list type (see getListPageType) the display attribute starts in.
     */
    public static int getListPageMode(int dispAttr) {
        return getListPageType(getListPageStatus(dispAttr));
    }

    /**
     * The list type logged for a panel position: 2 up, 1 middle, 0 down.
     */
    public static int getListPageType(PageScrollStatus status) {
        if (status == null || status == PageScrollStatus.NULL) {
            return PageScrollStatus.MID.getScrollStatus();
        }
        return status.getScrollStatus();
    }

    /**
     * The four numbers of a bound text "left,bottom;right,top" (any of ',' ';' '|' between them),
     * or null.
     */
    public static String[] parseResBound(String bound) {
        if (TextUtils.isEmpty(bound)) {
            return null;
        }
        String[] parts = bound.trim().replace('(', ' ').replace(')', ' ').split("[,;|]");
        return parts.length == 4 ? parts : null;
    }

    private static MapBound toMapBound(String text) {
        String[] parts = parseResBound(text);
        if (parts == null) {
            return null;
        }
        try {
            return new MapBound(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The bound the server gives for result (the accurate-match bound when accFlag), or null.
     */
    public static MapBound getPoiResultBound(PoiResult result, boolean accFlag) {
        if (result == null || !result.hasOption()) {
            return null;
        }
        PoiResult.Option option = result.getOption();
        MapBound bound = accFlag && option.hasResBoundAcc() ? toMapBound(option.getResBoundAcc()) : null;
        if (bound == null && option.hasResBound()) {
            bound = toMapBound(option.getResBound());
        }
        return bound;
    }

    public static MapBound getPoiResultBound(PoiResult result, boolean accFlag, PageScrollStatus status) {
        return getPoiResultBound(result, accFlag);
    }

    /**
     * Level and centre that fit the server bound of result into width x height pixels; all 0
     * when there is no bound.
     */
    public static BoundResult getServerBoundLevel(PoiResult result, boolean accFlag, int width, int height) {
        BoundResult boundResult = new BoundResult();
        MapBound bound = getPoiResultBound(result, accFlag);
        if (bound == null || width <= 0 || height <= 0) {
            return boundResult;
        }
        boundResult.level = MapInfoProvider.getMapInfo().getZoomToBound(bound, width, height);
        boundResult.centerX = (bound.leftBottomPt.getDoubleX() + bound.rightTopPt.getDoubleX()) / 2;
        boundResult.centerY = (bound.leftBottomPt.getDoubleY() + bound.rightTopPt.getDoubleY()) / 2;
        return boundResult;
    }

    public static BoundResult getServerBoundLevel(PoiResult result, boolean accFlag, int width, int height,
                                                  PageScrollStatus status) {
        return getServerBoundLevel(result, accFlag, width, height);
    }

    /**
     * The visible map area of status as {left, bottom, right, top}, for a background place search.
     */
    public static String[] getPoiBkgUrl(MapStatus status) {
        if (status == null || status.geoRound == null) {
            return null;
        }
        MapStatus.GeoBound round = status.geoRound;
        return new String[]{String.valueOf(round.left), String.valueOf(round.bottom),
                String.valueOf(round.right), String.valueOf(round.top)};
    }
}
