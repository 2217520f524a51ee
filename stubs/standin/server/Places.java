// Stand-in server: the place data set (data/places.json) as the place services read it: cities,
// places, keyword and distance matching, and a place as the program's PoiResult entry (with the
// call button, type 3, for a place with a phone, and the mean stars of its kept reviews as its overall rating, as the detail gives it).
package standin.server;

import com.baidu.entity.pb.PoiResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class Places {
    private Places() {
    }

    static JSONArray all() {
        return Data.file("places.json").optJSONArray("places");
    }

    static List<JSONObject> list(String key) {
        JSONArray a = Data.file("places.json").optJSONArray(key);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }

    /** The city with this id or name ("131", "Harbor City"), else null. */
    public static JSONObject city(String idOrName) {
        for (JSONObject c : list("cities")) {
            if (String.valueOf(c.optInt("id")).equals(idOrName.trim()) || c.optString("name").equalsIgnoreCase(idOrName.trim())) {
                return c;
            }
        }
        return null;
    }

    /** The city nearest to the point. */
    public static JSONObject nearestCity(double x, double y) {
        JSONObject best = null;
        for (JSONObject c : list("cities")) {
            if (best == null || distance(c, x, y) < distance(best, x, y)) {
                best = c;
            }
        }
        return best;
    }

    public static JSONObject place(String uid) {
        for (JSONObject p : list("places")) {
            if (p.optString("uid").equals(uid)) {
                return p;
            }
        }
        return null;
    }

    /** Whether the word is in the place's name or one of its tags (case ignored). */
    public static boolean matches(JSONObject place, String word) {
        String w = word.trim().toLowerCase(Locale.ROOT);
        if (w.isEmpty()) {
            return false;
        }
        if (place.optString("name").toLowerCase(Locale.ROOT).contains(w)) {
            return true;
        }
        JSONArray tags = place.optJSONArray("tags");
        for (int i = 0; i < tags.length(); i++) {
            String t = tags.optString(i).toLowerCase(Locale.ROOT);
            if (t.contains(w) || w.contains(t)) {
                return true;
            }
        }
        return false;
    }

    /** The places matching the word (every place when the word is empty), in city cityId (0: any). */
    public static List<JSONObject> find(String word, int cityId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject p : list("places")) {
            if ((cityId == 0 || p.optInt("city") == cityId) && (word.trim().isEmpty() || matches(p, word))) {
                out.add(p);
            }
        }
        return out;
    }

    public static double distance(JSONObject o, double x, double y) {
        return Math.hypot(o.optDouble("x") - x, o.optDouble("y") - y);
    }

    public static void byDistance(List<JSONObject> places, final double x, final double y) {
        places.sort(Comparator.comparingDouble(p -> distance(p, x, y)));
    }

    /** "x,y" of a point parameter ("12950000,4820000"), else null; so is (-1,-1), the program's point before any fix. */
    public static double[] point(String value) {
        String[] xy = value.replace("(", "").replace(")", "").split("[,;|]");
        try {
            return xy.length < 2 || Double.parseDouble(xy[0].trim()) == -1 && Double.parseDouble(xy[1].trim()) == -1 ? null
                    : new double[]{Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "(x1,y1;x2,y2)" as {x1, y1, x2, y2}, else null. */
    public static double[] bound(String value) {
        String[] v = value.replace("(", "").replace(")", "").split("[,;]");
        try {
            return v.length < 4 ? null : new double[]{Double.parseDouble(v[0].trim()), Double.parseDouble(v[1].trim()),
                    Double.parseDouble(v[2].trim()), Double.parseDouble(v[3].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String geo(JSONObject o) {
        return "1|" + o.optInt("x") + "," + o.optInt("y") + ";";
    }

    /** The place as a PoiResult entry. */
    public static PoiResult.Contents contents(JSONObject p) {
        PoiResult.Contents c = new PoiResult.Contents();
        c.setUid(p.optString("uid"));
        c.setName(p.optString("name"));
        c.setAddr(p.optString("addr"));
        c.setTel(p.optString("phone"));
        c.setGeo(geo(p));
        c.setPoiTypeText(p.optJSONArray("tags").optString(0));
        c.setPoiType(0);
        if (!p.optString("phone").isEmpty()) { // no other third button in the data: the call button
            c.setButton(new PoiResult.Contents.Button().setType("3").setTitle("电话"));
        }
        String stars = PlaceReviewHandler.meanStars(p.optString("uid"));
        if (stars != null) {
            c.setExt(new PoiResult.Contents.Ext().setDetailInfo(new PoiResult.Contents.Ext.DetailInfo().setOverallRating(stars)));
        }
        JSONObject city = city(String.valueOf(p.optInt("city")));
        c.setAreaName(city == null ? "" : city.optString("name"));
        return c;
    }

    /** A page of places as a PoiResult: page pn of rn entries, the total and the city. */
    public static PoiResult result(List<JSONObject> places, int pn, int rn, JSONObject city, double[] from) {
        PoiResult r = new PoiResult();
        for (int i = pn * rn; i < places.size() && i < (pn + 1) * rn; i++) {
            PoiResult.Contents c = contents(places.get(i));
            if (from != null) {
                c.setDistance(String.valueOf((int) distance(places.get(i), from[0], from[1])));
            }
            r.addContents(c);
        }
        r.setOption(new PoiResult.Option().setTotal(places.size()).setOpGel(false));
        if (city != null) {
            r.setCurrentCity(new PoiResult.CurrentCity().setCode(city.optInt("id")).setName(city.optString("name")));
        }
        return r;
    }
}
