package com.baidu.platform.comapi.map.provider;

import org.json.JSONArray;

/** Drawing data of one car route: its step paths, its style, and whether its nodes show. */
public class CarRouteProvider implements RenderProvider {
    private final JSONArray paths;
    private final String trafficId;
    private int style;
    private boolean focused;
    private boolean nodeShown = true;

    CarRouteProvider(JSONArray paths, String trafficId) {
        this.paths = paths;
        this.trafficId = trafficId;
    }

    JSONArray getPaths() {
        return paths;
    }

    String getTrafficId() {
        return trafficId;
    }

    void setStyle(int style) {
        this.style = style;
    }

    void setFocused(boolean focused) {
        this.focused = focused;
    }

    /** Whether the route's start, end and via markers are drawn. */
    public void showNode(boolean show) {
        nodeShown = show;
    }

    public boolean isNodeShown() {
        return nodeShown;
    }

    @Override
    public String getRenderData() {
        JSONArray lines = new JSONArray();
        for (int i = 0; i < paths.length(); i++) {
            lines.put(RoutePaths.line(0, focused ? 1 : style, paths.optJSONArray(i)));
        }
        return RoutePaths.dataset(lines);
    }
}
