// Stand-in for the walking and cycling route-plan services (qt=walk on /route-plan-by-foot,
// qt=bike on /route-plan-by-bike): a plain route from the start point to the end point (pb
// WalkPlan, points in map coordinates; a step's path is its type, its bound, then each point as a
// step from the last), its length in metres on the earth between the points, its time from the mode's speed. A walk whose
// start or end lies inside a building of data/places.json (within 100 m of it) is answered as an
// indoor route instead (pb IndoorNavi, result type 51): from the start (or the door facing it) to
// the end (or the door facing it), on the node's floor ("floor") or the ground floor, a lift ride
// between two floors, each step with its floor and the building's uid. A plan names the city
// nearest its start and its end.
package standin.server;

import com.baidu.entity.pb.IndoorNavi;
import com.baidu.entity.pb.WalkPlan;

import org.json.JSONObject;

public final class WalkPlanHandler implements MapServer.Handler {
    /** Metres a second: walking, cycling. */
    private final double speed;

    public WalkPlanHandler(double speed) {
        this.speed = speed;
    }

    @Override
    public Answer handle(Request r) throws Exception {
        JSONObject sn = new JSONObject(r.param("sn"));
        JSONObject en = new JSONObject(r.param("en"));
        int[] s = Transit.point(sn);
        int[] e = Transit.point(en);
        if (s == null || e == null) {
            return Answer.status(400);
        }
        for (JSONObject b : Places.list("buildings")) {
            if (speed < 2 && (Places.distance(b, s[0], s[1]) <= 100 || Places.distance(b, e[0], e[1]) <= 100)) {
                return Answer.pb(indoor(b, sn, s, en, e)).header("Result-Type", "51");
            }
        }
        return Answer.pb(plan(s, sn.optString("keyword"), e, en.optString("keyword"), speed));
    }

    /** The indoor part of a walk from s to e through building b. */
    static IndoorNavi indoor(JSONObject b, JSONObject sn, int[] s, JSONObject en, int[] e) throws Exception {
        int[] c = Transit.xy(b);
        String ground = b.getJSONArray("floors").toString().contains("\"F1\"") ? "F1" : b.getJSONArray("floors").getString(0);
        int[] from = Places.distance(b, s[0], s[1]) <= 100 ? s : door(c, s);
        int[] to = Places.distance(b, e[0], e[1]) <= 100 ? e : door(c, e);
        String f1 = from == s && !sn.optString("floor").isEmpty() ? sn.optString("floor") : ground;
        String f2 = to == e && !en.optString("floor").isEmpty() ? en.optString("floor") : ground;
        String name = to == e ? en.optString("keyword") : b.getString("name") + "出口";
        IndoorNavi.Routes.Legs leg = new IndoorNavi.Routes.Legs();
        if (f1.equals(f2)) {
            leg.addSteps(step(b, f1, from, to, "到达" + name));
        } else {
            leg.addSteps(step(b, f1, from, c, "到达电梯，乘电梯到" + f2)).addSteps(step(b, f2, c, to, "到达" + name));
        }
        int length = f1.equals(f2) ? Transit.length(from, to) : Transit.length(from, c) + Transit.length(c, to);
        leg.setDistance(length).setDuration((int) Math.round(length / 1.2));
        return new IndoorNavi().setOption(new IndoorNavi.Option().setError(0)).addRoutes(new IndoorNavi.Routes().addLegs(leg));
    }

    /** The door 30 m from the building's centre c towards the outside point p. */
    private static int[] door(int[] c, int[] p) {
        double d = Math.max(1, Transit.length(c, p));
        return new int[] {(int) Math.round(c[0] + (p[0] - c[0]) * 30 / d), (int) Math.round(c[1] + (p[1] - c[1]) * 30 / d)};
    }

    private static IndoorNavi.Routes.Legs.Steps step(JSONObject b, String floor, int[] s, int[] e, String what) throws Exception {
        return new IndoorNavi.Routes.Legs.Steps().setFloorid(floor).setBuildingid(b.getString("uid"))
                .addSpath(0).addSpath(Math.min(s[0], e[0])).addSpath(Math.min(s[1], e[1]))
                .addSpath(Math.max(s[0], e[0])).addSpath(Math.max(s[1], e[1]))
                .addSpath(s[0]).addSpath(s[1]).addSpath(e[0] - s[0]).addSpath(e[1] - s[1])
                .setInstructions(floor + "步行" + Transit.length(s, e) + "米" + what);
    }

    /** A one-step plan from s to e; also the walking parts of a transit plan. */
    static WalkPlan plan(int[] s, String from, int[] e, String to, double speed) {
        int length = (int) Math.round(CarPlanHandler.metres(s, e));
        int duration = (int) Math.round(length / speed);
        WalkPlan.Routes.Legs.Steps step = new WalkPlan.Routes.Legs.Steps()
                .addSpath(0).addSpath(Math.min(s[0], e[0])).addSpath(Math.min(s[1], e[1]))
                .addSpath(Math.max(s[0], e[0])).addSpath(Math.max(s[1], e[1]))
                .addSpath(s[0]).addSpath(s[1]).addSpath(e[0] - s[0]).addSpath(e[1] - s[1])
                .setDistance(length).setDuration(duration)
                .setInstructions((speed > 2 ? "骑行" : "步行") + length + "米到达" + to);
        WalkPlan.Routes.Legs leg = new WalkPlan.Routes.Legs().addSteps(step).setDistance(length).setDuration(duration);
        WalkPlan.Option option = new WalkPlan.Option().setSpathType(1)
                .setStart(new WalkPlan.Option.Start().addSpt(s[0]).addSpt(s[1]).setWd(from))
                .addEnd(new WalkPlan.Option.End().addSpt(e[0]).addSpt(e[1]).setWd(to))
                .setStartCity(new WalkPlan.Option.StartCity().setCode(Transit.city(s)))
                .addEndCity(new WalkPlan.Option.EndCity().setCode(Transit.city(e)));
        return new WalkPlan().setOption(option).addRoutes(new WalkPlan.Routes().addLegs(leg));
    }
}
