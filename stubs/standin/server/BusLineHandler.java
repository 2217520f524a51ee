// Stand-in for the bus line detail service (qt=bsl on /busline-detail-search): the line of the
// transit data with the uid asked ("<uid>_r": the same line the other way), its path and
// stations, its paired line, and in a city with realtime bus (places.json "rtbus") the next three
// buses at each station, computed from the line's timetable (first and last departure, headway,
// speed along the path) at the request's time "t"; the station nearest to "pos" (pb Bsl).
package standin.server;

import com.baidu.entity.pb.Bsl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;

public final class BusLineHandler implements MapServer.Handler {
    static final String BACK = "_r";

    @Override
    public Answer handle(Request r) throws Exception {
        String uid = String.valueOf(r.param("uid"));
        boolean back = uid.endsWith(BACK);
        JSONObject line = line(back ? uid.substring(0, uid.length() - BACK.length()) : uid);
        if (line == null) {
            return Answer.status(404);
        }
        JSONArray stations = stations(line, back);
        String first = stations.optJSONObject(0).optString("name");
        String last = stations.optJSONObject(stations.length() - 1).optString("name");
        boolean rtbus = rtbusCity(line.optInt("city"));
        long t = r.param("t") == null ? System.currentTimeMillis() : Long.parseLong(r.param("t"));
        LocalTime now = Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).toLocalTime();
        int minute = now.getHour() * 60 + now.getMinute();

        Bsl.Details details = new Bsl.Details().setUid(uid)
                .setName(line.optString("name") + "(" + first + "-" + last + ")")
                .setLineDirection(first + "-" + last).setStarttime(line.optString("first"))
                .setEndtime(line.optString("last")).setKindtype(0)
                .setMaxprice("subway".equals(line.optString("kind")) ? 400 : 200)
                .setRtbusUpdateInterval(30).setNearestStationIdx(nearest(stations, r.param("pos")))
                .setPairLine(new Bsl.Details.PairLine().setUid(back ? line.optString("uid") : line.optString("uid") + BACK)
                        .setName(line.optString("name") + "(" + last + "-" + first + ")").setDirection(last + "-" + first)
                        .setStartTime(line.optString("first")).setEndTime(line.optString("last")));
        int[] bound = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        StringBuilder geo = new StringBuilder();
        int[] prev = null;
        double metres = 0;
        int soonest = -1;
        for (int i = 0; i < stations.length(); i++) {
            JSONObject s = stations.optJSONObject(i);
            int[] p = Transit.xy(s);
            metres += prev == null ? 0 : Transit.length(prev, p);
            geo.append(geo.length() == 0 ? "" : ",").append(p[0]).append(',').append(p[1]);
            bound[0] = Math.min(bound[0], p[0]);
            bound[1] = Math.min(bound[1], p[1]);
            bound[2] = Math.max(bound[2], p[0]);
            bound[3] = Math.max(bound[3], p[1]);
            Bsl.Details.Stations station = new Bsl.Details.Stations().setUid(s.optString("uid"))
                    .setName(s.optString("name")).setX(p[0]).setY(p[1]);
            if (rtbus) {
                int[] next = arrivals(line, (int) Math.round(metres / (line.optDouble("speed") / 3.6) / 60), minute);
                station.setHasNextVehicle(next.length > 0 ? 1 : 0);
                for (int m : next) {
                    station.addRemainTip(m == 0 ? "即将到站" : m + "分钟");
                }
                if (i == details.getNearestStationIdx() && next.length > 0) {
                    soonest = next[0];
                }
            }
            details.addStations(station);
            prev = p;
        }
        // the path as the program reads it: type, bound (left bottom, right top), then steps
        details.addGeo(1).addGeo(bound[0]).addGeo(bound[1]).addGeo(bound[2]).addGeo(bound[3]);
        prev = new int[] {0, 0};
        for (int i = 0; i < stations.length(); i++) {
            int[] p = Transit.xy(stations.optJSONObject(i));
            details.addGeo(p[0] - prev[0]).addGeo(p[1] - prev[1]);
            prev = p;
        }
        if (rtbus) {
            details.setTriRtbusTip(soonest < 0 ? "暂无车辆" : "最近一辆车<font color=\"#3385ff\">"
                    + (soonest == 0 ? "即将到站" : soonest + "分钟") + "</font>");
        }
        Bsl bsl = new Bsl().setCurrentCity(line.optInt("city")).setHasRtbus(rtbus)
                .setHeadway("每" + line.optInt("headway") + "分钟一班")
                .setJson(new JSONObject().put("uid", uid).put("geo", "[" + geo + "]").toString())
                .addDetails(details);
        return Answer.pb(bsl);
    }

    static JSONObject line(String uid) {
        JSONArray lines = Transit.lines();
        for (int i = 0; i < lines.length(); i++) {
            if (lines.optJSONObject(i).optString("uid").equals(uid)) {
                return lines.optJSONObject(i);
            }
        }
        return null;
    }

    /** The line's stations in the direction asked. */
    static JSONArray stations(JSONObject line, boolean back) {
        JSONArray stations = line.optJSONArray("stations");
        if (!back) {
            return stations;
        }
        JSONArray reversed = new JSONArray();
        for (int i = stations.length() - 1; i >= 0; i--) {
            reversed.put(stations.optJSONObject(i));
        }
        return reversed;
    }

    static boolean rtbusCity(int city) {
        JSONArray cities = Data.file("places.json").optJSONArray("cities");
        for (int i = 0; cities != null && i < cities.length(); i++) {
            if (cities.optJSONObject(i).optInt("id") == city) {
                return cities.optJSONObject(i).optInt("rtbus") == 1;
            }
        }
        return false;
    }

    /** Minutes until the next three buses reach a station "offset" minutes after departure. */
    static int[] arrivals(JSONObject line, int offset, int now) {
        int first = minutes(line.optString("first"));
        int last = minutes(line.optString("last"));
        int headway = Math.max(1, line.optInt("headway"));
        int k = Math.max(0, (int) Math.ceil((now - first - offset) / (double) headway));
        int n = 0;
        int[] next = new int[3];
        for (; n < 3 && first + (k + n) * headway <= last; n++) {
            next[n] = first + (k + n) * headway + offset - now;
        }
        return java.util.Arrays.copyOf(next, n);
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /** Index of the station nearest to "pos" (x,y in map coordinates); 0 without a position. */
    private static int nearest(JSONArray stations, String pos) throws Exception {
        if (pos == null || !pos.contains(",")) {
            return 0;
        }
        int[] p = Transit.point(new JSONObject().put("xy", pos));
        int best = 0;
        for (int i = 1; i < stations.length(); i++) {
            if (Transit.length(p, Transit.xy(stations.optJSONObject(i))) < Transit.length(p, Transit.xy(stations.optJSONObject(best)))) {
                best = i;
            }
        }
        return best;
    }
}
