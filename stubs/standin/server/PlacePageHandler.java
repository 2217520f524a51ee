// Stand-in server: the place page service behind getClientPHPUIUrl() (qt=avocado), which the
// place detail page (PoiDetailPage) asks for the deep detail of a place by uid, and hands on to
// its web front end as is, with the reviews users posted (PlaceReviewHandler) and their mean stars;
// the place goes into the asking phone's place history (MyMapHandler).
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

final class PlacePageHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        if (!"avocado".equals(r.param("qt"))) {
            return Answer.status(404);
        }
        String uid = r.param("uid") == null ? "" : r.param("uid");
        JSONObject place = Places.place(uid);
        JSONObject answer = new JSONObject();
        if (place == null) {
            return Answer.json(answer.put("errno", 1).put("msg", "no place " + uid));
        }
        MyMapHandler.opened(r.param("cuid"), uid);
        JSONObject content = new JSONObject()
                .put("uid", uid)
                .put("name", place.optString("name"))
                .put("addr", place.optString("addr"))
                .put("tel", place.optString("phone"))
                .put("tags", place.optJSONArray("tags"))
                .put("geo", Places.geo(place))
                .put("comments", PlaceReviewHandler.reviews(uid));
        JSONArray comments = content.getJSONArray("comments");
        double stars = 0;
        for (int i = 0; i < comments.length(); i++) {
            stars += comments.getJSONObject(i).optInt("score");
        }
        content.put("comment_num", comments.length());
        content.put("overall_rating", comments.length() == 0 ? "" : String.format(java.util.Locale.ROOT, "%.1f", stars / comments.length()));
        JSONObject city = Places.city(String.valueOf(place.optInt("city")));
        if (city != null) {
            content.put("city_name", city.optString("name"));
        }
        return Answer.json(answer.put("errno", 0).put("content", content));
    }
}
