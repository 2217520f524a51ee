/*
 * Measures how much of a car route is in dark red (status 4) or red (status 3) traffic and reports
 * the worst road. processRoute builds leg data with RouteDataBuilder, then addITSPath handles each
 * step of each usable leg. It picks a road name, splits the step's geometry at the traffic segment
 * ends, measures each congested segment and appends one RoadCongestion to roadCongestions.
 * getCongestionSummary only reads that list, so it must run after processRoute or it reports
 * status 0. The list is never cleared, so repeated processRoute calls add to earlier results.
 */
package com.baidu.mecp.business.impl.route.bean;

import com.baidu.entity.pb.Car;
import com.baidu.mecp.util.Logger;
import com.baidu.platform.comapi.basestruct.ComplexPt;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.util.JsonBuilder;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拥堵路段计算和生成工具。
 */
public class CongestionCalculator {

  private long pendingDarkLength = 0;
  private long pendingRedLength = 0;
  private Car route;

  /**
   * Replaced by a fresh builder on each processRoute call, so its leg cache never carries over
   * between calls.
   */
  private RouteDataBuilder dataBuilder;

  /**
   * Scratch point list shared by every getCongestionLength call. It is created by the
   * RoadCongestion constructor, so a RoadCongestion must exist before any length is measured.
   */
  private ArrayList<Point> pointList;

  /**
   * One entry per step that got a road name, in leg and step order.
   */
  private ArrayList<RoadCongestion> roadCongestions;


  public CongestionCalculator(Car carRoute) {
    route = carRoute;
    dataBuilder = new RouteDataBuilder();
    roadCongestions = new ArrayList<>();
  }

