package com.baidu.baidumaps.track.navi;

import com.baidu.baidumaps.track.model.CarNaviInfo;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomRoute;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.WalkNaviInfo;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.baidumaps.track.navi.promote.PromoteInfo;
import com.baidu.baidumaps.track.navi.promote.PromoteState;

import java.util.ArrayList;
import java.util.List;

/**
 * What a navigation / recording result page shows: the stored record of one mode with its
 * figures (distance in metres, duration in seconds, speeds in km/h, calories, all as text),
 * its title and description, the track points and the promotion state.
 * The car figures are reachable as carData, carNavi and carResult; the walk (and riding) ones as
 * walkData, walkNavi, walkResult and ridingResult; the custom ones as customData and customNavi.
 */
public class NaviRecord {

    public enum NaviMode {
        CAR, WALK, CUSTOM
    }

    /** Title, description and kind of the record. */
    public static class TrackSummary {
        String title = "";
        String description = "";
        String carTitle = "";
        String walkTitle = "";
        CustomRoute.CustomDataSource type = CustomRoute.CustomDataSource.CUSTOM;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        /** Honour title earned by a drive. */
        public String getCarTitle() {
            return carTitle;
        }

        /** Honour title earned by a walk. */
        public String getWalkTitle() {
            return walkTitle;
        }

        public CustomRoute.CustomDataSource getType() {
            return type;
        }

        public CustomRoute.CustomDataSource getRouteType() {
            return type;
        }
    }

    /** Gives the record summary and carries the promotion shown with it. */
    public static class Holder {
        final TrackSummary summary = new TrackSummary();
        public PromoteInfo promoteInfo = new PromoteInfo();

        public TrackSummary getRecord() {
            return summary;
        }

        public TrackSummary getTrack() {
            return summary;
        }
    }

    /** Figures of one record. */
    public static class Data {
        public String distance = "";
        public String duration = "";
        public String avgSpeed = "";
        public String maxSpeed = "";
        public String calorie = "";
        public String calories = "";
        public List<TrackNaviGpsBean> points = new ArrayList<TrackNaviGpsBean>();
        public Holder holder = new Holder();
        public Holder trackHolder = holder;
        public PromoteInfo promoteInfo = holder.promoteInfo;
        public PromoteState promoteState = new PromoteState();
        /** Navigation the record came from, filled by the result page. */
        public NaviInfo naviInfo = new NaviInfo();
    }

    /** Id of the navigation session and whether its location was mocked. */
    public static class NaviInfo {
        public int navId;
        public boolean hasGpsMock;
    }

    public static class CarData extends Data {
        public CarNaviModel model;
    }

    public static class WalkData extends Data {
        public WalkNaviModel model;
    }

    public static class CustomData extends Data {
        public CustomTrack model;
    }

    public NaviMode mode;
    public NaviMode naviMode;

    public CarData carData;
    public CarData carNavi;
    public CarData carResult;

    public WalkData walkData;
    public WalkData walkNavi;
    public WalkData walkResult;
    public Data ridingResult;

    public CustomData customData;
    public CustomData customNavi;

    /** Holder of the loaded record, whatever its mode. */
    public Holder holder;

    public void loadFromCarNavi(CarNaviModel model, List<? extends TrackNaviGpsBean> points) {
        CarData data = new CarData();
        data.model = model;
        CarNaviInfo car = model == null ? null : model.getCarNavi();
        if (car != null) {
            data.distance = text(car.getDistance());
            data.duration = text(car.getDuration());
            data.avgSpeed = text(car.getAvgSpeed());
            data.maxSpeed = text(car.getMaxSpeed());
            data.holder.summary.title = text(car.getTitle());
            data.holder.summary.description = text(car.getDesc());
            data.holder.summary.carTitle = text(car.getTitle());
            data.holder.summary.type = CustomRoute.CustomDataSource.CUSTOMCAR;
        }
        addPoints(data, points);
        carData = carNavi = carResult = data;
        holder = data.holder;
        mode = naviMode = NaviMode.CAR;
    }

    public void loadFromWalkNavi(WalkNaviModel model, List<? extends TrackNaviGpsBean> points) {
        WalkData data = new WalkData();
        data.model = model;
        WalkNaviInfo walk = model == null ? null : model.getWalkNavi();
        if (walk != null) {
            data.distance = text(walk.getDistance());
            data.duration = text(walk.getDuration());
            data.avgSpeed = text(walk.getAvgSpeed());
            data.maxSpeed = text(walk.getMaxSpeed());
            data.calorie = data.calories = text(walk.getCalorie());
            data.holder.summary.title = text(walk.getTitle());
            data.holder.summary.description = text(walk.getDesc());
            data.holder.summary.walkTitle = text(walk.getTitle());
            data.holder.summary.type = CustomRoute.CustomDataSource.CUSTOMWALK;
        }
        addPoints(data, points);
        ridingResult = walkData = walkNavi = walkResult = data;
        holder = data.holder;
        mode = naviMode = NaviMode.WALK;
    }

    public void loadFromCustomTrack(CustomTrack model, List<? extends TrackNaviGpsBean> points) {
        CustomData data = new CustomData();
        data.model = model;
        CustomRoute route = model == null ? null : model.getRoute();
        if (route != null) {
            data.distance = text(route.getDistance());
            data.duration = text(route.getDuration());
            data.avgSpeed = text(route.getAvgSpeed());
            data.maxSpeed = text(route.getMaxSpeed());
            data.holder.summary.title = text(route.getTitle());
            data.holder.summary.description = text(route.getDesc());
            data.holder.summary.type = route.getRouteType();
        }
        addPoints(data, points);
        customData = customNavi = data;
        holder = data.holder;
        mode = naviMode = NaviMode.CUSTOM;
    }

    /** A record was loaded and it has at least two points to draw. */
    public boolean isValid() {
        Data data = null;
        if (mode == NaviMode.CAR) {
            data = carData;
        } else if (mode == NaviMode.WALK) {
            data = walkData;
        } else if (mode == NaviMode.CUSTOM) {
            data = customData;
        }
        return data != null && data.points.size() >= 2;
    }

    private static void addPoints(Data data, List<? extends TrackNaviGpsBean> points) {
        if (points != null) {
            data.points.addAll(points);
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
