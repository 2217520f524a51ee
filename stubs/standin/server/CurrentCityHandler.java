// Stand-in for the current-city service (qt=cen): the city nearest the centre of the map bound
// "b" ("x1,y1;x2,y2"), as the JSON the program reads (result_type 4, "current_city"); its type is
// 2 (a city) or, at map level "l" at or past data/travel.json's district_level, 3 (a district).
package standin.server;

import org.json.JSONObject;

public final class CurrentCityHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        double[] b = Places.bound(r.param("b"));
        JSONObject city = b == null ? Places.city(r.param("city_id")) : Places.nearestCity((b[0] + b[2]) / 2, (b[1] + b[3]) / 2);
        if (city == null) {
            return Answer.status(404);
        }
        JSONObject c = new JSONObject().put("code", city.optInt("id")).put("name", city.optString("name"))
                .put("cname", city.optString("name")).put("type", r.intParam("l", 0) >= Data.file("travel.json").getInt("district_level") ? 3 : 2).put("level", city.optInt("level"))
                .put("geo", new JSONObject().put("x", city.optInt("x")).put("y", city.optInt("y")));
        return Answer.json(new JSONObject().put("result_type", 4).put("current_city", c));
    }
}