  /**
   * 汇总拥堵最长的路段：roadcongestionlen、status（4 深红、3 红、0 无拥堵）、roadname。
   */
  public JSONObject  getCongestionSummary() {

    JSONObject data = new JSONObject();
    try {
      String darkroadnamerlt = "";
      String redroadnamerlt = "";
      long darklengthrlt = 0;
      long redlengthrlt = 0;
      // Keeps the largest dark length and the largest red length over all roads; the strict
      // comparison keeps the first road on ties.
      for (int i = 0; i < roadCongestions.size(); i++) {

        long darklength = roadCongestions.get(i).getDarkLength();
        long redlength = roadCongestions.get(i).getRedLength();
        if ( darklengthrlt < darklength) {
          darklengthrlt = darklength;
          darkroadnamerlt = roadCongestions.get(i).getRoadName();
        }

        if (redlengthrlt < redlength ) {
          redlengthrlt = redlength;
          redroadnamerlt = roadCongestions.get(i).getRoadName();
        }
      }

      // Red wins only when the longest red run is at least 1000 and the longest dark run is under
      // 1000, by integer division. Example: red 2500 and dark 800 give status 3 with 2500; red 900
      // and dark 800 give status 4 with 800.
      if(redlengthrlt/1000 > 0  && darklengthrlt /1000 == 0)
      {
        data.put("roadcongestionlen", redlengthrlt);
        data.put("status", 3);
        data.put("roadname", redroadnamerlt);
      }
      else if(darklengthrlt != 0)
      {
        data.put("roadcongestionlen", darklengthrlt);
        data.put("status", 4);
        data.put("roadname", darkroadnamerlt);
      }
      else
      {
        // Reached only when no dark length was found.
        data.put("roadcongestionlen", redlengthrlt);
        data.put("status", 3);
        data.put("roadname", redroadnamerlt);
      }
      // With no congestion at all, resets the result to an empty name, length 0 and status 0.
      if(redlengthrlt ==0 && darklengthrlt == 0)
      {
        data.put("roadname", "");
        data.put("roadcongestionlen", 0);
        data.put("status", 0);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return data;
  }

  /**
   * Congestion for one step: its road name and the measured length of each of its dark and red
   * segments.
   */
  class RoadCongestion {
    private String defaultName = "";
    private String roadName;
    /**
     * These hold a running maximum; the getters only ever raise them.
     */
    long darkLength = 0;
    long redLength = 0;
    private ArrayList<Integer> redCongestions = new ArrayList<>();
    private ArrayList<Integer> darkCongestions = new ArrayList<>();

    /**
     * Resets the outer shared pointList each time an instance is created.
     */
    RoadCongestion() {
      pointList = new ArrayList<>();
    }

    public void setRoadName(String mRoadName) {
      roadName = mRoadName;
    }

    public String getRoadName() {
      return roadName;
    }

    public ArrayList<Integer> getRedCongestions() {
      return redCongestions;
    }

    public ArrayList<Integer> getDarkCongestions() {
      return darkCongestions;
    }

    /**
     * Returns the longest dark segment, or 0 when the step has none.
     */
    public long getDarkLength() {
      if (getDarkCongestions().size() > 0) {
        for (int j = 0; j < getDarkCongestions().size(); j++) {
          if (darkLength < getDarkCongestions().get(j)) {
            darkLength = getDarkCongestions().get(j);
          }
        }
      }
      return darkLength;
    }

    public long getRedLength() {
      if (getRedCongestions().size() > 0) {
        for (int j = 0; j < getRedCongestions().size(); j++) {
          if (redLength < getRedCongestions().get(j)) {
            redLength = getRedCongestions().get(j);
          }
        }
      }
      return redLength;
    }

  }

  //----------- private ---------------
  private void addRoutePaths(RouteDataBuilder.RouteDataSet dataSet) {
    Logger.trace("addRoutePaths");
    // Both lists share indices because RouteDataBuilder fills them to the same size; a leg missing
    // on either side is skipped.
    for (int j = 0; j < dataSet.routeLegs.size(); j++) {
      if (dataSet.routeLegs.get(j) == null || dataSet.trafficLegs.get(j) == null) {
        continue;
      }
      for (int i = 0; i < dataSet.routeLegs.get(j).getStepsCount(); i++) {
        addITSPath(dataSet, j, i);
      }
    }
  }

  private void addITSPath(RouteDataBuilder.RouteDataSet dataSet, int legIndex, int index) {
    Logger.trace("addITSPath");
    List<Integer> path = dataSet.routeLegs.get(legIndex).getSteps(index).getSpathList();
    List<Integer> endList = dataSet.trafficLegs.get(legIndex).getSteps(index).getEndList();
    List<Integer> statusList = dataSet.trafficLegs.get(legIndex).getSteps(index).getStatusList();
    // Default name taken from the step; it is replaced below only when the step has end
    // instructions.
    String roadname = dataSet.routeLegs.get(legIndex).getSteps(index).getUsroadname();
    Logger.trace("hasStartInstructions : " + dataSet.routeLegs.get(legIndex).getSteps(index).hasStartInstructions());
    Logger.trace("hasEndInstructions : " + dataSet.routeLegs.get(legIndex).getSteps(index).hasEndInstructions());
    if (dataSet.routeLegs.get(legIndex).getSteps(index).hasEndInstructions()) {
      String endIns = dataSet.routeLegs.get(legIndex).getSteps(index).getEndInstructions();
      Logger.trace("endIns : " + endIns);
      // A start instruction containing "进入" sets the name to the text after it, e.g. "进入XX路" gives
      // "XX路". A usable end instruction then overrides that name.
      if (dataSet.routeLegs.get(legIndex).getSteps(index).hasStartInstructions()) {
        String startIns = dataSet.routeLegs.get(legIndex).getSteps(index).getStartInstructions();
        Logger.trace("startIns : " + startIns);

        if (!dataSet.routeLegs.get(legIndex).getSteps(index).getStartInstructions().isEmpty()
            && dataSet.routeLegs.get(legIndex).getSteps(index).getStartInstructions().contains("进入")) {
          // +2 skips the two characters of "进入".
          roadname = startIns.substring(startIns.indexOf("进入") + 2, startIns.length());
          Logger.trace("roadename 1 : " + roadname);
        }
      }

      if (!endIns.isEmpty()) {
        if (endIns.contains("进入")) {
          roadname = endIns.substring(endIns.indexOf("进入") + 2, endIns.length());
          Logger.trace("roadename 2 : " + roadname);
        } else if (endIns.contains("上")) {
          // +1 skips the single character "上".
          roadname = endIns.substring(endIns.indexOf("上") + 1, endIns.length());
          Logger.trace("roadename 3 : " + roadname);
        } else {
          //往前找最大的index
          if (!roadCongestions.isEmpty()) {
            roadname = roadCongestions.get(roadCongestions.size() - 1).getRoadName();
            Logger.trace("roadename 4 : " + roadname);
          } else {
            Logger.trace("roadename 5 : break no find road name");
            return;
          }
        }
      }
    }
    RoadCongestion roadCongestion = new RoadCongestion();
    roadCongestion.setRoadName(roadname);
    dataSet.routeLegs.get(legIndex).getStepsCount();
    List<List<Integer>> paths = splitPathByParts(path, endList);
    // Statuses are matched to pieces by index only when the counts agree. Otherwise the road is
    // still added, with empty lists and both lengths at 0.
    if (paths.size() == statusList.size()) {
      Logger.debug("Mcp", "paths.size(): " + paths.size());
      for (int i = 0; i < paths.size(); i++) {

        if (statusList.get(i) == 4) {
          Logger.debug("Mcp", "status = 4: " + toJson(paths.get(i)));
          Integer congestion = getCongestionLength(toJson(paths.get(i)));
          roadCongestion.getDarkCongestions().add(congestion);
        }
        if (statusList.get(i) == 3) {
          Logger.debug("Mcp", "status = 3: " + toJson(paths.get(i)));
          Integer congestion = getCongestionLength(toJson(paths.get(i)));
          roadCongestion.getRedCongestions().add(congestion);
        }
      }
    }
    roadCongestions.add(roadCongestion);
  }
  /**
   * Writes the numbers as a JSON array string, e.g. [1,2,3], which is the form getCongestionLength
   * parses back.
   */
  static String toJson(List<? extends Number> list) {
    JsonBuilder builder = new JsonBuilder();
    builder.arrayValue();
    for (Number i : list) {
      builder.value(i);
    }
    builder.endArrayValue();
    return builder.getJson();
  }


  /**
   * Returns a piece's polyline length, truncated to an int. Any JSONException, including an odd
   * number of values after index 4, returns 0, because distances are summed only after all points
   * are read.
   */
  private Integer getCongestionLength(String path){

    Logger.trace("getCongestionLength");
    double length = 0;
    pointList.clear();
    new Point();
    Point curpoint = new Point();

    try {
      JSONArray congestionarray = new JSONArray(path);
      int i;
      Logger.debug("Mcp", "congestionarray.length():" + congestionarray.length());
      // From index 5 on, values are read in pairs as x and y steps added to a running point, and
      // each resulting point is stored.
      for (i = 5; i < congestionarray.length(); i += 2) {
        Logger.debug("Mcp", "congestionarray.length() i:" + i);
        curpoint.setIntX(curpoint.getIntX() + congestionarray.getInt(i));
        curpoint.setIntY(curpoint.getIntY() + congestionarray.getInt(i + 1));
        Logger.debug("Mcp", "pointList size length:" + curpoint.getIntX() + " : " + curpoint.getIntY());
        pointList.add(new Point(curpoint.getIntX(), curpoint.getIntY()));
        Logger.debug("Mcp", "pointlist add" + pointList.size());

      }
      Logger.debug("Mcp", "lxy pointList size:" + pointList.size());
      // Sums the distance between consecutive points; fewer than two points give 0.
      for (i = 0; i < pointList.size() - 1; i++) {
        Logger.debug("Mcp", "pointList size:" + String.valueOf(pointList.get(i)) + "seacond:" + String.valueOf(pointList.get(i + 1)));
        double dis = AppTools.getDistanceByMc(pointList.get(i), pointList.get(i + 1));
        length += dis;
      }
      Logger.debug("Mcp", "length:" + length);
    } catch (JSONException e) {

      Logger.debug("Mcp", "Jsonexception:" + e);
      e.printStackTrace();
    }

    return new Integer((int)length);
  }


  public void processRoute(Car car) {
    Logger.trace("getRouteInfo");
    dataBuilder = new RouteDataBuilder();
    List<RouteDataBuilder.RouteDataSet> dataSets = dataBuilder.buildRouteDataSets(car);

    for (RouteDataBuilder.RouteDataSet dataSet : dataSets) {
      addRoutePaths(dataSet);
    }
  }


  /**
   * Cuts a step's geometry into one piece per traffic segment. parts holds point counts, and each
   * piece takes points pos to pos+count inclusive and is encoded back with toIntArray. Example:
   * ten points and parts [3,4] give points 0 to 3, then the previous last point followed by points
   * 3 to 7. A count that would run past the last point is skipped without advancing pos. A null or
   * empty geometry yields an empty list.
   */
  static List<List<Integer>> splitPathByParts(List<Integer> path,
                                              List<Integer> parts) {
    ComplexPt cp = ComplexPt.createComplexPt(path);
    List<List<Integer>> pathList;
    if (cp != null && !cp.isEmpty()) {
      ArrayList<Point> points = new ArrayList<Point>();
      for (List<Point> part : cp.mGeoPt) {
        for (Point p : part) {
          points.add(p);
        }
      }
      pathList = new ArrayList<List<Integer>>();
      Point lastPoint = null;
      int pos = 0;
      for (Integer i : parts) {
        if (points.size() > i + pos) {
          // cp is reused: its parts are replaced by the current piece before encoding, so it no
          // longer holds the full path.
          cp.mGeoPt = new ArrayList<>();
          ArrayList<Point> list = subList(points, pos, pos + i);
          if (lastPoint != null)
            list.add(0, lastPoint);
          lastPoint = list.get(list.size() - 1);
          cp.mGeoPt.add(list);
          pathList.add(cp.toIntArray());
          pos += i;
        }
      }
    } else {
      pathList = new ArrayList<List<Integer>>();
    }
    return pathList;
  }

  /**
   * Copies indices start to end inclusive. An end of 0 returns the given list itself, so a leading
   * count of 0 makes the whole path a single piece.
   */
  private static <T> ArrayList<T> subList(ArrayList<T> list, int start, int end) {
    if (end != 0) {
      ArrayList<T> subList = new ArrayList<T>();
      for (int i = start; i <= end; i++) {
        subList.add(list.get(i));
      }
      list = subList;
    }
    return list;
  }

}
