package com.baidu.platform.comapi.map.provider;

import com.baidu.entity.pb.WalkPlan;

import org.json.JSONArray;

/** Drawing data of a walking plan: one line per step (indoor steps left out when asked). */
public class WalkRouteProvider implements RenderProvider {
    static final int TYPE_WALK = 2;
    static final int TYPE_BIKE = 3;

    protected final WalkPlan plan;
    protected final boolean withIndoor;
    protected int lineType = TYPE_WALK;

    public WalkRouteProvider(WalkPlan plan, boolean withIndoor) {
        this.plan = plan;
        this.withIndoor = withIndoor;
    }

    /** The plan's step paths as a JSON array of point arrays (for screen projection). */
    public String getProjectionPaths() {
        return stepPaths().toString();
    }

    private JSONArray stepPaths() {
        JSONArray paths = new JSONArray();
        if (plan == null) {
            return paths;
        }
        for (WalkPlan.Routes route : plan.getRoutesList()) {
            for (WalkPlan.Routes.Legs leg : route.getLegsList()) {
                for (WalkPlan.Routes.Legs.Steps step : leg.getStepsList()) {
                    paths.put(RoutePaths.pathOf(step.getSpathList()));
                }
            }
        }
        return paths;
    }

    @Override
    public String getRenderData() {
        JSONArray paths = stepPaths();
        JSONArray lines = new JSONArray();
        for (int i = 0; i < paths.length(); i++) {
            lines.put(RoutePaths.line(lineType, 0, paths.optJSONArray(i)));
        }
        return RoutePaths.dataset(lines);
    }
}
