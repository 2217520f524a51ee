// Stand-in for the area / nearby search (qt=bd): the places whose name or tags hold "wd" (every
// place for an empty word) inside the bound "b" ("(x1,y1;x2,y2)"), or within "distance" metres of
// "loc"; nearest to the bound's centre first, paged by "pn"/"rn", as a PoiResult (type 11). None
// there: error 11 (no result).
package standin.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class AreaSearchHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        double[] b = Places.bound(r.param("b"));
        double[] loc = Places.point(r.param("loc"));
        double radius = r.doubleParam("distance", r.doubleParam("radius", 0));
        double[] centre = b != null ? new double[]{(b[0] + b[2]) / 2, (b[1] + b[3]) / 2} : loc;
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject p : Places.find(r.param("wd"), 0)) {
            double x = p.optDouble("x");
            double y = p.optDouble("y");
            boolean inBound = b == null || (x >= Math.min(b[0], b[2]) && x <= Math.max(b[0], b[2])
                    && y >= Math.min(b[1], b[3]) && y <= Math.max(b[1], b[3]));
            boolean inRadius = radius <= 0 || loc == null || Places.distance(p, loc[0], loc[1]) <= radius;
            if (inBound && inRadius && (b != null || radius > 0)) {
                found.add(p);
            }
        }
        if (found.isEmpty()) {
            return Answer.pb(new com.baidu.entity.pb.CityResult()).header("Search-Error", "11");
        }
        Places.byDistance(found, centre[0], centre[1]);
        JSONObject city = Places.city(String.valueOf(found.get(0).optInt("city")));
        return Answer.pb(Places.result(found, r.intParam("pn", 0), r.intParam("rn", 10), city, centre));
    }
}
