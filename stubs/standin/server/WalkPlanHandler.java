// Stand-in for the walking and cycling route-plan services (qt=walk on /route-plan-by-foot,
// qt=bike on /route-plan-by-bike): a plain route from the start point to the end point (pb
// WalkPlan, points in map coordinates; a step's path is its type, its bound, then each point as a
// step from the last), its length from the coordinates, its time from the mode's speed.
package standin.server;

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
        return Answer.pb(plan(s, sn.optString("keyword"), e, en.optString("keyword"), speed));
    }

    /** A one-step plan from s to e; also the walking parts of a transit plan. */
    static WalkPlan plan(int[] s, String from, int[] e, String to, double speed) {
        int length = Transit.length(s, e);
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
                .addEnd(new WalkPlan.Option.End().addSpt(e[0]).addSpt(e[1]).setWd(to));
        return new WalkPlan().setOption(option).addRoutes(new WalkPlan.Routes().addLegs(leg));
    }
}
