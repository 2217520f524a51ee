// Stand-in for the one-search service (qt=s, and qt=con, the search forced into a city): the
// places whose name or tags hold the word "wd" in the city "c" (an id or a name; else the city
// nearest the location "loc", else the map bound "b"), paged by "pn"/"rn", as a PoiResult (type 11)
// with a type filter (the kinds of the places found, searched again by kind); a word naming a deal
// list (discount, groupon) lists the places with that deal, as a list of that kind. A word that names a
// city answers that city (CityResult, type 2); a word naming lines answers them (LineSearchHandler);
// a word in no name is taken as an address (as a contacts card holds it): the first place whose
// address starts with it, in any city, answered as that address (shown as its detail); else error
// 11 (no result).
package standin.server;

import com.baidu.entity.pb.CityResult;
import com.baidu.entity.pb.PoiResult;
import com.google.protobuf.micro.ByteStringMicro;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import java.util.List;
import java.util.Locale;

public final class OneSearchHandler implements MapServer.Handler {
    /** Deal lists: the word names one, the places of the city with that deal ("deals"), listed as that kind. */
    private static final List<String> DEALS = java.util.Arrays.asList("discount", "groupon");

    @Override
    public Answer handle(Request r) throws Exception {
        String wd = r.param("wd");
        JSONObject named = Places.city(wd);
        if (named != null) {
            return Answer.pb(new CityResult().setCode(named.optInt("id")).setName(named.optString("name"))
                    .setGeo(Places.geo(named)).setLevel(named.optInt("level"))).header("Result-Type", "2");
        }
        JSONObject city = Places.city(r.param("c"));
        double[] loc = Places.point(r.param("loc"));
        if (city == null && loc != null && (loc[0] != 0 || loc[1] != 0)) {
            city = Places.nearestCity(loc[0], loc[1]);
        }
        double[] b = r.param("b") == null ? null : Places.bound(r.param("b"));
        if (city == null && b != null) {
            city = Places.nearestCity((b[0] + b[2]) / 2, (b[1] + b[3]) / 2);
        }
        List<JSONObject> lines = LineSearchHandler.lines(wd, city == null ? 0 : city.optInt("id"));
        if (!lines.isEmpty()) {
            return LineSearchHandler.answer(r, lines, city);
        }
        String kind = DEALS.contains(wd.trim()) ? wd.trim() : "place";
        List<JSONObject> found = Places.find("place".equals(kind) ? wd : "", city == null ? 0 : city.optInt("id"));
        if (!"place".equals(kind)) {
            found.removeIf(p -> !String.valueOf(p.optJSONArray("deals")).contains("\"" + kind + "\""));
        }
        if (found.isEmpty() && !wd.trim().isEmpty()) {
            for (JSONObject p : Places.find("", 0)) {
                if (p.optString("addr").toLowerCase(Locale.ROOT).startsWith(wd.trim().toLowerCase(Locale.ROOT))) {
                    JSONObject in = Places.city(String.valueOf(p.optInt("city")));
                    return Answer.pb(new PoiResult().addAddrs(new PoiResult.Addrs().setName(p.optString("name"))
                            .setAddr(p.optString("addr")).setGeo(Places.geo(p)).setPrecise(1))
                            .setOption(new PoiResult.Option().setOpAddr(true).setDispAttr(4))
                            .setCurrentCity(new PoiResult.CurrentCity().setCode(in.optInt("id")).setName(in.optString("name"))));
                }
            }
        }
        if (wd.trim().isEmpty() || found.isEmpty()) {
            return Answer.pb(new CityResult()).header("Search-Error", "11");
        }
        if (loc != null && (loc[0] != 0 || loc[1] != 0)) {
            Places.byDistance(found, loc[0], loc[1]);
        }
        PoiResult result = Places.result(found, r.intParam("pn", 0), r.intParam("rn", 10), city, loc);
        // A word naming a kind of place (a tag of the places found) is a general search: its
        // result map asks for more places of that kind in the shown area (qt=bkg_data_ex).
        for (JSONObject p : found) {
            result.getOption().setOpGel(result.getOption().getOpGel()
                    || String.valueOf(p.optJSONArray("tags")).toLowerCase(Locale.ROOT).contains(JSONObject.quote(wd.trim().toLowerCase(Locale.ROOT))));
        }
        return Answer.pb(result.setPlaceInfo(new PoiResult.PlaceInfo().setDDataType(kind)
                .setFilters(ByteStringMicro.copyFrom(filters(wd, found).toString().getBytes(StandardCharsets.UTF_8)))));
    }

    /** The type filter of the places found: "all" (the word), then each first tag among them. */
    static JSONObject filters(String wd, List<JSONObject> found) throws Exception {
        JSONArray types = new JSONArray().put(new JSONObject().put("n", "全部").put("sk", wd));
        java.util.Set<String> seen = new java.util.LinkedHashSet<String>();
        for (JSONObject p : found) {
            seen.add(p.optJSONArray("tags").optString(0));
        }
        for (String tag : seen) {
            types.put(new JSONObject().put("n", tag).put("sk", tag));
        }
        return new JSONObject().put("type", "place").put("keywords", types)
                .put("tabname", new JSONArray().put(new JSONObject().put("name", "类别").put("key", "keywords").put("pos", 1)));
    }
}
