package com.baidu.baidumaps.entry.parse.newopenapi;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.event.traffic.TrafficShowEvent;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.platform.comapi.util.BMEventBus;

/**
 * Parsing of the open-API URL values: points ("lat,lng", or "latlng:lat,lng|name:text"), bounds
 * ("lat,lng,lat,lng"), coordinate types, numbers, and the command name of the URL.
 * Points are returned in map (Mercator) coordinates; "bd09mc" values already are.
 */
public class ApiUtils {
    public static final String COORD_BD09LL = "bd09ll";
    public static final String COORD_BD09MC = "bd09mc";
    public static final String COORD_GCJ02 = "gcj02";
    public static final String COORD_WGS84 = "wgs84";

    private static String lastTraffic;

    private ApiUtils() {
    }

    /** A point with the name that came with it. */
    public static class CompositePoint {
        public Point point;
        public String name;
        public String text;
        /** The name a route node built from this point carries (the same text as name). */
        public String type;
    }

    // ---- text and numbers ----

    public static String optString(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String defaultIfEmpty(String value, String defaultValue) {
        return optString(value, defaultValue);
    }

    public static String decodeParam(String value) {
        return EntryUtils.decode(value);
    }

    public static double parseDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double parseNumber(String value) {
        return parseDouble(value);
    }

    public static String parseRegion(String region) {
        return region == null ? "" : region.trim();
    }

    // ---- coordinate types ----

    /** One of bd09ll, bd09mc, gcj02, wgs84; anything else counts as bd09ll. */
    public static String parseCoordType(String coordType) {
        if (coordType == null) {
            return COORD_BD09LL;
        }
        String type = coordType.trim().toLowerCase();
        if (COORD_BD09MC.equals(type) || COORD_GCJ02.equals(type) || COORD_WGS84.equals(type)) {
            return type;
        }
        if ("gcj02ll".equals(type)) {
            return COORD_GCJ02;
        }
        if ("wgs84ll".equals(type)) {
            return COORD_WGS84;
        }
        return COORD_BD09LL;
    }

    public static String normalizeCoordType(String coordType) {
        return parseCoordType(coordType);
    }

    // ---- points and bounds ----

    /** "lat,lng" in the given coordinate type as a map point; (0, 0) when it does not parse. */
    public static Point parsePoint(String value, String coordType) {
        if (TextUtils.isEmpty(value)) {
            return new Point(0, 0);
        }
        String[] parts = value.split(",");
        if (parts.length < 2) {
            return new Point(0, 0);
        }
        try {
            double first = Double.parseDouble(parts[0].trim());
            double second = Double.parseDouble(parts[1].trim());
            return toMapPoint(first, second, parseCoordType(coordType));
        } catch (NumberFormatException e) {
            return new Point(0, 0);
        }
    }

    private static Point toMapPoint(double latOrY, double lngOrX, String coordType) {
        if (COORD_BD09MC.equals(coordType)) {
            // Mercator values are given as "y,x" like latitude before longitude.
            return new Point(lngOrX, latOrY);
        }
        if (Math.abs(latOrY) > 90 || Math.abs(lngOrX) > 180) {
            return new Point(0, 0);
        }
        GeoPoint mc = MapUtils.ll2mc(new GeoPoint(latOrY, lngOrX));
        return new Point(mc.getLongitude(), mc.getLatitude());
    }

    /**
     * Parses "pointKey:lat,lng|nameKey:text"; a bare "lat,lng" is a point without name, and any
     * other text is a name without point.
     */
    public static CompositePoint parseCompositePoint(String value, String coordType, String pointKey,
                                                     String nameKey) {
        CompositePoint result = new CompositePoint();
        result.point = new Point(0, 0);
        if (TextUtils.isEmpty(value)) {
            return result;
        }
        String pointText = null;
        String nameText = null;
        if (value.contains(pointKey + ":") || value.contains(nameKey + ":")) {
            for (String part : value.split("\\|")) {
                if (part.startsWith(pointKey + ":")) {
                    pointText = part.substring(pointKey.length() + 1);
                } else if (part.startsWith(nameKey + ":")) {
                    nameText = part.substring(nameKey.length() + 1);
                }
            }
        } else if (isValidPoint(parsePoint(value, coordType))) {
            pointText = value;
        } else {
            nameText = value;
        }
        if (pointText != null) {
            result.point = parsePoint(pointText, coordType);
        }
        result.name = nameText;
        result.text = nameText;
        result.type = nameText;
        return result;
    }

    public static CompositePoint buildCompositePoint(String value, String coordType, String pointKey,
                                                     String nameKey) {
        return parseCompositePoint(value, coordType, pointKey, nameKey);
    }

    /** "lat1,lng1,lat2,lng2" as a map bound; null when it does not parse. */
    public static MapBound parseBounds(String value, String coordType) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length < 4) {
            return null;
        }
        Point a = parsePoint(parts[0] + "," + parts[1], coordType);
        Point b = parsePoint(parts[2] + "," + parts[3], coordType);
        if (!isValidPoint(a) || !isValidPoint(b)) {
            return null;
        }
        return new MapBound(Math.min(a.getIntX(), b.getIntX()), Math.min(a.getIntY(), b.getIntY()),
                Math.max(a.getIntX(), b.getIntX()), Math.max(a.getIntY(), b.getIntY()));
    }

    public static boolean isEmptyPoint(Point point) {
        return point == null || (point.getIntX() == 0 && point.getIntY() == 0);
    }

    public static boolean isValidPoint(Point point) {
        return !isEmptyPoint(point);
    }

    public static boolean isValidEndPoint(Point point) {
        return isValidPoint(point);
    }

    /** A point that is set, or a text that is not empty. */
    public static boolean isValidParam(Object value) {
        if (value instanceof Point) {
            return isValidPoint((Point) value);
        }
        if (value instanceof CharSequence) {
            return !TextUtils.isEmpty((CharSequence) value);
        }
        return value != null;
    }

    public static boolean isValidBound(MapBound bound) {
        return bound != null && isValidPoint(bound.leftBottomPt) && isValidPoint(bound.rightTopPt)
                && bound.rightTopPt.getIntX() > bound.leftBottomPt.getIntX()
                && bound.rightTopPt.getIntY() > bound.leftBottomPt.getIntY();
    }

    // ---- the URL itself ----

    /** The command of "baidumap://map/direction?..." is "direction", of ".../place/search?..." "place/search". */
    public static String getCommandName(String url) {
        String path = getPath(url);
        if (TextUtils.isEmpty(path) || "/".equals(path)) {
            // baidumap://map?... names the plain map command "?"
            return url != null && url.indexOf('?') >= 0 ? "?" : "";
        }
        String name = path.startsWith("/") ? path.substring(1) : path;
        return name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
    }

    /** The path of the URL, e.g. "/direction"; "" when there is none. */
    public static String getPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String path = Uri.parse(url).getPath();
            return path == null ? "" : path;
        } catch (RuntimeException e) {
            return "";
        }
    }

    // ---- map state asked for by the URL ----

    /** "on" (or "1", "true") shows the traffic layer, "off" hides it, anything else leaves it. */
    public static void setTraffic(String traffic) {
        if (TextUtils.isEmpty(traffic)) {
            return;
        }
        if ("on".equalsIgnoreCase(traffic) || "1".equals(traffic) || "true".equalsIgnoreCase(traffic)) {
            BMEventBus.getInstance().postSticky(new TrafficShowEvent(true));
        } else if ("off".equalsIgnoreCase(traffic) || "0".equals(traffic) || "false".equalsIgnoreCase(traffic)) {
            BMEventBus.getInstance().postSticky(new TrafficShowEvent(false));
        }
    }

    /** Keeps the traffic text a marker URL carried, for the page that shows it. */
    public static void recordTraffic(String traffic) {
        lastTraffic = traffic;
    }

    public static String getLastTraffic() {
        return lastTraffic;
    }

    /** Sets the map level (3 to 21); other values leave the map as it is. */
    public static void applyZoom(int zoom) {
        if (zoom < 3 || zoom > 21) {
            return;
        }
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        if (mapView == null || mapInfo == null) {
            return;
        }
        MapStatus status = mapInfo.getMapStatus();
        status.level = zoom;
        mapView.animateTo(status, 0);
    }

    /**
     * Route search parameters from a shared route link: "origin" and "destination" (points or
     * names, see {@link #parseCompositePoint}), "region", "coord_type" and "zoom".
     */
    public static CommonSearchParam createRouteSearchParam(Bundle bundle) {
        CommonSearchParam param = new CommonSearchParam();
        if (bundle == null) {
            return param;
        }
        String coordType = parseCoordType(bundle.getString("coord_type"));
        param.mCurrentCityName = optString(bundle.getString("region"), "");
        int zoom = (int) parseNumber(bundle.getString("zoom"));
        if (zoom > 0) {
            param.mMapLevel = zoom;
        }
        if (param.mStartNode == null) {
            param.mStartNode = new CommonSearchNode();
        }
        if (param.mEndNode == null) {
            param.mEndNode = new CommonSearchNode();
        }
        fillNode(param.mStartNode, bundle.getString("origin"), coordType, "起点");
        fillNode(param.mEndNode, bundle.getString("destination"), coordType, "终点");
        param.mStartNode.cityName = optString(bundle.getString("origin_region"), param.mCurrentCityName);
        param.mEndNode.cityName = optString(bundle.getString("destination_region"), param.mCurrentCityName);
        return param;
    }

    private static void fillNode(CommonSearchNode node, String value, String coordType, String defaultName) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        CompositePoint cPoint = parseCompositePoint(value, coordType, "latlng", "name");
        if (isValidPoint(cPoint.point)) {
            node.keyword = optString(cPoint.text, defaultName);
            node.pt = cPoint.point;
            node.type = 1;
        } else {
            node.keyword = optString(cPoint.text, value);
            node.type = 2;
        }
    }
}
