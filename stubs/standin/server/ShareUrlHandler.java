// Stand-in for the share-URL services: qt=share (a place by "uid", the map by "center"/"l", a
// route by its start and end, a street view by the posted "url"; with act=read_share the shared
// point kept under "shareId", type 33; a route's long URL is a web address with "origin",
// "destination" and "route_type" 0 car, 1 bus, 2 walk, 3 ride), qt=cs (a point "geo" with its name "t"), qt=shorturl (a
// given "url") and qt=longurl (the long URL kept under the short one "url", type 508). Each long
// URL is kept in memory under a short URL made here, answered as {"url", "result_type"}.
package standin.server;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ShareUrlHandler implements MapServer.Handler {
    static final String SHORT_PREFIX = "http://j.map.baidu.com/";
    static final String ROUTE_PAGE = "http://map.baidu.com/mobile/route";
    private static final Map<String, String> LONG_BY_SHORT = new ConcurrentHashMap<String, String>();
    private static final Map<String, JSONObject> SHARED_POINTS = new ConcurrentHashMap<String, JSONObject>();
    private static final AtomicInteger NEXT = new AtomicInteger(1);

    @Override
    public Answer handle(Request r) throws Exception {
        String qt = r.param("qt");
        if ("longurl".equals(qt)) {
            String longUrl = LONG_BY_SHORT.get(r.param("url"));
            return longUrl == null ? Answer.status(404) : Answer.json(new JSONObject().put("url", longUrl).put("result_type", 508));
        }
        if ("read_share".equals(r.param("act"))) {
            JSONObject point = SHARED_POINTS.get(r.param("shareId"));
            return point == null ? Answer.status(404) : Answer.json(new JSONObject(point.toString()).put("result_type", 33));
        }
        String longUrl;
        if ("shorturl".equals(qt) || !r.param("url").isEmpty()) {
            longUrl = r.param("url");
        } else if ("cs".equals(qt)) {
            double[] xy = Places.point(r.param("geo"));
            if (xy == null) {
                return Answer.status(400);
            }
            String id = "p" + NEXT.getAndIncrement();
            SHARED_POINTS.put(id, new JSONObject().put("name", r.param("t")).put("addr", r.param("cnt"))
                    .put("location", new JSONObject().put("x", xy[0]).put("y", xy[1])));
            longUrl = "baidumap://map/share?poiShareId=" + id;
        } else if (!r.param("uid").isEmpty()) {
            longUrl = "baidumap://map/place/detail?uid=" + enc(r.param("uid"));
        } else if (!r.param("center").isEmpty()) {
            String[] xy = r.param("center").split(",");
            if (xy.length < 2) {
                return Answer.status(400);
            }
            // The map centre comes as mercator "x,y"; the show URL takes mercator as "y,x".
            longUrl = "baidumap://map/show?center=" + enc(xy[1] + "," + xy[0]) + "&coord_type=bd09mc&zoom=" + enc(r.param("l"));
        } else if (!r.param("type").isEmpty()) {
            double[] from = Places.point(r.param("sn"));
            double[] to = Places.point(r.param("en"));
            if (from == null || to == null) {
                return Answer.status(400);
            }
            // The plan's kind: bus by its type; a "car" share names its result by "index" (9 walk, 25 ride).
            int index = r.intParam("index", 0);
            int routeType = "bus".equals(r.param("type")) ? 1 : index == 9 ? 2 : index == 25 ? 3 : 0;
            JSONObject city = Places.city(r.param("c"));
            // The long URL names its points as the open API does: mercator "y,x" with the name.
            longUrl = ROUTE_PAGE + "?route_type=" + routeType + "&coord_type=bd09mc"
                    + "&origin=" + enc("latlng:" + (long) from[1] + "," + (long) from[0] + "|name:" + r.param("sname"))
                    + "&destination=" + enc("latlng:" + (long) to[1] + "," + (long) to[0] + "|name:" + r.param("ename"))
                    + (city == null ? "" : "&region=" + enc(city.optString("name")));
        } else {
            return Answer.status(400);
        }
        if (longUrl.isEmpty()) {
            return Answer.status(400);
        }
        String shortUrl = SHORT_PREFIX + Integer.toString(0x10000 + NEXT.getAndIncrement(), 36);
        LONG_BY_SHORT.put(shortUrl, longUrl);
        return Answer.json(new JSONObject().put("url", shortUrl).put("result_type", 500));
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
