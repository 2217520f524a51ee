package com.baidu.platform.comapi.favorite;

import android.text.TextUtils;

import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.google.protobuf.micro.MessageMicro;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** A favourite route (start, end, kind and preferences), with what the account sync needs. */
public class FavSyncRoute extends FavSyncBean {
    public String pathName = "";
    public int pathType;
    public int planKind;
    public int userPrefer;
    public int busId;
    public int busType;
    public int cityId;
    public int dataVersion;
    public FavNode startNode;
    public FavNode endNode;
    public boolean bHaveData;
    public String routeJsonData = "";

    public FavSyncRoute() {
    }

    /** Fills this favourite from a car route answer; pathType 0. */
    public void buildFavCarRouteFromRoute(String json, int startType, int endType, String startName,
            String endName, int cityId, Object extra) {
        buildFromRoute(0, json, startType, endType, startName, endName);
        this.cityId = cityId;
    }

    /** Fills this favourite from a walking route answer; pathType 2. */
    public void buildFavFootRouteFromRoute(String json, int startType, int endType, String startName,
            String endName, Object extra) {
        buildFromRoute(2, json, startType, endType, startName, endName);
    }

    /** Fills this favourite from a cycling route answer; pathType 3. */
    public void buildFavBikeRouteFromRoute(String json, int startType, int endType, String startName,
            String endName, Object extra) {
        buildFromRoute(3, json, startType, endType, startName, endName);
    }

    private void buildFromRoute(int type, String json, int startType, int endType, String startName,
            String endName) {
        pathType = type;
        routeJsonData = json == null ? "" : json;
        bHaveData = !TextUtils.isEmpty(json);
        startNode = new FavNode();
        startNode.type = startType;
        startNode.name = startName == null ? "" : startName;
        endNode = new FavNode();
        endNode.type = endType;
        endNode.name = endName == null ? "" : endName;
        pathName = startNode.name + "-" + endNode.name;
        fillNodesFromAnswer(json);
    }

    /** The start and end as the route answer (kept under the json name) gives them: uid and point, by which a saved route is found. */
    private void fillNodesFromAnswer(String json) {
        ResultCache.Item item = ResultCache.getInstance().get(json);
        MessageMicro answer = item == null ? null : item.messageLite;
        if (answer instanceof Cars && ((Cars) answer).hasOption()) {
            Cars.Option option = ((Cars) answer).getOption();
            fillNode(startNode, option.getStart().getUid(), option.getStart().getSptList());
            if (option.getEndCount() > 0) {
                Cars.Option.End end = option.getEnd(option.getEndCount() - 1);
                fillNode(endNode, end.getUid(), end.getSptList());
            }
        } else if (answer instanceof WalkPlan && ((WalkPlan) answer).hasOption()) {
            WalkPlan.Option option = ((WalkPlan) answer).getOption();
            fillNode(startNode, option.getStart().getUid(), option.getStart().getSptList());
            if (option.getEndCount() > 0) {
                WalkPlan.Option.End end = option.getEnd(option.getEndCount() - 1);
                fillNode(endNode, end.getUid(), end.getSptList());
            }
        }
    }

    private static void fillNode(FavNode node, String uid, List<Integer> spt) {
        node.uId = uid == null ? "" : uid;
        if (spt.size() >= 2) {
            node.pt = new Point(spt.get(0), spt.get(1));
        }
    }

    /** A route needs a start and an end. */
    public boolean isValidRoute() {
        return startNode != null && endNode != null;
    }

    public JSONObject toJsonObject() {
        JSONObject o = new JSONObject();
        try {
            putCommon(o);
            o.put("name", pathName);
            o.put("pathtype", pathType);
            o.put("plankind", planKind);
            o.put("userprefer", userPrefer);
            o.put("busid", busId);
            o.put("bustype", busType);
            o.put("cityid", cityId);
            o.put("ndataversion", dataVersion);
            if (startNode != null) {
                o.put("start", startNode.toJson());
            }
            if (endNode != null) {
                o.put("end", endNode.toJson());
            }
            o.put("havedata", bHaveData);
            o.put("routejson", routeJsonData);
        } catch (JSONException ignored) {
        }
        return o;
    }

    /** Reads a route written by {@link #toJsonObject()}; null when the text is not JSON. */
    public static FavSyncRoute createFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            FavSyncRoute r = new FavSyncRoute();
            r.readCommon(o);
            r.pathName = o.optString("name");
            r.pathType = o.optInt("pathtype");
            r.planKind = o.optInt("plankind");
            r.userPrefer = o.optInt("userprefer");
            r.busId = o.optInt("busid");
            r.busType = o.optInt("bustype");
            r.cityId = o.optInt("cityid");
            r.dataVersion = o.optInt("ndataversion");
            r.startNode = FavNode.getFavNode(o.optJSONObject("start"));
            r.endNode = FavNode.getFavNode(o.optJSONObject("end"));
            r.bHaveData = o.optBoolean("havedata");
            r.routeJsonData = o.optString("routejson");
            return r;
        } catch (JSONException e) {
            return null;
        }
    }
}
