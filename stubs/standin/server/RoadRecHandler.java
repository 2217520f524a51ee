// Stand-in for the car result's road recommendations (qt=roadrec on /orc/): each car result the
// route service answers is kept under its session id ("sessid"); asked with it, one
// recommendation a plan, in plan order: the places of the data within 600 m of the plan's road,
// in the order the road passes them (pb RoutePoiRec, each entry's data the JSON
// {"pois": [{uid, name, x, y}]}), framed as BusStationRecHandler frames it.
package standin.server;

import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.RoutePoiRec;
import com.google.protobuf.micro.ByteStringMicro;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class RoadRecHandler implements MapServer.Handler {
    private static final int NEAR = 600;
    private static final Map<String, Cars.Content> RESULTS = new ConcurrentHashMap<String, Cars.Content>();
    private static final AtomicInteger COUNT = new AtomicInteger();

    /** Keeps a car result, giving it its session id. */
    static void keep(Cars.Content content) {
        content.setSessionid("car-" + COUNT.incrementAndGet());
        RESULTS.put(content.getSessionid(), content);
    }

    @Override
    public Answer handle(Request r) throws Exception {
        Cars.Content content = RESULTS.get(r.param("sessid"));
        if (!"roadrec".equals(r.param("qt")) || content == null) {
            return Answer.status(404);
        }
        RoutePoiRec rec = new RoutePoiRec();
        for (Cars.Content.Routes route : content.getRoutesList()) {
            JSONArray pois = new JSONArray();
            for (Cars.Content.Routes.Legs.Stepis part : route.getLegs(0).getStepisList()) {
                for (int i = part.getS(); i < part.getS() + part.getN(); i++) {
                    // a step's path: type, bound, its first point, then each point as a step from the last
                    List<Integer> path = content.getSteps(i).getSpathList();
                    int[] a = {path.get(5), path.get(6)};
                    for (int k = 7; k + 1 < path.size(); k += 2) {
                        int[] b = {a[0] + path.get(k), a[1] + path.get(k + 1)};
                        for (JSONObject place : along(a, b)) {
                            pois.put(new JSONObject().put("uid", place.optString("uid")).put("name", place.optString("name"))
                                    .put("x", place.optInt("x")).put("y", place.optInt("y")));
                        }
                        a = b;
                    }
                }
            }
            rec.addRecommdata(new RoutePoiRec.Recommdata().setRecomdata(
                    ByteStringMicro.copyFrom(new JSONObject().put("pois", pois).toString().getBytes(StandardCharsets.UTF_8))));
        }
        return BusStationRecHandler.framed(rec);
    }

    /** The places within NEAR metres of the segment a-b, from a towards b. */
    private static List<JSONObject> along(int[] a, int[] b) {
        List<JSONObject> near = new ArrayList<JSONObject>();
        double dx = b[0] - a[0];
        double dy = b[1] - a[1];
        double length2 = Math.max(1, dx * dx + dy * dy);
        java.util.function.ToDoubleFunction<JSONObject> along =
                p -> Math.max(0, Math.min(1, ((p.optInt("x") - a[0]) * dx + (p.optInt("y") - a[1]) * dy) / length2));
        for (JSONObject p : Places.list("places")) {
            double t = along.applyAsDouble(p);
            if (Math.hypot(a[0] + t * dx - p.optInt("x"), a[1] + t * dy - p.optInt("y")) <= NEAR) {
                near.add(p);
            }
        }
        near.sort(java.util.Comparator.comparingDouble(along));
        return near;
    }
}
