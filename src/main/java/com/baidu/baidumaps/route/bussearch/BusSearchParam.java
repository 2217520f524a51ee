/*
 * Carries the parameters of a bus search: the common route parameter plus bus fields such as the
 * bus and cross-city strategies, extra request data and intercity filter settings. It travels
 * through Android Parcels, where the private Parcel constructor reads the bus fields in the exact
 * order writeToParcel writes them after the common part. Objects are duplicated with copyFrom.
 * BusListScene gets one per search from RouteSearchHelper, sets its strategies and hands it to
 * BusRouteManager.
 */
package com.baidu.baidumaps.route.bussearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;

import java.util.HashMap;

public class BusSearchParam extends CommonSearchParam {
    public int extraMode;
    /**
     * BusListScene fills this with the bundle's cross-city preference, or 10 when none is given.
     */
    public int crossCityStrategy;
    public String extraInfo;
    public String extraId;
    public int extraFlag;
    public String extraText;
    /**
     * Field initializers run in order, so extras is set after this map is created and starts as
     * the same object; writes through either name land in one map.
     */
    public HashMap<String, Object> extraMap = new HashMap<String, Object>();
    public RoutePlanByBusStrategy busStrategy = RoutePlanByBusStrategy.RECOMMEND; //乘车偏好
    public String extraCommand = "";

    /** Extra request parameters; the same map as extraMap. */
    public HashMap<String, Object> extras = extraMap;
    /** Strategy of the inner-city legs of a cross-city plan. */
    public RoutePlanByBusStrategy innerCityStrategy = RoutePlanByBusStrategy.RECOMMEND;
    /** Kind of the request (0 normal, 11 intercity by station) and of the plan (city type). */
    public int routeMode;
    public int routeType;
    /** Departure date/time texts of an intercity search, and its time segment tag. */
    public String startName;
    public String endName;
    public String tag;
    /** Intercity result filter chosen in the filter panel (0 all). */
    public int filterType;
    /** Intercity departure time range chosen in the filter panel, e.g. "08:00-24:00"; null all day. */
    public String timeSegment;

    public BusSearchParam() {
    }

    /** Reads the common fields, then the bus fields in the order writeToParcel writes them. */
    private BusSearchParam(Parcel in) {
        super(in);
        extraMode = in.readInt();
        crossCityStrategy = in.readInt();
        extraInfo = in.readString();
        extraId = in.readString();
        extraFlag = in.readInt();
        extraText = in.readString();
        // extraMap is already the fresh map aliased by extras when this runs, so reading into it
        // fills both names.
        in.readMap(extraMap, BusSearchParam.class.getClassLoader());
        // Both strategy fields are written as Serializable values and cast back on read.
        busStrategy = (RoutePlanByBusStrategy) in.readSerializable();
        extraCommand = in.readString();
        innerCityStrategy = (RoutePlanByBusStrategy) in.readSerializable();
        routeMode = in.readInt();
        routeType = in.readInt();
        startName = in.readString();
        endName = in.readString();
        tag = in.readString();
        filterType = in.readInt();
        timeSegment = in.readString();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The common part goes first so the Parcel constructor can pass the same stream to
        // super(in) before reading these; any new field must be written and read at the same
        // position.
        super.writeToParcel(dest, flags);
        dest.writeInt(extraMode);
        dest.writeInt(crossCityStrategy);
        dest.writeString(extraInfo);
        dest.writeString(extraId);
        dest.writeInt(extraFlag);
        dest.writeString(extraText);
        dest.writeMap(extraMap);
        dest.writeSerializable(busStrategy);
        dest.writeString(extraCommand);
        dest.writeSerializable(innerCityStrategy);
        dest.writeInt(routeMode);
        dest.writeInt(routeType);
        dest.writeString(startName);
        dest.writeString(endName);
        dest.writeString(tag);
        dest.writeInt(filterType);
        dest.writeString(timeSegment);
    }

    @Override
    public void reInit() {
        super.reInit();
    }

    /**
     * Copies only the common fields; the bus fields of this object keep their values.
     */
    @Override
    public void copy(CommonSearchParam param) {
        super.copy(param);

    }

    /**
     * Copies every bus field from param after the common ones; with a null param only super.copy
     * runs.
     */
    public void copyFrom(BusSearchParam param) {
        super.copy(param);
        if (param != null) {
            this.extraInfo = param.extraInfo;
            this.extraMode = param.extraMode;
            this.crossCityStrategy = param.crossCityStrategy;

            this.extraInfo = param.extraInfo;
            this.extraId = param.extraId;

            this.extraFlag = param.extraFlag;
            this.extraText = param.extraText;
            // The map is shared, not copied: both objects then hold the same extraMap, and extras
            // is re-pointed so the alias holds.
            this.extraMap = param.extraMap;
            this.extras = this.extraMap;
            this.busStrategy = param.busStrategy;
            this.innerCityStrategy = param.innerCityStrategy;
            this.routeMode = param.routeMode;
            this.routeType = param.routeType;
            this.startName = param.startName;
            this.endName = param.endName;
            this.tag = param.tag;
            this.extraCommand = param.extraCommand;
            this.filterType = param.filterType;
            this.timeSegment = param.timeSegment;
        }
    }

    @Override
    public CommonSearchParam get() {
        return super.get();
    }

    /**
     * Android looks up this creator to rebuild objects from a Parcel; it delegates to the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<BusSearchParam> CREATOR = new Parcelable.Creator<BusSearchParam>() {

        @Override
        public BusSearchParam createFromParcel(Parcel source) {
            return new BusSearchParam(source);
        }

        @Override
        public BusSearchParam[] newArray(int size) {
            return new BusSearchParam[size];
        }

    };
}
