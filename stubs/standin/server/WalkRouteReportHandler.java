// Stand-in for the UGC server's walk/bike route report (getUGCUrl + "/route-report", the bad-road
// report of the walk and bike result cards): keeps each report posted (parent_type, sub_type,
// content, point "x,y", name, cityid, city_name) and answers its number and how many kept reports
// of the same parent_type lie within 200 m of its point, this one included:
// {"errno":0,"data":{"id":n,"count_here":k}}; a report without a point gets errno 1.
package standin.server;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WalkRouteReportHandler implements MapServer.Handler {
    private static final List<JSONObject> REPORTS = new CopyOnWriteArrayList<JSONObject>();

    @Override
    public Answer handle(Request r) throws Exception {
        String[] point = r.param("point").split(",");
        if (point.length != 2) {
            return Answer.json(new JSONObject().put("errno", 1).put("msg", "point missing"));
        }
        double x = Double.parseDouble(point[0].trim());
        double y = Double.parseDouble(point[1].trim());
        String type = r.param("parent_type");
        JSONObject report = new JSONObject().put("parent_type", type).put("sub_type", r.param("sub_type"))
                .put("content", r.param("content")).put("x", x).put("y", y).put("name", r.param("name"))
                .put("cityid", r.param("cityid")).put("city_name", r.param("city_name"));
        int id;
        synchronized (REPORTS) {
            REPORTS.add(report);
            id = REPORTS.size();
        }
        int here = 0;
        for (JSONObject o : REPORTS) {
            if (type.equals(o.optString("parent_type")) && Math.hypot(o.optDouble("x") - x, o.optDouble("y") - y) <= 200) {
                here++;
            }
        }
        return Answer.json(new JSONObject().put("errno", 0).put("data", new JSONObject().put("id", id).put("count_here", here)));
    }
}
