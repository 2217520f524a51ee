// Stand-in for the car route-plan service (qt=mcar on /route-plan-by-m-car): a plain route from
// the start over the via points ("vn", a list of nodes; one naming no known place: 400) to the
// end (pb Cars, points in map coordinates, a step's path as its type, its bound, then each point
// as a step from the last; the option's ends list the via points, then the end), two plans as the navigation engine's
// stand-in plans them: the faster by the ring roads (longer), the shorter through town; lengths
// in metres on the earth between the points (as the navigation engine's stand-in measures them), times
// from each plan's speed. A start or end naming no known place: the
// places it may mean (Transit.choices). Each result is kept for its road recommendations
// (RoadRecHandler).
package standin.server;

import com.baidu.entity.pb.Cars;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class CarPlanHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        JSONObject sn = new JSONObject(r.param("sn"));
        JSONObject en = new JSONObject(r.param("en"));
        List<int[]> points = new ArrayList<int[]>();
        List<String> names = new ArrayList<String>();
        points.add(Transit.point(sn));
        names.add(sn.optString("keyword"));
        points.add(Transit.point(en));
        if (points.contains(null)) {
            return Transit.choices(r, sn, en);
        }
        JSONArray vn = new JSONArray(r.param("vn").isEmpty() ? "[]" : r.param("vn"));
        for (int i = 0; i < vn.length(); i++) {
            points.add(i + 1, Transit.point(vn.getJSONObject(i)));
            names.add(vn.getJSONObject(i).optString("keyword"));
        }
        if (points.contains(null)) {
            return Answer.status(400);
        }
        names.add(en.optString("keyword"));
        Cars.Content content = new Cars.Content();
        int metres = 0;
        for (int i = 1; i < points.size(); i++) {
            int[] a = points.get(i - 1);
            int[] b = points.get(i);
            int length = (int) Math.round(metres(a, b));
            metres += length;
            content.addSteps(new Cars.Content.Steps()
                    .addSpath(0).addSpath(Math.min(a[0], b[0])).addSpath(Math.min(a[1], b[1]))
                    .addSpath(Math.max(a[0], b[0])).addSpath(Math.max(a[1], b[1]))
                    .addSpath(a[0]).addSpath(a[1]).addSpath(b[0] - a[0]).addSpath(b[1] - a[1])
                    .setInstructions("行驶" + length + "米到达" + names.get(i)));
        }
        double[][] plans = {{1.4, 45}, {1.2, 30}};
        String[] descs = {"时间最短", "距离最短"};
        for (int i = 0; i < plans.length; i++) {
            int length = (int) Math.round(metres * plans[i][0]);
            Cars.Content.Routes.Legs leg = new Cars.Content.Routes.Legs().setDistance(length)
                    .setDuration((int) Math.round(length / (plans[i][1] / 3.6)))
                    .addStepis(new Cars.Content.Routes.Legs.Stepis().setS(0).setN(content.getStepsCount()));
            content.addRoutes(new Cars.Content.Routes().addLegs(leg).setDesc(descs[i])
                    .setMrsl("mrsl-" + i + "-" + length).setLightNum(length / 800).setToll(0));
        }
        int[] s = points.get(0);
        int[] e = points.get(points.size() - 1);
        Cars.Option option = new Cars.Option().setStartName(sn.optString("keyword")).setEndName(en.optString("keyword"))
                .setStart(new Cars.Option.Start().addSpt(s[0]).addSpt(s[1]).setWd(sn.optString("keyword")));
        for (int i = 0; i < vn.length(); i++) {
            // the via points first, the end last
            option.addEnd(new Cars.Option.End().addSpt(points.get(i + 1)[0]).addSpt(points.get(i + 1)[1])
                    .setWd(names.get(i + 1)).setUid(vn.getJSONObject(i).optString("uid")));
        }
        option.addEnd(new Cars.Option.End().addSpt(e[0]).addSpt(e[1]).setWd(en.optString("keyword")));
        RoadRecHandler.keep(content);
        return Answer.pb(new Cars().setContent(content).setOption(option));
    }

    /** Great-circle metres between two map points. */
    static double metres(int[] a, int[] b) {
        GeoPoint p = MapUtils.mc2ll(new GeoPoint(a[1], a[0]));
        GeoPoint q = MapUtils.mc2ll(new GeoPoint(b[1], b[0]));
        double lat1 = Math.toRadians(p.getLatitude());
        double lat2 = Math.toRadians(q.getLatitude());
        double dLng = Math.toRadians(q.getLongitude() - p.getLongitude());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
