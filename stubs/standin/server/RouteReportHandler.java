// Stand-in for the car-navigation SDK's route-error report service (/navi/route-report): keeps each
// report posted (kind, note, point x/y in map coordinates, address, source) and answers its number
// and how many kept reports of that kind lie within 500 m of the point, this one included:
// {"errno":0,"data":{"id":n,"kind":"...","nearby":k}}; a report without a kind gets errno 1.
package standin.server;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RouteReportHandler implements MapServer.Handler {
    private static final List<JSONObject> REPORTS = new CopyOnWriteArrayList<JSONObject>();

    @Override
    public Answer handle(Request r) throws Exception {
        String kind = r.param("kind");
        if (kind.isEmpty()) {
            return Answer.json(new JSONObject().put("errno", 1).put("msg", "kind missing"));
        }
        double x = r.doubleParam("x", 0);
        double y = r.doubleParam("y", 0);
        JSONObject report = new JSONObject().put("kind", kind).put("note", r.param("note")).put("x", x).put("y", y)
                .put("address", r.param("address")).put("source", r.param("source"));
        int id;
        synchronized (REPORTS) {
            REPORTS.add(report);
            id = REPORTS.size();
        }
        int nearby = 0;
        for (JSONObject o : REPORTS) {
            if (kind.equals(o.optString("kind")) && Math.hypot(o.optDouble("x") - x, o.optDouble("y") - y) <= 500) {
                nearby++;
            }
        }
        return Answer.json(new JSONObject().put("errno", 0).put("data",
                new JSONObject().put("id", id).put("kind", kind).put("nearby", nearby)));
    }
}
