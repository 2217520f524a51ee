// Stand-in for the operation-event service (getClientDomain() + "/picoperate/", qt=picoperate) of
// data/opevents.json: key=list gives the base map engine the events it draws ({"data": [{"id":
// the guid, "x", "y"}]}); key=detail&subkey=get&guid= gives PoiDetailLoader that event's detail
// ({"error": 0, "data": {"type", "ext"}}, as a raw-bytes result), error 1 for a guid not in the data.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

final class PicOperateHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        JSONArray events = Data.file("opevents.json").getJSONArray("events");
        JSONArray list = new JSONArray();
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            if ("detail".equals(r.param("key")) && e.getString("guid").equals(r.param("guid"))) {
                return Answer.json(new JSONObject().put("error", 0).put("data", new JSONObject().put("type", e.getInt("type"))
                        .put("ext", e.getJSONObject("ext")))).header("Result-Type", "-1000");
            }
            list.put(new JSONObject().put("id", e.getString("guid")).put("x", e.getInt("x")).put("y", e.getInt("y")));
        }
        return "list".equals(r.param("key")) ? Answer.json(new JSONObject().put("data", list))
                : Answer.json(new JSONObject().put("error", 1)).header("Result-Type", "-1000");
    }
}
