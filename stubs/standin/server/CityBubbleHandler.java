// Stand-in for the travel button's city bubble (getClientUrl() + "/i18n", qt=city_bubble, city_id):
// the "bubble" text of that city in data/places.json, as BubbleParser reads it
// ({"result": {"error": 0}, "content": {"data": text}}); a city without one: result error 1.
package standin.server;

import org.json.JSONObject;

final class CityBubbleHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        JSONObject city = Places.city(String.valueOf(r.intParam("city_id", 0)));
        if (city == null || !city.has("bubble")) {
            return Answer.json(new JSONObject().put("result", new JSONObject().put("error", 1).put("msg", "no bubble")));
        }
        return Answer.json(new JSONObject().put("result", new JSONObject().put("error", 0).put("msg", ""))
                .put("content", new JSONObject().put("data", city.getString("bubble"))));
    }
}
