// Stand-in for the car-navigation SDK's road-event (traffic UGC) service. /navi/ugc-report keeps
// each event reported (kind, point x/y in map coordinates, address, note) and answers it with its
// id: {"errno":0,"data":{"id":"e1","kind":...,"x":..,"y":..,"address":..,"note":..,"time":..}};
// a report without a kind or point gets errno 1. /navi/ugc-detail?id= answers the kept event and
// how many kept events of its kind lie within 500 m ("nearby", itself included); an unknown id
// gets errno 2. /navi/ugc-events answers the kept events inside the bound minx,miny,maxx,maxy
// (all when none is given), for the map's road-event layer.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UgcEventHandler implements MapServer.Handler {
    private static final List<JSONObject> EVENTS = new CopyOnWriteArrayList<JSONObject>();

    @Override
    public Answer handle(Request r) throws Exception {
        if (r.path.endsWith("/ugc-report")) {
            return report(r);
        }
        if (r.path.endsWith("/ugc-detail")) {
            JSONObject event = find(r.param("id"));
            if (event == null) {
                return Answer.json(new JSONObject().put("errno", 2).put("msg", "no such event"));
            }
            int nearby = 0;
            for (JSONObject o : EVENTS) {
                if (o.optString("kind").equals(event.optString("kind"))
                        && Math.hypot(o.optDouble("x") - event.optDouble("x"), o.optDouble("y") - event.optDouble("y")) <= 500) {
                    nearby++;
                }
            }
            return Answer.json(new JSONObject().put("errno", 0).put("data", new JSONObject(event.toString()).put("nearby", nearby)));
        }
        double minX = r.doubleParam("minx", -Double.MAX_VALUE);
        double minY = r.doubleParam("miny", -Double.MAX_VALUE);
        double maxX = r.doubleParam("maxx", Double.MAX_VALUE);
        double maxY = r.doubleParam("maxy", Double.MAX_VALUE);
        JSONArray list = new JSONArray();
        for (JSONObject o : EVENTS) {
            double x = o.optDouble("x");
            double y = o.optDouble("y");
            if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
                list.put(o);
            }
        }
        return Answer.json(new JSONObject().put("errno", 0).put("data", list));
    }

    private static Answer report(Request r) throws Exception {
        String kind = r.param("kind");
        double x = r.doubleParam("x", 0);
        double y = r.doubleParam("y", 0);
        if (kind.isEmpty() || (x == 0 && y == 0)) {
            return Answer.json(new JSONObject().put("errno", 1).put("msg", "kind or point missing"));
        }
        JSONObject event;
        synchronized (EVENTS) {
            event = new JSONObject().put("id", "e" + (EVENTS.size() + 1)).put("kind", kind).put("x", x).put("y", y)
                    .put("address", r.param("address")).put("note", r.param("note"))
                    .put("time", System.currentTimeMillis() / 1000);
            EVENTS.add(event);
        }
        return Answer.json(new JSONObject().put("errno", 0).put("data", event));
    }

    private static JSONObject find(String id) {
        for (JSONObject o : EVENTS) {
            if (o.optString("id").equals(id)) {
                return o;
            }
        }
        return null;
    }
}
