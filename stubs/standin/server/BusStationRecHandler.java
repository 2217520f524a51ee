// Stand-in for the bus result's recommended stations (qt=busplanstation on /dynamic_bus/): each
// transit result the route service answers is kept under the key it carries ("redis key", with its
// session "session_in"); asked with that key, one recommendation a plan, in plan order: the
// stations where the plan's rides start and end, with uid, name and map point (pb RoutePoiRec, each
// entry's data the JSON {"stations": [{uid, name, x, y, kind on|off}]}), behind the 32-byte head
// the program skips, whose first 4 bytes hold the body's length.
package standin.server;

import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.RoutePoiRec;
import com.google.protobuf.micro.ByteStringMicro;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class BusStationRecHandler implements MapServer.Handler {
    private static final Map<String, Bus> RESULTS = new ConcurrentHashMap<String, Bus>();
    private static final AtomicInteger COUNT = new AtomicInteger();

    /** Keeps a transit result, giving it its key and session. */
    static void keep(Bus bus) {
        int n = COUNT.incrementAndGet();
        bus.setRedisKey("bus-" + n).getOption().setSessionIn("session-" + n);
        RESULTS.put(bus.getRedisKey(), bus);
    }

    @Override
    public Answer handle(Request r) throws Exception {
        Bus bus = RESULTS.get(r.param("key"));
        if (!"busplanstation".equals(r.param("qt")) || bus == null || !bus.getOption().getSessionIn().equals(r.param("session_in"))) {
            return Answer.status(404);
        }
        RoutePoiRec rec = new RoutePoiRec();
        for (Bus.Routes route : bus.getRoutesList()) {
            JSONArray stations = new JSONArray();
            for (Bus.Routes.Legs.Steps steps : route.getLegs(0).getStepsList()) {
                for (Bus.Routes.Legs.Steps.Step step : steps.getStepList()) {
                    if (step.hasVehicle()) {
                        Bus.Routes.Legs.Steps.Step.Vehicle v = step.getVehicle();
                        stations.put(station(v.getStartUid(), v.getStartName(), step.getSstartLocationList(), "on"));
                        stations.put(station(v.getEndUid(), v.getEndName(), step.getSendLocationList(), "off"));
                    }
                }
            }
            rec.addRecommdata(new RoutePoiRec.Recommdata().setRecomdata(
                    ByteStringMicro.copyFrom(new JSONObject().put("stations", stations).toString().getBytes(StandardCharsets.UTF_8))));
        }
        return framed(rec);
    }

    private static JSONObject station(String uid, String name, java.util.List<Integer> point, String kind) throws Exception {
        return new JSONObject().put("uid", uid).put("name", name).put("x", point.get(0)).put("y", point.get(1)).put("kind", kind);
    }

    /** The recommendations behind the 32-byte head whose first 4 bytes hold the body's length. */
    static Answer framed(RoutePoiRec rec) {
        byte[] body = rec.toByteArray();
        return Answer.bytes(ByteBuffer.allocate(32 + body.length).putInt(body.length).put(new byte[28]).put(body).array(),
                "application/octet-stream");
    }
}
