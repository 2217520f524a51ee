// Stand-in for the transit route-plan service (qt=bus on /route-plan-by-bus): for each line of the
// transit data, walk from the start to the line's nearest station, ride to the station nearest
// the end, walk on (pb Bus); plans sorted by time or the asked preference (sy), lengths from the coordinates (a walk's in
// metres on the earth), times from the walking speed and the line's speed, waiting half the line's headway; each step carries its start
// and end points and its path (its type, its bound, then each point as a step from the last; a
// ride's path through the stations it passes). In a city with realtime bus a bus ride carries the
// realtime tag (its next bus comes from qt=rtbus, asked again every 30 s). Between two cities (the
// cities of places.json nearest to the points) the intercity services of the transit data from the
// start's city to the end's: walk to the departure station, ride, walk on (result type 48).
// A start or end naming no station or place: the places it may mean (Transit.choices). A result
// within a city is kept for its recommended stations (BusStationRecHandler).
package standin.server;

import com.baidu.entity.pb.Bus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class BusPlanHandler implements MapServer.Handler {
    private static final double WALK_SPEED = 1.2;

    @Override
    public Answer handle(Request r) throws Exception {
        JSONObject sn = new JSONObject(r.param("sn"));
        JSONObject en = new JSONObject(r.param("en"));
        int[] s = Transit.point(sn);
        int[] e = Transit.point(en);
        if (s == null || e == null) {
            return Transit.choices(r, sn, en);
        }
        List<Bus.Routes> routes = new ArrayList<Bus.Routes>();
        List<Integer> times = new ArrayList<Integer>();
        int from = Transit.city(s);
        int to = Transit.city(e);
        if (from != to) {
            return intercity(r, sn, en, s, e, from, to);
        }
        JSONArray lines = Transit.lines();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            JSONArray stations = line.optJSONArray("stations");
            int on = nearest(stations, s);
            int off = nearest(stations, e);
            if (on == off || Transit.length(s, e) < Transit.length(s, Transit.xy(stations.optJSONObject(on)))) {
                continue;
            }
            Bus.Routes.Legs leg = plan(line, on, off, s, e, en.optString("keyword"));
            boolean subway = "subway".equals(line.optString("kind"));
            int sy = r.intParam("sy", 0);
            if (sy == 4 && subway) {
                continue;
            }
            // the preference orders the plans: fewest stops (2), least walking (3), subway first (5), else time
            int key = sy == 2 ? Math.abs(off - on) * 100000 + leg.getDuration() : sy == 3 ? leg.getSteps(0).getStep(0).getDistance()
                    + leg.getSteps(2).getStep(0).getDistance() : leg.getDuration() - (sy == 5 && subway ? 1000000 : 0);
            int k = 0;
            while (k < times.size() && times.get(k) <= key) {
                k++;
            }
            times.add(k, key);
            routes.add(k, new Bus.Routes().addLegs(leg));
        }
        Bus bus = new Bus().setOption(new Bus.Option()
                .setStart(new Bus.Option.Start().setWd(sn.optString("keyword")).addSpt(s[0]).addSpt(s[1]))
                .setEnd(new Bus.Option.End().setWd(en.optString("keyword")).addSpt(e[0]).addSpt(e[1]))
                .setTotal(routes.size()).setSy(r.intParam("sy", 0)).setRtbusUpdateInterval(BusLineHandler.rtbusCity(from) ? 30 : 0)
                .setExptime(r.param("exptime")))
                .setCurrentCity(new Bus.CurrentCity().setCode(r.intParam("c", 0)).setSupSubway(true));
        for (Bus.Routes route : routes) {
            bus.addRoutes(route);
        }
        BusStationRecHandler.keep(bus);
        return Answer.pb(bus);
    }

    /** Each intercity service from the start's city to the end's, in departure order. */
    private static Answer intercity(Request r, JSONObject sn, JSONObject en, int[] s, int[] e, int from, int to) throws Exception {
        Bus bus = new Bus();
        JSONArray services = Data.file("transit.json").optJSONArray("intercity");
        int total = 0;
        for (int i = 0; services != null && i < services.length(); i++) {
            JSONObject ic = services.optJSONObject(i);
            if (ic.optInt("from") != from || ic.optInt("to") != to) {
                continue;
            }
            int[] dep = Transit.point(new JSONObject().put("keyword", ic.optString("fromStation")));
            int[] arr = Transit.point(new JSONObject().put("keyword", ic.optString("toStation")));
            if (dep == null || arr == null) {
                continue;
            }
            int ride = (minutes(ic.optString("arrive")) - minutes(ic.optString("depart")) + 24 * 60) % (24 * 60) * 60;
            Bus.Routes.Legs.Steps.Step walkIn = walk(s, dep, ic.optString("fromStation"))
                    .setStartAddress(sn.optString("keyword")).setEndAddress(ic.optString("fromStation"));
            Bus.Routes.Legs.Steps.Step walkOut = walk(arr, e, en.optString("keyword"))
                    .setStartAddress(ic.optString("toStation")).setEndAddress(en.optString("keyword"));
            Bus.Routes.Legs.Steps.Step train = path(new Bus.Routes.Legs.Steps.Step().setType(1), dep, arr)
                    .setStartAddress(ic.optString("fromStation")).setEndAddress(ic.optString("toStation"))
                    .setDuration(ride).setDistance(Transit.length(dep, arr)).setPrice(ic.optInt("price")).setRemain(99)
                    .setInstructions(ic.optString("name") + " " + ic.optString("depart") + "-" + ic.optString("arrive"))
                    .setVehicle(new Bus.Routes.Legs.Steps.Step.Vehicle().setName(ic.optString("name")).setUid(ic.optString("uid"))
                            .setStartName(ic.optString("fromStation")).setEndName(ic.optString("toStation"))
                            .setStartTime(ic.optString("depart")).setEndTime(ic.optString("arrive")));
            bus.addRoutes(new Bus.Routes().addLegs(new Bus.Routes.Legs()
                    .addSteps(new Bus.Routes.Legs.Steps().addStep(walkIn))
                    .addSteps(new Bus.Routes.Legs.Steps().addStep(train))
                    .addSteps(new Bus.Routes.Legs.Steps().addStep(walkOut))
                    .setPlanType(0).setPrice(ic.optString("price")).setArriveTime(ic.optString("arrive"))
                    .setDistance(walkIn.getDistance() + train.getDistance() + walkOut.getDistance())
                    .setDuration(walkIn.getDuration() + ride + walkOut.getDuration())));
            total++;
        }
        bus.setOption(new Bus.Option()
                .setStart(new Bus.Option.Start().setWd(sn.optString("keyword")).addSpt(s[0]).addSpt(s[1]))
                .setEnd(new Bus.Option.End().setWd(en.optString("keyword")).addSpt(e[0]).addSpt(e[1]))
                .setTotal(total).setSy(r.intParam("sy", 0)).setCty(3))
                .setCurrentCity(new Bus.CurrentCity().setCode(from));
        return Answer.pb(bus).header("Result-Type", "48");
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    private static int nearest(JSONArray stations, int[] p) {
        int best = 0;
        for (int i = 1; i < stations.length(); i++) {
            if (Transit.length(p, Transit.xy(stations.optJSONObject(i))) < Transit.length(p, Transit.xy(stations.optJSONObject(best)))) {
                best = i;
            }
        }
        return best;
    }

    private static Bus.Routes.Legs plan(JSONObject line, int on, int off, int[] s, int[] e, String to) {
        JSONArray stations = line.optJSONArray("stations");
        JSONObject first = stations.optJSONObject(on);
        JSONObject last = stations.optJSONObject(off);
        Bus.Routes.Legs.Steps.Step walkIn = walk(s, Transit.xy(first), first.optString("name"));
        Bus.Routes.Legs.Steps.Step walkOut = walk(Transit.xy(last), e, to);
        Bus.Routes.Legs.Steps.Step.Vehicle vehicle = new Bus.Routes.Legs.Steps.Step.Vehicle()
                .setName(line.optString("name")).setUid(line.optString("uid") + (on > off ? BusLineHandler.BACK : ""))
                .setStartName(first.optString("name")).setStartUid(first.optString("uid"))
                .setEndName(last.optString("name")).setEndUid(last.optString("uid"))
                .setStartTime(line.optString("first")).setEndTime(line.optString("last"))
                .setHeadway(line.optInt("headway") + "分钟").setStopNum(Math.abs(off - on))
                .setType("subway".equals(line.optString("kind")) ? 1 : 0).setLineColor(line.optString("color"));
        Bus.Routes.Legs.Steps.Step ride = new Bus.Routes.Legs.Steps.Step().setType(3).setVehicle(vehicle);
        int length = 0;
        int[] prev = null;
        List<int[]> points = new ArrayList<int[]>();
        for (int i = on; ; i += on < off ? 1 : -1) {
            int[] p = Transit.xy(stations.optJSONObject(i));
            points.add(p);
            vehicle.addLinestations(new Bus.Routes.Legs.Steps.Step.Vehicle.Linestations()
                    .setName(stations.optJSONObject(i).optString("name")));
            if (i != on && i != off) {
                ride.addLineStops(stations.optJSONObject(i).optString("name"));
            }
            length += prev == null ? 0 : Transit.length(prev, p);
            prev = p;
            if (i == off) {
                break;
            }
        }
        path(ride, points.toArray(new int[0][]));
        int rideTime = (int) Math.round(length / (line.optDouble("speed") / 3.6)) + line.optInt("headway") * 30;
        ride.setDistance(length).setDuration(rideTime)
                .setInstructions("乘坐" + line.optString("name") + "，经过" + Math.abs(off - on) + "站，到达" + last.optString("name"))
                .setDictInstruction(new Bus.Routes.Legs.Steps.Step.DictInstruction()
                        .setStartText(first.optString("name")).setEndText(last.optString("name"))
                        .setDirectText(line.optString("name") + "(" + stations.optJSONObject(on < off ? stations.length() - 1 : 0)
                                .optString("name") + "方向)"));
        if (BusLineHandler.rtbusCity(line.optInt("city")) && vehicle.getType() == 0) {
            ride.getDictInstruction().setRtbusText(line.optString("name") + "实时公交 ");
        }
        int distance = walkIn.getDistance() + length + walkOut.getDistance();
        int duration = walkIn.getDuration() + rideTime + walkOut.getDuration();
        return new Bus.Routes.Legs()
                .addSteps(new Bus.Routes.Legs.Steps().addStep(walkIn))
                .addSteps(new Bus.Routes.Legs.Steps().addStep(ride))
                .addSteps(new Bus.Routes.Legs.Steps().addStep(walkOut))
                .setDistance(distance).setDuration(duration).setPrice("subway".equals(line.optString("kind")) ? "4" : "2");
    }

    private static Bus.Routes.Legs.Steps.Step walk(int[] a, int[] b, String to) {
        int length = (int) Math.round(CarPlanHandler.metres(a, b));
        String text = "步行" + length + "米到达" + to;
        return path(new Bus.Routes.Legs.Steps.Step().setType(5), a, b).setDistance(length)
                .setDuration((int) Math.round(length / WALK_SPEED)).setInstructions(text)
                .setDictInstruction(new Bus.Routes.Legs.Steps.Step.DictInstruction().setWalkText(text));
    }

    /** The step's start and end points and its path through the points: type 0, bound, steps from the last point. */
    private static Bus.Routes.Legs.Steps.Step path(Bus.Routes.Legs.Steps.Step step, int[]... points) {
        int[] lo = points[0].clone();
        int[] hi = points[0].clone();
        for (int[] p : points) {
            for (int k = 0; k < 2; k++) {
                lo[k] = Math.min(lo[k], p[k]);
                hi[k] = Math.max(hi[k], p[k]);
            }
        }
        step.addSpath(0).addSpath(lo[0]).addSpath(lo[1]).addSpath(hi[0]).addSpath(hi[1]);
        int[] prev = {0, 0};
        for (int[] p : points) {
            step.addSpath(p[0] - prev[0]).addSpath(p[1] - prev[1]);
            prev = p;
        }
        int[] end = points[points.length - 1];
        return step.addSstartLocation(points[0][0]).addSstartLocation(points[0][1])
                .addSendLocation(end[0]).addSendLocation(end[1]);
    }
}
