// Stand-in server: the transit data (data/transit.json: bus and subway lines with their stations
// in map coordinates and timetables), the geometry the route services share, and the candidates
// of a route node that names no known place.
package standin.server;

import com.baidu.entity.pb.TrafficPois;

import org.json.JSONArray;
import org.json.JSONObject;

final class Transit {
    private Transit() {
    }

    static JSONArray lines() {
        return Data.file("transit.json").optJSONArray("lines");
    }

    /** The point of a route node: its "xy" (not 0,0), else the station or place of its name; null if none. */
    static int[] point(JSONObject node) {
        String xy = node.optString("xy", "");
        if (xy.contains(",")) {
            String[] p = xy.split(",");
            int[] at = {(int) Double.parseDouble(p[0].trim()), (int) Double.parseDouble(p[1].trim())};
            if (at[0] != 0 || at[1] != 0) {
                return at;
            }
        }
        String name = node.optString("keyword", "");
        for (int i = 0; i < lines().length(); i++) {
            JSONArray stations = lines().optJSONObject(i).optJSONArray("stations");
            for (int j = 0; j < stations.length(); j++) {
                if (stations.optJSONObject(j).optString("name").equalsIgnoreCase(name)) {
                    return xy(stations.optJSONObject(j));
                }
            }
        }
        try {
            JSONArray places = Data.file("places.json").optJSONArray("places");
            JSONObject byHead = null;
            for (int i = 0; places != null && i < places.length(); i++) {
                JSONObject p = places.optJSONObject(i);
                if (p.optString("name").equalsIgnoreCase(name) || p.optString("uid").equals(node.optString("uid"))) {
                    return xy(p);
                }
                // a keyword "name address" (a picked suggestion), as a search finds it: the longest name at its head
                String head = p.optString("name") + " ";
                if (name.regionMatches(true, 0, head, 0, head.length())
                        && (byHead == null || head.length() > byHead.optString("name").length() + 1)) {
                    byHead = p;
                }
            }
            if (byHead != null) {
                return xy(byHead);
            }
        } catch (IllegalStateException noPlaceData) {
            // the place data set is not there: only points and stations are known
        }
        return null;
    }

    /**
     * A route whose start or end names no station or place: the places of the data whose name or
     * tags hold each such name (in the request's city "c", else the other node's city, else any),
     * as the picker's candidates (pb TrafficPois, result type 23); a named node is a sure match.
     */
    static Answer choices(Request r, JSONObject sn, JSONObject en) {
        int[] s = point(sn);
        int[] e = point(en);
        int city = r.intParam("c", 0) != 0 ? r.intParam("c", 0) : s != null ? city(s) : e != null ? city(e) : 0;
        return Answer.pb(new TrafficPois().setStart(choice(sn, s, city)).setEnd(choice(en, e, city))).header("Result-Type", "23");
    }

    private static TrafficPois.Choice choice(JSONObject node, int[] p, int city) {
        TrafficPois.Choice c = new TrafficPois.Choice().setWd(node.optString("keyword")).setPrio(p != null);
        JSONObject in = Places.city(String.valueOf(city));
        if (in != null) {
            c.setCityCode(city).setCityName(in.optString("name"));
        }
        for (JSONObject place : p != null ? new java.util.ArrayList<JSONObject>() : Places.find(node.optString("keyword"), city)) {
            c.addPoints(new TrafficPois.Points().setName(place.optString("name")).setUid(place.optString("uid"))
                    .setAddr(place.optString("addr")).setGeo(Places.geo(place)));
        }
        return c;
    }

    /** The city (places.json) whose centre is nearest to the point; 0 without city data. */
    static int city(int[] p) {
        int best = 0;
        int bestLength = Integer.MAX_VALUE;
        try {
            JSONArray cities = Data.file("places.json").optJSONArray("cities");
            for (int i = 0; cities != null && i < cities.length(); i++) {
                if (length(p, xy(cities.optJSONObject(i))) < bestLength) {
                    bestLength = length(p, xy(cities.optJSONObject(i)));
                    best = cities.optJSONObject(i).optInt("id");
                }
            }
        } catch (IllegalStateException noPlaceData) {
            // no city data: every point is in one city
        }
        return best;
    }

    static int[] xy(JSONObject o) {
        return new int[] {o.optInt("x"), o.optInt("y")};
    }

    /** Length between two map points in map units. */
    static int length(int[] a, int[] b) {
        return (int) Math.round(Math.hypot(a[0] - b[0], a[1] - b[1]));
    }
}
