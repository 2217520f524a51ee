// Stand-in for the one-search service (qt=s, and qt=con, the search forced into a city): the
// places whose name or tags hold the word "wd" in the city "c" (an id or a name; else the city
// nearest the location "loc", else the map bound "b"), paged by "pn"/"rn", as a PoiResult (type 11). A word that names a
// city answers that city (CityResult, type 2); a word in no place answers error 11 (no result).
package standin.server;

import com.baidu.entity.pb.CityResult;

import org.json.JSONObject;

import java.util.List;

public final class OneSearchHandler implements MapServer.Handler {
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
        List<JSONObject> found = Places.find(wd, city == null ? 0 : city.optInt("id"));
        if (wd.trim().isEmpty() || found.isEmpty()) {
            return Answer.pb(new CityResult()).header("Search-Error", "11");
        }
        if (loc != null && (loc[0] != 0 || loc[1] != 0)) {
            Places.byDistance(found, loc[0], loc[1]);
        }
        return Answer.pb(Places.result(found, r.intParam("pn", 0), r.intParam("rn", 10), city, loc));
    }
}
