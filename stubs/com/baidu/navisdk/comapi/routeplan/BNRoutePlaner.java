// Stand-in for the car-navigation SDK's route planner over its native engine. There is no engine:
// a calculation plans from the points given (the request kept in NavRoutePlanModel): a plain
// route from start over the via points to the end, its length from the coordinates and its time
// from a speed a plan, answered to the map handler as message 1002 with "pb_data" (pb Cars).
// Nodes given by name only go to the server's car plan (/route-plan-by-m-car, the via points as "vn"), which finds the places
// (or answers the places a name may mean, pb TrafficPois, handed on the same way).
// A keyword search along the plan goes to the server's area search (qt=bd) in the plan's bound.
// A home/company (or trip) route is the same plan between the two points given, as pb Mrtl.
// Route data handed in is kept and given back. Navigation on a planned route (by its mrsl)
// starts the guidance engine on that route's points.
package com.baidu.navisdk.comapi.routeplan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.Mrtl;
import com.baidu.entity.pb.MultiNavi;
import com.baidu.entity.pb.NaviContent;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.platform.comapi.basestruct.ComplexPt;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapUtils;
import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.MessageMicro;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.baidu.navisdk.model.datastruct.LocData;

public class BNRoutePlaner {
    private static BNRoutePlaner sInstance = null;

    /** Entry of the next calculation, -1 when none is pending. */
    public int mEntryCache = -1;

    private Context mContext;
    private int mPreference = 1;
    private String mStatisticsUrl = "";
    private int mGpsStatus = 0;
    private byte[] mResultProtoBuf = null;
    private int mSelectedRoute = 0;
    private Cars mCars = null;

