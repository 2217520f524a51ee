// Stand-in for the send-to-car web page ("/sendtocar/", ShareDispatcher.SEND_TO_CAR_URL, loaded by
// SendToCarPage). A GET answers the page: the places already sent by the phone "cuid" (none
// without one), a link to the Lexus path (bdapi://selectlexus) and the script whose setInfo() takes
// the place the program hands it (uid, x, y, poi_name, poi_address, cuid) and posts it back here.
// A POST with that place keeps it under its cuid and answers {"errno":0,"sent":[...]} (errno 1
// without a name or a point).
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SendToCarHandler implements MapServer.Handler {
    private static final Map<String, JSONArray> SENT = new ConcurrentHashMap<String, JSONArray>();

    @Override
    public Answer handle(Request r) throws Exception {
        JSONArray sent = SENT.computeIfAbsent(r.param("cuid"), k -> new JSONArray());
        if ("POST".equals(r.method)) {
            int x = r.intParam("x", 0);
            int y = r.intParam("y", 0);
            if (r.param("poi_name").isEmpty() || x == 0 || y == 0) {
                return Answer.json(new JSONObject().put("errno", 1));
            }
            synchronized (sent) {
                sent.put(new JSONObject().put("uid", r.param("uid")).put("name", r.param("poi_name"))
                        .put("address", r.param("poi_address")).put("x", x).put("y", y));
            }
            return Answer.json(new JSONObject().put("errno", 0).put("sent", sent));
        }
        StringBuilder page = new StringBuilder("<html><head><title>发送到汽车</title></head><body><ul>");
        synchronized (sent) {
            for (int i = 0; i < sent.length(); i++) {
                page.append("<li>").append(html(sent.getJSONObject(i).optString("name"))).append("</li>");
            }
        }
        page.append("</ul><a href=\"bdapi://selectlexus\">Lexus</a><script>function setInfo(s){var i=JSON.parse(s);"
                + "var q=new XMLHttpRequest();q.open('POST','/sendtocar/');"
                + "q.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "q.send(Object.keys(i).map(function(k){return k+'='+encodeURIComponent(i[k]);}).join('&'));}"
                + "</script></body></html>");
        return Answer.bytes(page.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
