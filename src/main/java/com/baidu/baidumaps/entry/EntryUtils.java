package com.baidu.baidumaps.entry;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers of the entry package: how an outside request (URL, intent, push, shortcut) is parsed,
 * in which mode the resulting page opens, and the intents that bring the user back into the map.
 */
public class EntryUtils {

    /**
     * How the page stack looks after an outside request opened its page (see
     * EntryController.applyMode).
     */
    public enum EntryMode {
        /** Back leads to the home map. */
        MAP_MODE,
        /** The request's page is the only page. */
        CLEAN_MODE,
        /** Like CLEAN_MODE, for requests from the maker's own apps; stays once set. */
        BAIDU_MODE,
        /** The page is opened on top of what the user had. */
        NORMAL_MODE,
        /** On top of what the user had, with the home map below when nothing was open. */
        NORMAL_MAP_MODE
    }

    public static final String KEY_SHORTCUT = "shortcut_key";
    public static final String KEY_LAUNCH_MODE = "launch_mode";

    private static WeakReference<OpenApiController> currentController;

    private EntryUtils() {
    }

    // ---- modes ----

    /** The mode named by the text (its enum name); CLEAN_MODE when missing or unknown. */
    public static EntryMode parseEntryMode(String name) {
        if (!TextUtils.isEmpty(name)) {
            for (EntryMode mode : EntryMode.values()) {
                if (mode.name().equals(name)) {
                    return mode;
                }
            }
        }
        return EntryMode.CLEAN_MODE;
    }

    public static EntryMode getEntryMode(String name) {
        return parseEntryMode(name);
    }

    // ---- the controller of the running entry ----

    public static void setController(OpenApiController controller) {
        currentController = controller == null ? null : new WeakReference<OpenApiController>(controller);
    }

    public static OpenApiController getController() {
        return currentController == null ? null : currentController.get();
    }

    /** A search entry starts: it becomes the current entry. */
    public static void prepareEntry(OpenApiController controller) {
        setController(controller);
    }

    /** The entry hands over to a page that searches by itself; no entry stays current. */
    public static void resetEntry(OpenApiController controller) {
        if (getController() == controller) {
            setController(null);
        }
    }

    /** Class name of the page on top of the stack, or "" without one. */
    public static String getTopPage(OpenApiController controller) {
        HistoryRecord record = TaskManagerFactory.getTaskManager().getLatestRecord();
        if (record == null || record.pageName == null) {
            return "";
        }
        return record.pageName;
    }

    // ---- URLs ----

    public static boolean isValidUri(Uri uri) {
        return uri != null && !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
    }

    /** URL-decodes the text; undecodable text is returned as it is. */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    public static String decodeUrl(String url) {
        return decode(url);
    }

    /** The part after "?" (without a "#" fragment), or "" when there is none. */
    public static String getQuery(String url) {
        if (url == null) {
            return "";
        }
        int q = url.indexOf('?');
        String query = q < 0 ? "" : url.substring(q + 1);
        int hash = query.indexOf('#');
        return hash < 0 ? query : query.substring(0, hash);
    }

    /** The query parameters of a URL (or of a bare query), values decoded. Later keys win. */
    public static Map<String, String> parseParams(String url) {
        return parseParams(url, true);
    }