    public static synchronized BNRoutePlaner getInstance() {
        if (sInstance == null) {
            sInstance = new BNRoutePlaner();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        sInstance = null;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void setCalcPrference(int preference) {
        mPreference = preference;
    }

    public int getCalcPreference() {
        return mPreference;
    }

    public void setRoutePlanStatistcsUrl(String url) {
        mStatisticsUrl = url;
    }

    public void triggerGPSStatus(int status) {
        mGpsStatus = status;
    }

    public void stopWatchRoutePlanStat() {
    }

    /** Plans from the kept points and answers the map handler with message 1002 (pb Cars). */
    public boolean calcRoute(int preference, int entry) {
        mPreference = preference;
        NavRoutePlanModel model = NavRoutePlanModel.getInstance();
        Handler handler = BaiduNaviManager.getInstance().getMapHandler();
        List<RouteNode> nodes = new ArrayList<RouteNode>();
        nodes.add(model.getStartRouteNode());
        if (model.getViaNodes() != null) {
            nodes.addAll(model.getViaNodes());
        }
        nodes.add(model.getEndRouteNode());
        boolean named = false;
        for (RouteNode node : nodes) {
            if (node == null || !node.isValid() && (node.mName == null || node.mName.length() == 0)) {
                return false;
            }
            named |= !node.isValid();
        }
        if (handler == null) {
            return false;
        }
        if (named) {
            askServer(nodes, entry, handler);
            return true;
        }
        mCars = plan(nodes);
        mResultProtoBuf = frame(mCars);
        Bundle bundle = new Bundle();
        bundle.putByteArray("pb_data", mResultProtoBuf);
        handler.obtainMessage(1002, 0, entry, bundle).sendToTarget();
        return true;
    }

    /** Two plans over the same points: the faster by the ring roads (longer), the shorter through town. */
    private static Cars plan(List<RouteNode> nodes) {
        Cars.Content content = new Cars.Content();
        List<int[]> points = new ArrayList<int[]>();
        double metres = 0;
        for (int i = 0; i < nodes.size(); i++) {
            RouteNode node = nodes.get(i);
            GeoPoint mc = MapUtils.ll2mc(new GeoPoint(node.mGeoPoint.getLatitude(), node.mGeoPoint.getLongitude()));
            points.add(new int[] {(int) mc.getLongitude(), (int) mc.getLatitude()});
            if (i > 0) {
                metres += distance(nodes.get(i - 1), node);
            }
        }
        for (int i = 1; i < points.size(); i++) {
            Cars.Content.Steps step = new Cars.Content.Steps();
            int[] a = points.get(i - 1);
            int[] b = points.get(i);
            step.addSpath(0).addSpath(Math.min(a[0], b[0])).addSpath(Math.min(a[1], b[1]))
                    .addSpath(Math.max(a[0], b[0])).addSpath(Math.max(a[1], b[1]));
            step.addSpath(a[0]).addSpath(a[1]).addSpath(b[0] - a[0]).addSpath(b[1] - a[1]);
            String to = nodes.get(i).mName == null ? "" : nodes.get(i).mName;
            step.setInstructions("行驶" + (int) distance(nodes.get(i - 1), nodes.get(i)) + "米到达" + to);
            content.addSteps(step);
        }
        double[][] plans = {{1.4, 45}, {1.2, 30}};
        String[] descs = {"时间最短", "距离最短"};
        for (int i = 0; i < plans.length; i++) {
            int length = (int) Math.round(metres * plans[i][0]);
            Cars.Content.Routes.Legs leg = new Cars.Content.Routes.Legs();
            leg.setDistance(length);
            leg.setDuration((int) Math.round(length / (plans[i][1] / 3.6)));
            leg.addStepis(new Cars.Content.Routes.Legs.Stepis().setS(0).setN(content.getStepsCount()));
            content.addRoutes(new Cars.Content.Routes().addLegs(leg).setDesc(descs[i]).setMrsl("mrsl-" + i + "-" + length)
                    .setLightNum(length / 800).setToll(0));
        }
        Cars.Option option = new Cars.Option();
        RouteNode start = nodes.get(0);
        RouteNode end = nodes.get(nodes.size() - 1);
        option.setStartName(start.mName == null ? "" : start.mName).setEndName(end.mName == null ? "" : end.mName);
        option.setStart(new Cars.Option.Start().addSpt(points.get(0)[0]).addSpt(points.get(0)[1]).setWd(option.getStartName()));
        for (int i = 1; i < points.size() - 1; i++) {
            // the via points first, as the route service lists them, the end last
            option.addEnd(new Cars.Option.End().addSpt(points.get(i)[0]).addSpt(points.get(i)[1])
                    .setWd(nodes.get(i).mName == null ? "" : nodes.get(i).mName).setUid(nodes.get(i).mUID == null ? "" : nodes.get(i).mUID));
        }
        int[] last = points.get(points.size() - 1);
        option.addEnd(new Cars.Option.End().addSpt(last[0]).addSpt(last[1]).setWd(option.getEndName()));
        return new Cars().setContent(content).setOption(option);
    }

    /** Nodes given by name only: the server's car plan finds their places; 1003 when it can't. */
    private void askServer(final List<RouteNode> nodes, final int entry, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = com.baidu.platform.comapi.newsearch.DefaultUrlProvider.serverBase()
                            + "/route-plan-by-m-car?sn=" + java.net.URLEncoder.encode(node(nodes.get(0)), "UTF-8")
                            + "&en=" + java.net.URLEncoder.encode(node(nodes.get(nodes.size() - 1)), "UTF-8");
                    org.json.JSONArray via = new org.json.JSONArray();
                    for (RouteNode node : nodes.subList(1, nodes.size() - 1)) {
                        via.put(new org.json.JSONObject(node(node)));
                    }
                    url += "&vn=" + java.net.URLEncoder.encode(via.toString(), "UTF-8");
                    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                    if (c.getResponseCode() != 200) {
                        throw new java.io.IOException("car plan: " + c.getResponseCode());
                    }
                    java.io.DataInputStream in = new java.io.DataInputStream(c.getInputStream());
                    byte[] name = new byte[readVarint(in)];
                    in.readFully(name);
                    byte[] data = new byte[readVarint(in)];
                    in.readFully(data);
                    in.close();
                    if ("TrafficPois".equals(new String(name, "UTF-8"))) {
                        mResultProtoBuf = frame(com.baidu.entity.pb.TrafficPois.parseFrom(data));
                    } else {
                        mCars = Cars.parseFrom(data);
                        mResultProtoBuf = frame(mCars);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("pb_data", mResultProtoBuf);
                    handler.obtainMessage(1002, 0, entry, bundle).sendToTarget();
                } catch (Exception e) {
                    handler.obtainMessage(1003, 2, entry).sendToTarget();
                }
            }
        }, "BNRoutePlaner").start();
    }

    /** A node as the car plan service takes it: its name, uid and, when it has one, its map point. */
    private static String node(RouteNode node) throws org.json.JSONException {
        org.json.JSONObject o = new org.json.JSONObject().put("keyword", node.mName).put("uid", node.mUID == null ? "" : node.mUID);
        if (node.isValid()) {
            GeoPoint mc = MapUtils.ll2mc(new GeoPoint(node.mGeoPoint.getLatitude(), node.mGeoPoint.getLongitude()));
            o.put("xy", (int) mc.getLongitude() + "," + (int) mc.getLatitude());
        }
        return o.toString();
    }

    private static int readVarint(java.io.DataInputStream in) throws java.io.IOException {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            int b = in.readUnsignedByte();
            value |= (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    /** Great-circle distance in metres. */
    private static double distance(RouteNode a, RouteNode b) {
        double lat1 = Math.toRadians(a.mGeoPoint.getLatitude());
        double lat2 = Math.toRadians(b.mGeoPoint.getLatitude());
        double dLng = Math.toRadians(b.mGeoPoint.getLongitude() - a.mGeoPoint.getLongitude());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Frames the messages as the engine hands pb results over (ProtobufUtils). */
    private static byte[] frame(MessageMicro... messages) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (MessageMicro m : messages) {
            byte[] name = m.getClass().getSimpleName().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            byte[] data = m.toByteArray();
            varint(out, name.length);
            out.write(name, 0, name.length);
            varint(out, data.length);
            out.write(data, 0, data.length);
        }
        return out.toByteArray();
    }

    private static void varint(ByteArrayOutputStream out, int value) {
        while ((value & ~0x7f) != 0) {
            out.write((value & 0x7f) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    public boolean setRoutePlanResultProtoBuf(byte[] data, int length) {
        if (data == null || length <= 0 || length > data.length) {
            return false;
        }
        mResultProtoBuf = new byte[length];
        System.arraycopy(data, 0, mResultProtoBuf, 0, length);
        return true;
    }

    public byte[] getRoutePlanResultMapProtoBuf() {
        return mResultProtoBuf;
    }

    public byte[] getRoutePlanResultMapProtoBuf(int entry) {
        return mResultProtoBuf;
    }

    public void cancleCalcRouteRequest() {
    }

    public void clearRouteBuffer() {
        mResultProtoBuf = null;
    }

    /**
     * Places of the keyword along the last plan: the server's area search (qt=bd) in the plan's
     * bound widened by range metres, answered as message 1002 with "pb_data" (pb PoiResult, none
     * found: an empty one); 1003 when the server can't be reached.
     */
    public boolean searchPoi(final String keyword, final int range, final int pageNum, final int numPerPage, final Handler handler) {
        if (mCars == null || handler == null) {
            return false;
        }
        int[] b = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        for (int k = 0; k < mCars.getContent().getStepsCount(); k++) {
            for (Point p : ComplexPt.createComplexPt(mCars.getContent().getSteps(k).getSpathList()).mGeoPt.get(0)) {
                b[0] = Math.min(b[0], p.getIntX() - range);
                b[1] = Math.min(b[1], p.getIntY() - range);
                b[2] = Math.max(b[2], p.getIntX() + range);
                b[3] = Math.max(b[3], p.getIntY() + range);
            }
        }
        final String bound = "(" + b[0] + "," + b[1] + ";" + b[2] + "," + b[3] + ")";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = com.baidu.platform.comapi.newsearch.DefaultUrlProvider.serverBase()
                            + "/?qt=bd&wd=" + java.net.URLEncoder.encode(keyword, "UTF-8") + "&b=" + java.net.URLEncoder.encode(bound, "UTF-8")
                            + "&pn=" + pageNum + "&rn=" + numPerPage;
                    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                    if (c.getResponseCode() != 200) {
                        throw new java.io.IOException("area search: " + c.getResponseCode());
                    }
                    java.io.DataInputStream in = new java.io.DataInputStream(c.getInputStream());
                    byte[] name = new byte[readVarint(in)];
                    in.readFully(name);
                    byte[] data = new byte[readVarint(in)];
                    in.readFully(data);
                    in.close();
                    com.baidu.entity.pb.PoiResult found = "PoiResult".equals(new String(name, "UTF-8"))
                            ? com.baidu.entity.pb.PoiResult.parseFrom(data) : new com.baidu.entity.pb.PoiResult();
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("pb_data", frame(found));
                    handler.obtainMessage(1002, 0, 0, bundle).sendToTarget();
                } catch (Exception e) {
                    handler.obtainMessage(1003, 2, 0).sendToTarget();
                }
            }
        }, "BNRoutePlaner").start();
        return true;
    }

    public void selectRoute(int routeId) {
        mSelectedRoute = routeId;
    }

    /** The handle (mrsl) of the selected plan of the last calculation, or null. */
    public String getSelectedRouteMrsl() {
        if (mCars == null || mSelectedRoute < 0 || mSelectedRoute >= mCars.getContent().getRoutesCount()) {
            return null;
        }
        return mCars.getContent().getRoutes(mSelectedRoute).getMrsl();
    }

    /** Starts guidance on the planned route with this handle, along its steps' points. */
    public boolean startNavi(String mrsl, boolean isGpsNavi) {
        if (mCars == null || mrsl == null) {
            return false;
        }
        Cars.Content content = mCars.getContent();
        for (int i = 0; i < content.getRoutesCount(); i++) {
            if (mrsl.equals(content.getRoutes(i).getMrsl())) {
                List<Integer> xs = new ArrayList<Integer>();
                List<Integer> ys = new ArrayList<Integer>();
                for (int k = 0; k < content.getStepsCount(); k++) {
                    List<Point> path = ComplexPt.createComplexPt(content.getSteps(k).getSpathList()).mGeoPt.get(0);
                    for (int j = k == 0 ? 0 : 1; j < path.size(); j++) {
                        xs.add(path.get(j).getIntX());
                        ys.add(path.get(j).getIntY());
                    }
                }
                int[] x = new int[xs.size()];
                int[] y = new int[ys.size()];
                for (int j = 0; j < x.length; j++) {
                    x[j] = xs.get(j);
                    y[j] = ys.get(j);
                }
                mSelectedRoute = i;
                return BNRouteGuider.getInstance().startRouteGuide(x, y);
            }
        }
        return false;
    }

    public void getRouteBound(Bundle bound) {
    }

    /**
     * The faster plan from start to end, its distance and duration as the home/company route reader
     * takes them: pb Mrtl inside MultiNavi inside NaviContent, under "pb_data"; null without both points.
     */
    public Bundle getHomeAndCompanyRouteInfo(RouteNode start, RouteNode end, int fromType, int count) {
        if (start == null || end == null || !start.isValid() || !end.isValid()) {
            return null;
        }
        List<RouteNode> nodes = new ArrayList<RouteNode>();
        nodes.add(start);
        nodes.add(end);
        Cars.Content.Routes.Legs leg = plan(nodes).getContent().getRoutes(0).getLegs(0);
        Mrtl mrtl = new Mrtl().addContent(new Mrtl.Content().setRetCode(0)
                .setRoute(new Mrtl.Content.Route().setDistance(leg.getDistance()).setDuration(leg.getDuration())));
        MultiNavi multiNavi = new MultiNavi().setMultianviStream(ByteStringMicro.copyFrom(mrtl.toByteArray()));
        Bundle bundle = new Bundle();
        bundle.putByteArray("pb_data", frame(new NaviContent().setOut(ByteStringMicro.copyFrom(multiNavi.toByteArray()))));
        return bundle;
    }

    /** Distance from the location to the route's start node; -1 when unknown. */
    public int getLineDist2RpNode(LocData locData, boolean isStart) {
        return -1;
    }
}
