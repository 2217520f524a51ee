// Stand-in for the background-marker search of a place search's result map (getGeneralPoiSearchUrl(),
// qt=bkg_data_ex: wd, c, rn, the shown area "b" "(x1,y1;x2,y2)", else "xy" "x1,y1,x2,y2"): the
// places of data/places.json matching the word inside the area, nearest its centre first, at most
// rn, as the JSON the background layer is given: {"result_type": 510, "wd", "content": [{"uid",
// "name", "x", "y"}]}.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

final class BackgroundPlacesHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        double[] b = Places.bound(r.param("b").isEmpty() ? r.param("xy") : r.param("b"));
        if (b == null) {
            return Answer.status(404);
        }
        List<JSONObject> found = Places.find(r.param("wd"), Places.city(r.param("c")) == null ? 0 : r.intParam("c", 0));
        found.removeIf(p -> p.optDouble("x") < b[0] || p.optDouble("x") > b[2] || p.optDouble("y") < b[1] || p.optDouble("y") > b[3]);
        Places.byDistance(found, (b[0] + b[2]) / 2, (b[1] + b[3]) / 2);
        JSONArray content = new JSONArray();
        for (JSONObject p : found.subList(0, Math.min(found.size(), r.intParam("rn", 10)))) {
            content.put(new JSONObject().put("uid", p.optString("uid")).put("name", p.optString("name"))
                    .put("x", p.optInt("x")).put("y", p.optInt("y")));
        }
        return Answer.json(new JSONObject().put("result_type", 510).put("wd", r.param("wd")).put("content", content));
    }
}
