package com.baidu.platform.comapi.map.provider;

import com.baidu.entity.pb.IndoorNavi;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** Drawing data of an indoor route leg; highlighted steps are drawn in the focus style. */
public class IndoorRouteProvider implements RenderProvider {
    private final IndoorNavi.Routes.Legs legs;
    private final List<IndoorNavi.Routes.Legs.Steps> highLightSteps = new ArrayList<IndoorNavi.Routes.Legs.Steps>();

    public IndoorRouteProvider(IndoorNavi.Routes.Legs legs) {
        this.legs = legs;
    }

    /** The first leg of the first route of an indoor answer, or null. */
    public static IndoorNavi.Routes.Legs extractRouteLeg(IndoorNavi indoor) {
        if (indoor == null || indoor.getRoutesList().isEmpty()) {
            return null;
        }
        IndoorNavi.Routes route = indoor.getRoutesList().get(0);
        return route.getLegsList().isEmpty() ? null : route.getLegsList().get(0);
    }

    public void setHighLightSteps(List<IndoorNavi.Routes.Legs.Steps> steps) {
        highLightSteps.clear();
        if (steps != null) {
            highLightSteps.addAll(steps);
        }
    }

    @Override
    public String getRenderData() {
        JSONArray lines = new JSONArray();
        if (legs != null) {
            for (IndoorNavi.Routes.Legs.Steps step : legs.getStepsList()) {
                int style = highLightSteps.contains(step) ? 1 : 0;
                lines.put(RoutePaths.line(WalkIndoorRouteProvider.TYPE_INDOOR, style,
                        RoutePaths.pathOf(step.getSpathList())));
            }
        }
        return RoutePaths.dataset(lines);
    }
}
