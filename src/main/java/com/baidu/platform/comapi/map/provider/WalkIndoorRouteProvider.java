package com.baidu.platform.comapi.map.provider;

import com.baidu.entity.pb.IndoorNavi;
import com.baidu.entity.pb.WalkPlan;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Drawing data of indoor walking steps: one step, a list of steps, or a building's steps. */
public class WalkIndoorRouteProvider implements RenderProvider {
    static final int TYPE_INDOOR = 4;

    private final List<IndoorNavi.Routes.Legs.Steps> steps = new ArrayList<IndoorNavi.Routes.Legs.Steps>();

    public WalkIndoorRouteProvider(IndoorNavi.Routes.Legs.Steps step) {
        if (step != null) {
            steps.add(step);
        }
    }

    public WalkIndoorRouteProvider(List<IndoorNavi.Routes.Legs.Steps> steps) {
        if (steps != null) {
            this.steps.addAll(steps);
        }
    }

    /** The indoor steps of a walking plan inside one building. */
    public WalkIndoorRouteProvider(WalkPlan plan, String buildingId) {
        if (plan == null) {
            return;
        }
        for (IndoorNavi indoor : plan.getIndoorNavisList()) {
            for (IndoorNavi.Routes route : indoor.getRoutesList()) {
                for (IndoorNavi.Routes.Legs leg : route.getLegsList()) {
                    steps.addAll(leg.getStepsList());
                }
            }
        }
    }

    List<IndoorNavi.Routes.Legs.Steps> getSteps() {
        return Collections.unmodifiableList(steps);
    }

    @Override
    public String getRenderData() {
        JSONArray lines = new JSONArray();
        for (IndoorNavi.Routes.Legs.Steps step : steps) {
            lines.put(RoutePaths.line(TYPE_INDOOR, 0, RoutePaths.pathOf(step.getSpathList())));
        }
        return RoutePaths.dataset(lines);
    }
}