    public static Map<String, String> parseParams(String url, boolean decodeValues) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        String query = url.indexOf('?') >= 0 || url.indexOf('=') < 0 ? getQuery(url) : url;
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (key.length() == 0) {
                continue;
            }
            params.put(key, decodeValues ? decode(value) : value);
        }
        return params;
    }

    public static Map<String, String> parseUrlParams(String url) {
        return parseParams(url, true);
    }

    /** Query parameters as text extras of a bundle. */
    public static Bundle parseUrlToBundle(String url) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : parseParams(url).entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    /** Query parameters as component parameters. */
    public static ComBaseParams parseComParams(String url) {
        ComBaseParams params = new ComBaseParams();
        for (Map.Entry<String, String> entry : parseParams(url).entrySet()) {
            params.setParameter(entry.getKey(), entry.getValue());
        }
        return params;
    }

    /** The panorama kind a street-view link asks for ("panotype"), or "" without one. */
    public static String parseSource(String url) {
        String type = parseParams(url).get("panotype");
        return type == null ? "" : type;
    }

    /** Query parameters of the URL as a JSON object text ("{}" for none). */
    public static String urlToJson(String url) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : parseParams(url).entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            // keys are non-null texts
        }
        return json.toString();
    }

    /** Trims the URL and gives a scheme-less "//host" link the http scheme. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        String result = url.trim();
        if (result.startsWith("//")) {
            result = "http:" + result;
        }
        return result;
    }

    public static String convertShareUrl(String url) {
        return normalizeUrl(url);
    }

    /**
     * Parses a geo URI ("geo:lat,lng?q=name&z=zoom", or with the point in "q") into "latitude",
     * "longitude", "name" and "zoom".
     */
    public static Map<String, String> parseGeoUri(String uri) {
        Map<String, String> result = new HashMap<String, String>();
        if (TextUtils.isEmpty(uri)) {
            return result;
        }
        String body = uri.startsWith("geo:") ? uri.substring(4) : uri;
        int q = body.indexOf('?');
        String point = q < 0 ? body : body.substring(0, q);
        Map<String, String> params = q < 0 ? new HashMap<String, String>() : parseParams(body.substring(q + 1), true);
        String name = params.get("q");
        if (name != null) {
            // "q=lat,lng(name)" carries the point and the name together.
            int paren = name.indexOf('(');
            if (paren >= 0 && name.endsWith(")")) {
                String qPoint = name.substring(0, paren);
                if (isZeroPoint(point)) {
                    point = qPoint;
                }
                name = name.substring(paren + 1, name.length() - 1);
            }
            result.put("name", name);
        }
        String[] latLng = point.split(",");
        if (latLng.length >= 2) {
            result.put("latitude", latLng[0].trim());
            result.put("longitude", latLng[1].trim());
        }
        if (params.containsKey("z")) {
            result.put("zoom", params.get("z"));
        }
        return result;
    }

    private static boolean isZeroPoint(String point) {
        String[] parts = point.split(",");
        if (parts.length < 2) {
            return true;
        }
        try {
            return Double.parseDouble(parts[0]) == 0 && Double.parseDouble(parts[1]) == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * The message of a notification payload (URL-encoded as a link's parameter carries it): its
     * "content" when the payload is JSON carrying one.
     */
    public static String extractPushContent(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return payload;
        }
        if (!payload.trim().startsWith("{")) {
            payload = decode(payload);
        }
        try {
            JSONObject json = new JSONObject(payload);
            Object content = json.opt("content");
            if (content instanceof JSONObject) {
                return content.toString();
            }
            if (content instanceof String && ((String) content).trim().startsWith("{")) {
                return (String) content;
            }
        } catch (JSONException e) {
            // not JSON: the payload is the message
        }
        return payload;
    }

    // ---- points ----

    /** Current location in map coordinates, (0, 0) without a fix. */
    public static Point getMyLocation() {
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        if (loc == null) {
            return new Point(0, 0);
        }
        return new Point((int) loc.longitude, (int) loc.latitude);
    }

    public static Point getCurrentPoint() {
        return getMyLocation();
    }

    /** The centre of a centre-and-radius search; a negative radius gives no centre. */
    public static Point toPoint(Point location, int radius) {
        if (location == null || radius < 0) {
            return null;
        }
        return new Point(location);
    }

    /** The square bound of the given radius around a centre. */
    public static MapBound buildMapBound(Point center, int radius) {
        int r = Math.max(radius, 0);
        return new MapBound(center.getIntX() - r, center.getIntY() - r, center.getIntX() + r,
                center.getIntY() + r);
    }

    // ---- intents back into the map ----

    /** Intent that brings the map to the front (from notifications and shortcuts). */
    public static Intent createIntent() {
        Context context = AppContextHolder.getAppContext();
        Intent intent = context == null ? new Intent() : new Intent(context, MapsActivity.class);
        if (context != null) {
            intent.setPackage(context.getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /** Intent of a launcher shortcut: the shortcut key and mode travel as extras. */
    public static Intent createIntent(String shortcutKey, EntryMode mode, Bundle extras) {
        Intent intent = createIntent();
        intent.setAction(Intent.ACTION_VIEW);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(KEY_SHORTCUT, shortcutKey);
        intent.putExtra(KEY_LAUNCH_MODE, (mode == null ? EntryMode.NORMAL_MODE : mode).name());
        return intent;
    }

    public static Intent getEntryIntent() {
        return createIntent();
    }

    public static Intent createEntryIntent() {
        return createIntent();
    }

    public static Intent getLaunchIntent() {
        Intent intent = createIntent();
        intent.setAction(Intent.ACTION_VIEW);
        return intent;
    }

}
