// Stand-in server: the transit data (data/transit.json: bus and subway lines with their stations
// in map coordinates and timetables) and the geometry the route services share.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

final class Transit {
    private Transit() {
    }

    static JSONArray lines() {
        return Data.file("transit.json").optJSONArray("lines");
    }

    /** The point of a route node: its "xy", else the station or place of its name; null if none. */
    static int[] point(JSONObject node) {
        String xy = node.optString("xy", "");
        if (xy.contains(",")) {
            String[] p = xy.split(",");
            return new int[] {(int) Double.parseDouble(p[0].trim()), (int) Double.parseDouble(p[1].trim())};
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
            for (int i = 0; places != null && i < places.length(); i++) {
                JSONObject p = places.optJSONObject(i);
                if (p.optString("name").equalsIgnoreCase(name) || p.optString("uid").equals(node.optString("uid"))) {
                    return xy(p);
                }
            }
        } catch (IllegalStateException noPlaceData) {
            // the place data set is not there: only points and stations are known
        }
        return null;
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

    /** Metres between two map points (map units are metres). */
    static int length(int[] a, int[] b) {
        return (int) Math.round(Math.hypot(a[0] - b[0], a[1] - b[1]));
    }
}
