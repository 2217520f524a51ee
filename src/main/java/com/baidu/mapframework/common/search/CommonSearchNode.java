/*
 * A route-search node: a PlanNodeInfo that also carries where it came from, suggestion data, a
 * reverse-geocoded name and city fields. It can be parcelled, copied, or built from the current
 * location. The Parcel constructor reads fields in the same order writeToParcel writes them.
 * sugInfo is not parcelled and comes back null, and subNodeType is written but restored as 4. copy
 * mirrors another node's fields and shares its Point object.
 */
package com.baidu.mapframework.common.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.PlanNodeInfo;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;

public class CommonSearchNode extends PlanNodeInfo implements Parcelable {

    /**
     * The allowed values for mFrom; a new node starts at FromOthers.
     */
    public static final String FromFavorite = "Favorite";
    public static final String FromMapSelect = "MapSelect";
    public static final String FromOthers = "Others";

    public String mFrom = FromOthers;

    public SuggestionHistoryInfo sugInfo;

    public String rgcName;

    public int bWanda;

    public int subNodeType;

    public String treasureIconUrl;

    public int cityId;

    public String cityName;

    protected CommonSearchNode(Parcel in) {
        keyword = in.readString();

        sugInfo = null;
        type = in.readInt();
        uid = in.readString();
        // The point is parcelled as two ints, so restored coordinates carry only their integer
        // form.
        pt = new Point();
        pt.setIntX(in.readInt());
        pt.setIntY(in.readInt());

        mFrom = in.readString();
        cityId = in.readInt();
        cityID = in.readString();
        buildingId = in.readString();
        floorId = in.readString();
        extra = in.readString();
        rgcName = in.readString();
        bWanda = in.readInt();
        treasureIconUrl = in.readString();
        // 读出写入的 subNodeType，保持后续数据对齐
        in.readInt();
        subNodeType = 4;
    }

    /**
     * Default node: type 2, point at (0,0), city id 0, subNodeType -1, and an empty suggestion
     * object.
     */
    public CommonSearchNode() {
        sugInfo = new SuggestionHistoryInfo();
        keyword = null;
        type = 2;
        uid = null;
        pt = new Point();
        pt.setIntX(0);
        pt.setIntY(0);
        mFrom = FromOthers;
        cityId = 0;
        rgcName = null;
        bWanda = 0;
        treasureIconUrl = null;
        subNodeType = -1;
    }

    public static CommonSearchNode newInstance() {
        return new CommonSearchNode();
    }

    public static CommonSearchNode newInstanceUseMylocation() {
        CommonSearchNode cNode = null;
        if (!LocationManager.getInstance().isLocationValid()) {
            // 如果定位数据不合法，返回默认节点
            cNode = newInstance();
        } else {
            // With a valid location, the node gets type 1 and the fixed my-location keyword. The
            // point takes the location's longitude and latitude as doubles, along with its floor
            // and building ids. Both city fields come from the same current city id, and uid is an
            // empty string rather than null.
            LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
            cNode = newInstance();
            cNode.keyword = "我的位置";
            cNode.type = 1;
            cNode.pt.setDoubleX(loc.longitude);
            cNode.pt.setDoubleY(loc.latitude);
            cNode.floorId = loc.floorId;
            cNode.buildingId = loc.buildingId;
            cNode.cityID = String.valueOf(RouteSearchUtils2.getCurrentCityId());
            cNode.cityId = RouteSearchUtils2.getCurrentCityId();
            cNode.uid = "";
        }

        return cNode;
    }

    public void copy(CommonSearchNode non) {
        // non must not be null. This node's existing sugInfo is reused and filled through its own
        // copy, and it is set to null when the source has none.
        if (null != non.sugInfo) {
            // When the source has a suggestion, this node's own sugInfo is created if needed to
            // receive the copy.
            if (null == sugInfo) {
                sugInfo = new SuggestionHistoryInfo();
            }
            sugInfo.copy(non.sugInfo);
        } else {
            sugInfo = null;
        }
        keyword = non.keyword;
        type = non.type;
        uid = non.uid;
        // The Point is assigned by reference, so the two nodes share one object and a change
        // through either node shows in both.
        pt = non.pt;
        mFrom = non.mFrom;
        cityId = non.cityId;
        cityID = non.cityID;
        buildingId = non.buildingId;
        floorId = non.floorId;
        extra = non.extra;
        rgcName = non.rgcName;
        bWanda = non.bWanda;
        treasureIconUrl = non.treasureIconUrl;
        // If the source has 4, it is kept; otherwise the value comes from the source's type, not
        // its subNodeType. A source with type 1 and subNodeType -1 therefore yields 1.
        if (non.subNodeType == 4) {
            subNodeType = 4;
        } else {
            subNodeType = non.type;
        }
    }

    public static final Creator<CommonSearchNode> CREATOR = new Creator<CommonSearchNode>() {
        @Override
        public CommonSearchNode createFromParcel(Parcel in) {
            return new CommonSearchNode(in);
        }

        @Override
        public CommonSearchNode[] newArray(int size) {
            return new CommonSearchNode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keyword);
        dest.writeInt(type);
        dest.writeString(uid);
        if (null != pt) {
            dest.writeInt(pt.getIntX());
            dest.writeInt(pt.getIntY());
        }

        dest.writeString(mFrom);
        dest.writeInt(cityId);
        dest.writeString(cityID);
        dest.writeString(buildingId);
        dest.writeString(floorId);
        dest.writeString(extra);
        dest.writeString(rgcName);
        dest.writeInt(bWanda);
        dest.writeString(treasureIconUrl);
        dest.writeInt(subNodeType);
    }

}
