// Stand-in server: the place tag list (getUploadPicUrl() + v1/Transfer, action "gettaglist",
// poiId): the tags a user may pick for a place, those of the places of its kind (first tag) in
// its city in data/places.json, each with its id (kind:index), as err_no and result[{tag_name,
// tag_id}]. An unknown place or another action: err_no 1.
// Also the shop info the photo upload page asks first (shopId): errno and Transfer{cityId,
// classId (the place's kind), gradeId}; an unknown place: errno 1.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

final class PlaceTagHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        if (!r.param("shopId").isEmpty()) {
            JSONObject shop = Places.place(r.param("shopId"));
            return Answer.json(shop == null ? new JSONObject().put("errno", 1) : new JSONObject().put("errno", 0)
                    .put("Transfer", new JSONObject().put("cityId", String.valueOf(shop.optInt("city")))
                            .put("classId", shop.optJSONArray("tags").optString(0)).put("gradeId", "0")));
        }
        JSONObject place = r.param("poiId") == null ? null : Places.place(r.param("poiId"));
        if (place == null || !"gettaglist".equals(r.param("action"))) {
            return Answer.json(new JSONObject().put("err_no", 1));
        }
        String kind = place.optJSONArray("tags").optString(0);
        Set<String> tags = new LinkedHashSet<String>();
        for (JSONObject p : Places.list("places")) {
            JSONArray t = p.optJSONArray("tags");
            if (p.optInt("city") == place.optInt("city") && kind.equals(t.optString(0))) {
                for (int i = 1; i < t.length(); i++) {
                    tags.add(t.optString(i));
                }
            }
        }
        JSONArray result = new JSONArray();
        for (String t : tags) {
            result.put(new JSONObject().put("tag_name", t).put("tag_id", kind + ":" + result.length()));
        }
        return Answer.json(new JSONObject().put("err_no", 0).put("result", result));
    }
}
