// Stand-in for the operation-event service (getClientDomain() + "/picoperate/", qt=picoperate) of
// data/opevents.json: key=list gives the base map engine the events it draws ({"data": [{"id":
// the guid, "x", "y"}]}); key=detail&subkey=get&guid= gives PoiDetailLoader that event's detail
// ({"error": 0, "data": {"type", "ext"}}, as a raw-bytes result), error 1 for a guid not in the data;
// the ext's "page" (the event panel's button) is a path of this server, key=page&guid= answering a
// plain web page of that event (its title, text and source), 404 for a guid not in the data.
package standin.server;

import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

final class PicOperateHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        JSONArray events = Data.file("opevents.json").getJSONArray("events");
        JSONArray list = new JSONArray();
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            JSONObject ext = e.getJSONObject("ext");
            if ("detail".equals(r.param("key")) && e.getString("guid").equals(r.param("guid"))) {
                return Answer.json(new JSONObject().put("error", 0).put("data", new JSONObject().put("type", e.getInt("type"))
                        .put("ext", new JSONObject(ext.toString()).put("page", DefaultUrlProvider.serverBase() + ext.getString("page")))))
                        .header("Result-Type", "-1000");
            }
            if ("page".equals(r.param("key")) && e.getString("guid").equals(r.param("guid"))) {
                return Answer.bytes(("<html><head><title>" + html(ext.getString("eventType")) + "</title></head><body><h1>"
                        + html(ext.getString("eventType")) + "</h1><p>" + html(ext.getString("content")) + "</p><p>"
                        + html(ext.getString("source_name")) + "</p></body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            }
            list.put(new JSONObject().put("id", e.getString("guid")).put("x", e.getInt("x")).put("y", e.getInt("y")));
        }
        if ("page".equals(r.param("key"))) {
            return Answer.status(404);
        }
        return "list".equals(r.param("key")) ? Answer.json(new JSONObject().put("data", list))
                : Answer.json(new JSONObject().put("error", 1)).header("Result-Type", "-1000");
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
