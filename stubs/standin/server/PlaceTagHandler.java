// Stand-in server: the place tag list (getUploadPicUrl() + v1/Transfer, action "gettaglist",
// poiId): the tags a user may pick for a place, those of the places of its kind (first tag) in
// its city in data/places.json, each with its id (kind:index), as err_no and result[{tag_name,
// tag_id}]. An unknown place or another action: err_no 1.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

final class PlaceTagHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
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
