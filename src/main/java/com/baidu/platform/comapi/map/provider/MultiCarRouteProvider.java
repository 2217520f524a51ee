package com.baidu.platform.comapi.map.provider;

import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawing data of a multi-route car answer. Each route's legs name ranges of the answer's steps
 * (start s, count n); a route's paths are those steps' paths. One route is in focus; a section
 * (one step) of it can be singled out.
 */
public class MultiCarRouteProvider implements RenderProvider {
    private Cars cars;
    private List<Car> carList = new ArrayList<Car>();
    private List<Integer> roadTypes = new ArrayList<Integer>();
    private final List<CarRouteProvider> routes = new ArrayList<CarRouteProvider>();
    private int focus;
    private int section = -1;

    public MultiCarRouteProvider(Cars cars) {
        updateRoutes(cars);
    }

    public void updateRoutes(Cars cars) {
        this.cars = cars;
        routes.clear();
        if (cars == null || !cars.hasContent()) {
            return;
        }
        Cars.Content content = cars.getContent();
        for (Cars.Content.Routes route : content.getRoutesList()) {
            routes.add(new CarRouteProvider(routePaths(content, route), route.getMrsl()));
        }
        applyStyles();
    }

    public void updateRoutes(Cars cars, List<Car> carList) {
        updateRoutes(cars);
        this.carList = carList == null ? new ArrayList<Car>() : carList;
    }

    private static JSONArray routePaths(Cars.Content content, Cars.Content.Routes route) {
        JSONArray paths = new JSONArray();
        for (Cars.Content.Routes.Legs leg : route.getLegsList()) {
            for (Cars.Content.Routes.Legs.Stepis range : leg.getStepisList()) {
                for (int i = range.getS(); i < range.getS() + range.getN() && i < content.getStepsCount(); i++) {
                    if (i >= 0) {
                        paths.put(RoutePaths.pathOf(content.getSteps(i).getSpathList()));
                    }
                }
            }
        }
        return paths;
    }

    public void updateRoadTypes(List<Integer> roadTypes) {
        this.roadTypes = roadTypes == null ? new ArrayList<Integer>() : roadTypes;
        applyStyles();
    }

    private void applyStyles() {
        for (int i = 0; i < routes.size(); i++) {
            routes.get(i).setStyle(i < roadTypes.size() ? roadTypes.get(i) : 0);
            routes.get(i).setFocused(i == focus);
        }
    }

    public void setFocus(int index) {
        focus = index;
        applyStyles();
    }

    public CarRouteProvider getCarRouteProvider(int index) {
        return index >= 0 && index < routes.size() ? routes.get(index) : null;
    }

    /** The traffic id (route label) of a route, or null. */
    public String getTrafficId(int index) {
        CarRouteProvider r = getCarRouteProvider(index);
        return r == null ? null : r.getTrafficId();
    }

    /** Singles out one section (step) of the route in focus. */
    public void enableSection(int index) {
        section = index;
    }

    public void disableSection() {
        section = -1;
    }

    /** The paths of a route as a JSON array of point arrays. */
    public String getProjectionPaths(int index) {
        CarRouteProvider r = getCarRouteProvider(index);
        return r == null ? "[]" : r.getPaths().toString();
    }

    public String getProjectionPaths(Cars cars, int index) {
        updateRoutes(cars);
        return getProjectionPaths(index);
    }

    /** Drawing data of one route. */
    public String getRenderData(int index) {
        CarRouteProvider r = getCarRouteProvider(index);
        return r == null ? RoutePaths.dataset(new JSONArray()) : r.getRenderData();
    }

    @Override
    public String getRenderData() {
        JSONArray lines = new JSONArray();
        for (int i = 0; i < routes.size(); i++) {
            JSONArray paths = routes.get(i).getPaths();
            for (int j = 0; j < paths.length(); j++) {
                int style = i == focus ? (j == section ? 2 : 1) : (i < roadTypes.size() ? roadTypes.get(i) : 0);
                lines.put(RoutePaths.line(0, style, paths.optJSONArray(j)));
            }
        }
        return RoutePaths.dataset(lines);
    }
}
