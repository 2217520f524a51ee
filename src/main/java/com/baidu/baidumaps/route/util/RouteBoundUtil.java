/*
 * Turns route-plan protobuf results into data for the map and the route list: named point lists
 * for bus and walking plans, index pairs that link bus steps to those points, and rectangular map
 * bounds for car, bus, walking, merged walk and indoor routes. The bus methods read only the first
 * leg of the chosen route and judge each step by its first sub-step, with steps no longer than
 * DISTANCE_THRESHOLD handled specially. buildIndexPairs takes its node count from
 * buildBusRouteNodes, and convertStepToNodeIndex depends on buildIndexPairs, so these three must
 * stay in step with each other. Every bound method seeds the bound from the corners of the first
 * usable step path, then widens it with each later path by taking the smaller lower-left and the
 * larger upper-right coordinates. The remaining helpers parse a '$'-separated node string into a
 * PlanNodeInfo, check plan and search state held by RouteSearchManager and CarRouteUtil, and
 * report missing start or end points.
 */
package com.baidu.baidumaps.route.util;

import android.text.TextUtils;

import com.baidu.baidumaps.route.result.NamedPoint;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.IndoorNavi;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.ComplexPt;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.search.PlanNodeInfo;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteBoundUtil {
    /**
     * Distance cutoff for bus steps: buildBusRouteNodes and countValidSteps ignore steps whose
     * distance is at or below it, while buildIndexPairs counts a type-5 step as skipped only when
     * its distance is strictly below it.
     */
    private static final double DISTANCE_THRESHOLD = 10.0d;
    /**
     * Equals the 100000 divisor that the walk bound methods apply to integer path coordinates
     * before passing them to Coordinate_encryptEx; e.g. 11639000 becomes 116.39.
     */
    public static final int COORD_SCALE = 100000;

    // Links a step of the bus route to a range of nodes in the route node list.
    public static class IndexPair {
        /**
         * Step position minus the short type-5 steps counted so far; the closing pair uses the
         * reduced step count itself, one past the last step.
         */
        public int stepIndex;

        /**
         * Position in the node list; pairs take consecutive values 0, 1, 2, ... in the order they
         * are added.
         */
        public int nodeStart;
        /**
         * Either 0 or nodeStart + nodeSize - 1 - skipStep - wrapNav, depending on which kind of
         * pair is being added in buildIndexPairs.
         */
        public int nodeEnd;
    }

    /**
     * Produces one pair per node-producing event of the chosen route's first leg: a leading pair,
     * one for a long first type-5 step, two per type-3 step, one for a long last type-5 step and a
     * closing pair. Worked example with steps [type 5, 200 m], [type 3], [type 5, 300 m]:
     * buildBusRouteNodes gives 6 nodes and this returns (step 0, node 0), (0, 1), (1, 2), (2, 3),
     * (2, 4), (3, 5). Returns null for a null plan, an out-of-range index or a route without legs.
     */
    public static List<IndexPair> buildIndexPairs(Bus busRoutePlan,
            int curPlanIndex) {
        if (busRoutePlan == null || busRoutePlan.getRoutesCount() == 0
                || curPlanIndex >= busRoutePlan.getRoutesList().size()) {
            return null;
        }
        Bus.Routes route = busRoutePlan.getRoutesList().get(curPlanIndex);
        if (route == null) {
            return null;
        }

        List<IndexPair> indexPairList = new ArrayList<IndexPair>();

        // Only the size of this list is used, to derive nodeEnd; a null result counts as size 0.
        List<NamedPoint> routeNodes = buildBusRouteNodes(busRoutePlan, curPlanIndex);
        if (route.getLegsCount() == 0) {
            return null;
        }
        // Only the first leg is examined, and each step is judged by its first sub-step.
        List<Bus.Routes.Legs.Steps> steps = route.getLegs(0).getStepsList();

        int nStepSize = steps.size();

        // nodeIndex advances once for every pair added, so nodeStart values stay consecutive from
        // 0.
        int nodeIndex = 0;
        // skipStep counts type-5 steps shorter than DISTANCE_THRESHOLD so later stepIndex values
        // close up behind them; wrapNav counts type-3 steps followed directly by another long
        // type-3 step; both lower nodeEnd.
        int skipStep = 0, wrapNav = 0;

        // With an empty step list the node list is null, nodeSize is 0, the loop does not run and
        // the result holds only the closing pair (step 0, node 0).
        int nodeSize = routeNodes == null ? 0 : routeNodes.size();

        for (int i = 0; i < nStepSize; i++) {
            IndexPair pair;

            // The first step always yields a leading pair at node 0 for step 0, whatever its type
            // or distance.
            if (i == 0) {
                pair = new IndexPair();

                pair.nodeStart = nodeIndex++;
                pair.stepIndex = 0;
                pair.nodeEnd = 0;

                indexPairList.add(pair);

                // A long first type-5 step takes its own node; continue bypasses the branches
                // below, matching buildBusRouteNodes, which also adds no arrival node for such a
                // step even when it is the only one.
                if (steps.get(i).getStep(0).getType() == 5
                        && steps.get(i).getStep(0).getDistance() > DISTANCE_THRESHOLD) {
                    pair = new IndexPair();
                    pair.nodeStart = nodeIndex++;
                    pair.nodeEnd = pair.nodeStart + nodeSize - 1 - skipStep - wrapNav;
                    pair.stepIndex = i - skipStep;

                    indexPairList.add(pair);
                    continue;
                }
            }

            // Each type-3 step produces two pairs, matching the boarding and alighting nodes
            // buildBusRouteNodes adds for it.
            if (steps.get(i).getStep(0).getType() == 3) {
                pair = new IndexPair();

                pair.nodeStart = nodeIndex++;
                pair.nodeEnd = pair.nodeStart + nodeSize - 1 - skipStep - wrapNav;
                pair.stepIndex = i - skipStep;

                indexPairList.add(pair);

                // The second pair's step index and nodeEnd depend on which step, if any, follows.
                pair = new IndexPair();
                pair.nodeStart = nodeIndex++;

                if (i < nStepSize - 1) {
                    // When another long type-3 step follows directly, this pair stays on the
                    // current step with nodeEnd 0, and wrapNav grows, lowering nodeEnd for every
                    // later pair by one.
                    if (steps.get(i + 1).getStep(0).getType() == 3
                            && steps.get(i + 1).getStep(0).getDistance() > DISTANCE_THRESHOLD) {
                        wrapNav++;

                        pair.nodeEnd = 0;
                        pair.stepIndex = i - skipStep;
                    } else {
                        // Otherwise the pair is attributed to the next step, shifted down by the
                        // skipped count.
                        pair.nodeEnd = pair.nodeStart + nodeSize - 1 - skipStep - wrapNav;
                        pair.stepIndex = i + 1 - skipStep;
                    }
                } else {
                    // On the last step there is no next step, so stepIndex points one past it and
                    // nodeEnd is 0.
                    pair.nodeEnd = 0;
                    pair.stepIndex = i + 1 - skipStep;
                }

                indexPairList.add(pair);
            } else if (steps.get(i).getStep(0).getType() == 5) {
                // Only a long type-5 step at the end gets a pair of its own here; its nodeEnd is
                // the last node index rather than the offset formula.
                if (i == nStepSize - 1 && steps.get(i).getStep(0).getDistance() > DISTANCE_THRESHOLD) {
                    pair = new IndexPair();

                    pair.nodeStart = nodeIndex++;
                    pair.nodeEnd = nodeSize - 1;
                    pair.stepIndex = i - skipStep;

                    indexPairList.add(pair);
                }

                // Strict comparison: a type-5 step of exactly DISTANCE_THRESHOLD is not counted as
                // skipped.
                if (steps.get(i).getStep(0).getDistance() < DISTANCE_THRESHOLD) {
                    skipStep++;
                }
            }
        }

        // The closing pair stands for the end node that buildBusRouteNodes always appends last;
        // its stepIndex equals the step count minus the skipped steps.
        IndexPair pair = new IndexPair();

        pair.nodeStart = nodeIndex++;
        pair.stepIndex = nStepSize - skipStep;
        pair.nodeEnd = 0;

        indexPairList.add(pair);

        return indexPairList;
    }

    /**
     * Builds the node list for the chosen plan: a start node, a second node for a long first
     * type-5 step, boarding and alighting nodes for each long type-3 step, an arrival node for a
     * long final type-5 step, and always a final end node. Steps with distance at or below
     * DISTANCE_THRESHOLD add nothing, including the start node when the first step is that short.
     * Null is returned for a null plan, an out-of-range index, no legs or no steps.
     */
    public static List<NamedPoint> buildBusRouteNodes(Bus busRoutePlan, int curPlanIndex) {
        if (busRoutePlan == null
                || busRoutePlan.getRoutesCount() == 0
                || curPlanIndex >= busRoutePlan.getRoutesList().size()) {
            return null;
        }

        Bus.Routes busRoute = busRoutePlan.getRoutesList().get(curPlanIndex);
        if (busRoute == null) {
            return null;
        }
        List<NamedPoint> points = new ArrayList<NamedPoint>();

        if (busRoute.getLegsCount() == 0) {
            return null;
        }
        List<Bus.Routes.Legs.Steps> steps = busRoute.getLegs(0).getStepsList();
        int nStepSize = steps.size();
        if (nStepSize <= 0) {
            return null;
        }
        for (int i = 0; i < nStepSize; ++i) {
            Bus.Routes.Legs.Steps.Step step = steps.get(i).getStep(0);
            // The test uses the first sub-step's distance, the same value countValidSteps
            // compares.
            if (step.getDistance() <= DISTANCE_THRESHOLD) {
                continue;
            }

            String pointName;

            // The start node takes the plan's start keyword, or a fixed default label when that
            // keyword is empty; with no option or start its name is left as NamedPoint sets it.
            // Its location is the first step's start.
            if (i == 0) {
                NamedPoint firstPoint = new NamedPoint();

                if (busRoutePlan.getOption() != null) {
                    Bus.Option.Start _start = busRoutePlan.getOption().getStart();
                    if (_start != null) {
                        if (!TextUtils.isEmpty(_start.getWd()))
                            firstPoint.name = _start.getWd();
                        else
                            firstPoint.name = "起点";
                    }
                }

                firstPoint.location = PBConvertUtil.decryptPointFromArray(step.getSstartLocationList());

                points.add(firstPoint);

                // A long first type-5 step adds a second node at the same start location, labelled
                // with the next step's boarding stop and the distance rounded to the nearest 10;
                // e.g. 347 gives round(34.7) * 10 = 350.
                if (step.getType() == 5) {
                    NamedPoint walkPoint = new NamedPoint();
                    pointName = "步行";
                    // The stop name and distance are appended only when a next step exists and has
                    // a vehicle.
                    if (i + 1 < nStepSize && steps.get(i + 1).getStep(0).getVehicle() != null) {
                        pointName += String.format("，到达%s - %d米",
                                steps.get(i + 1).getStep(0).getVehicle().getStartName(),
                                Math.round(step.getDistance() / 10.0d) * 10);
                    }
                    walkPoint.name = pointName;

                    walkPoint.location = PBConvertUtil.decryptPointFromArray(step.getSstartLocationList());


                    points.add(walkPoint);
                    // continue skips the type checks below, so a first step of type 5 gets no
                    // arrival node even if it is also the last step.
                    continue;
                }
            }

            // Type-3 steps read the vehicle's start and end names, line name and stop count; the
            // first node sits at the step's start location and the second at its end location.
            if (step.getType() == 3) {
                String startName = step.getVehicle().getStartName();
                String endName = step.getVehicle().getEndName();
                pointName = String.format("在%s上车，乘坐%s - %d站",
                        startName,
                        step.getVehicle().getName(),
                        step.getVehicle().getStopNum());

                NamedPoint busPoint = new NamedPoint();
                busPoint.name = pointName;

                busPoint.location = PBConvertUtil.decryptPointFromArray(step.getSstartLocationList());
                points.add(busPoint);

                busPoint = new NamedPoint();

                // The second node's label depends on the next step: a long type-5 step adds its
                // distance rounded to 10, anything else gives a plain alighting label, and on the
                // last step a fixed arrival label is used.
                if (i < nStepSize - 1) {
                    if (steps.get(i + 1).getStep(0).getType() == 5
                            && steps.get(i + 1).getStep(0).getDistance() > DISTANCE_THRESHOLD) {
                        pointName = String.format("在%s下车，步行 - %d米",
                                endName,
                                Math.round(steps.get(i + 1).getStep(0).getDistance() / 10.0d) * 10);
                    } else {
                        pointName = String.format("在%s下车", endName);
                    }
                } else {
                    pointName = "到达终点";
                }
                busPoint.location = PBConvertUtil.decryptPointFromArray(step.getSendLocationList());
                busPoint.name = pointName;
                points.add(busPoint);
            } else if (step.getType() == 5) {
                // A type-5 step in the middle adds nothing; only the last one gets an arrival
                // node, placed at its end location.
                if (i == nStepSize - 1) {
                    if (step.getDistance() <= DISTANCE_THRESHOLD) {
                        continue;
                    }
                    NamedPoint walkPoint = new NamedPoint();
                    walkPoint.location = PBConvertUtil.decryptPointFromArray(step.getSendLocationList());
                    pointName = "到达终点";
                    walkPoint.name = pointName;
                    points.add(walkPoint);
                }
            }
        }

        // The final node always uses the last step's end location, even when that step was skipped
        // as short, so the list ends at the destination.
        NamedPoint namedPoint = new NamedPoint();
        namedPoint.location = PBConvertUtil.decryptPointFromArray(
                steps.get(nStepSize - 1).getStep(0).getSendLocationList());

        // Its name follows the same rule as the start node: the plan's end keyword, a fixed
        // default when empty, or left unset when the option or end is missing.
        if (busRoutePlan.getOption() != null) {
            Bus.Option.End _end = busRoutePlan.getOption().getEnd();
            if (_end != null) {
                if (!TextUtils.isEmpty(_end.getWd())) {
                    namedPoint.name = _end.getWd();
                } else {
                    namedPoint.name = "终点";
                }
            }
        }

        points.add(namedPoint);

        return points;
    }

    /**
     * Maps a step index from the caller's numbering to a node index. Indexes 0 and 1 are returned
     * unchanged; larger ones are reduced by one and matched against the first IndexPair with that
     * stepIndex, whose nodeStart is returned. With the example in buildIndexPairs, index 2 finds
     * step 1 and returns node 2, and index 3 finds step 2 and returns node 3. -1 means an invalid
     * plan or no matching pair.
     */
    public static int convertStepToNodeIndex(Bus busRoutePlan, int curPlanIndex,
            int index) {
        if (busRoutePlan == null || busRoutePlan.getRoutesCount() == 0
                || curPlanIndex >= busRoutePlan.getRoutesList().size()) {
            return -1;
        }
        Bus.Routes busRoute = busRoutePlan.getRoutesList().get(curPlanIndex);
        if (busRoute == null) {
            return -1;
        }
        // This check comes after the plan check, so 0 and 1 come back only for a valid plan;
        // negative indexes are also returned as they are.
        if (index <= 1) {
            return index;
        }

        index = index - 1;
        // The pairs, and with them the node list, are rebuilt on every call.
        List<IndexPair> indexPairList = buildIndexPairs(busRoutePlan, curPlanIndex);
        if (indexPairList != null) {
            for (int i = 0; i < indexPairList.size(); i++) {
                if (indexPairList.get(i).stepIndex == index) {
                    return indexPairList.get(i).nodeStart;
                }
            }
        }

        return -1;
    }

    /**
     * Counts steps of the first leg whose first sub-step is longer than DISTANCE_THRESHOLD, the
     * same test buildBusRouteNodes uses to skip steps; 0 for a null route or one without legs.
     */
    public static int countValidSteps(Bus.Routes busRoute) {
        if (busRoute == null || busRoute.getLegsCount() == 0) {
            return 0;
        }

        List<Bus.Routes.Legs.Steps> steps = busRoute.getLegs(0).getStepsList();

        int nValidStepCount = 0;
        int nStepSize = steps.size();

        for (int i = 0; i < nStepSize; i++) {
            if (steps.get(i).getStep(0).getDistance() > DISTANCE_THRESHOLD)
                nValidStepCount++;
        }
        return nValidStepCount;
    }

    /**
     * Returns just two nodes, start and end, with names and points from WalkRouteUtil;
     * intermediate steps are not listed.
     */
    public static List<NamedPoint> buildWalkRouteNodes(WalkPlan walkPlan) {
        if (walkPlan == null) {
            return null;
        }
        List<NamedPoint> points = new ArrayList<NamedPoint>();

        NamedPoint namedPoint = new NamedPoint();
        namedPoint.name = WalkRouteUtil.getStartName(walkPlan);
        namedPoint.location = WalkRouteUtil.getStartPoint(walkPlan);
        points.add(namedPoint);

        namedPoint = new NamedPoint();
        namedPoint.name = WalkRouteUtil.getEndName(walkPlan);
        namedPoint.location = WalkRouteUtil.getEndPoint(walkPlan);
        points.add(namedPoint);

        return points;
    }

    /**
     * Gathers the steps of every leg of the car route at index, then folds each step's path extent
     * into the bound. When no step yields a path, the freshly created MapBound is returned
     * unchanged, not null.
     */
    public static MapBound getCarRouteBound(int index) {
        ComplexPt path = null;
        MapBound bound = new MapBound();

        Car.Routes routes = CarRouteUtil.getCarRoute(index);

        if (routes != null && routes.getLegsCount() > 0) {
            List<Car.Routes.Legs.Steps> steps = new ArrayList<Car.Routes.Legs.Steps>();

            // Legs that are null or have a null step list are left out.
            for (int i = 0; i < routes.getLegsCount(); i++) {
                if (routes.getLegs(i) != null
                        && routes.getLegs(i).getStepsList() != null) {
                    steps.addAll(routes.getLegs(i).getStepsList());
                }
            }

            if (steps != null) {
                boolean bFlag = false;
                for (int i = 0; i < steps.size(); i++) {
                    if (steps.get(i) != null) {

                        // The path's mLL and mRu serve as the lower-left and upper-right corners
                        // below.
                        path = ComplexPt.createComplexPt(steps.get(i).getSpathList());

                        // The first usable path sets the bound outright; later paths only widen
                        // it.
                        if (!bFlag && path != null) {
                            bFlag = true;
                            bound.leftBottomPt.setIntX(path.mLL.getIntX());
                            bound.leftBottomPt.setIntY(path.mLL.getIntY());
                            bound.rightTopPt.setIntX(path.mRu.getIntX());
                            bound.rightTopPt.setIntY(path.mRu.getIntY());
                        } else if (path != null) {

                            // Keeps the smaller left-bottom and the larger right-top coordinates;
                            // e.g. a bound (100,200)-(300,400) and a path (50,250)-(350,380) give
                            // (50,200)-(350,400).
                            bound.leftBottomPt
                                    .setIntX((path.mLL.getIntX() > bound.leftBottomPt
                                                    .getIntX()) ? bound.leftBottomPt
                                                    .getIntX() : path.mLL
                                                    .getIntX());
                            bound.leftBottomPt
                                    .setIntY((path.mLL.getIntY() > bound.leftBottomPt
                                                    .getIntY()) ? bound.leftBottomPt
                                                    .getIntY() : path.mLL
                                                    .getIntY());
                            bound.rightTopPt
                                    .setIntX((path.mRu.getIntX() > bound.rightTopPt
                                                    .getIntX()) ? path.mRu
                                                    .getIntX() : bound.rightTopPt
                                                    .getIntX());
                            bound.rightTopPt
                                    .setIntY((path.mRu.getIntY() > bound.rightTopPt
                                                    .getIntY()) ? path.mRu
                                                    .getIntY() : bound.rightTopPt
                                                    .getIntY());
                        }
                    }
                }
            }
        }
        return bound;
    }

    /**
     * Same folding as getCarRouteBound, but over the step list CarRouteUtil.getCarsSteps returns
     * for index; that list must be non-null, since its size is read directly.
     */
    public static MapBound getCarsRouteBound(int index) {
        ComplexPt path = null;
        MapBound bound = new MapBound();

        List<Cars.Content.Steps> steps = CarRouteUtil.getCarsSteps(index);

        boolean bFlag = false;
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i) != null) {

                path = ComplexPt.createComplexPt(steps.get(i).getSpathList());

                // bFlag records that the bound has been seeded from a path.
                if (!bFlag && path != null) {
                    bFlag = true;
                    bound.leftBottomPt.setIntX(path.mLL.getIntX());
                    bound.leftBottomPt.setIntY(path.mLL.getIntY());
                    bound.rightTopPt.setIntX(path.mRu.getIntX());
                    bound.rightTopPt.setIntY(path.mRu.getIntY());
                } else if (path != null) {

                    bound.leftBottomPt
                            .setIntX((path.mLL.getIntX() > bound.leftBottomPt
                                    .getIntX()) ? bound.leftBottomPt
                                    .getIntX() : path.mLL.getIntX());
                    bound.leftBottomPt
                            .setIntY((path.mLL.getIntY() > bound.leftBottomPt
                                    .getIntY()) ? bound.leftBottomPt
                                    .getIntY() : path.mLL.getIntY());
                    bound.rightTopPt
                            .setIntX((path.mRu.getIntX() > bound.rightTopPt
                                    .getIntX()) ? path.mRu.getIntX()
                                    : bound.rightTopPt.getIntX());
                    bound.rightTopPt
                            .setIntY((path.mRu.getIntY() > bound.rightTopPt
                                    .getIntY()) ? path.mRu.getIntY()
                                    : bound.rightTopPt.getIntY());
                }
            }
        }
        return bound;
    }

    /**
     * Computes one bound over several walk plans by merging them with
     * BikeRouteUtils.mergeWalkPlans and scanning the merged steps. Returns null for a null or
     * empty list, or when the merged legs have no steps.
     */
    public static MapBound getWalkPlansBound(ArrayList<WalkPlan> walkPlanArrayList) {

        if (walkPlanArrayList == null || walkPlanArrayList.size() == 0) {
            return null;
        }
        WalkPlan.Routes.Legs mergedLegs = BikeRouteUtils.mergeWalkPlans(walkPlanArrayList);

        List<WalkPlan.Routes.Legs.Steps> steps = mergedLegs.getStepsList();
        if (steps == null || steps.size() <= 0) {
            return null;
        }
        ComplexPt path;
        Point leftBottomPt = null;
        Point rightTopPt = null;
        MapBound bound = new MapBound();
        boolean isFirstStep = false;

        for (int i = 0; i < steps.size(); i++) {
            path = ComplexPt.createComplexPt(steps.get(i).getSpathList());
            if (path == null || path.mLL == null || path.mRu == null) {
                continue;
            }
            // The coordinate type comes from the first plan only. Type 0 divides the integer
            // corners by 100000 and passes them through Coordinate_encryptEx with "gcj02"; type 1
            // uses them as they are.
            if (BikeRouteUtils.getCoordinateType(walkPlanArrayList.get(0)) == 0) {
                leftBottomPt = LocationMgr.getInstance().Coordinate_encryptEx(path.mLL.getIntX() / 100000f,
                        path.mLL.getIntY() / 100000f, "gcj02");
                rightTopPt = LocationMgr.getInstance().Coordinate_encryptEx(path.mRu.getIntX() / 100000f,
                        path.mRu.getIntY() / 100000f, "gcj02");

            } else if (BikeRouteUtils.getCoordinateType(walkPlanArrayList.get(0)) == 1) {
                leftBottomPt = new Point(path.mLL.getIntX(), path.mLL.getIntY());
                rightTopPt = new Point(path.mRu.getIntX(), path.mRu.getIntY());
            }
            // The type is the same on every pass, so any other type leaves both corners null,
            // every step is skipped and the unseeded MapBound is returned.
            if (leftBottomPt == null || rightTopPt == null) {
                continue;
            }
            // isFirstStep becomes true once the first usable step has seeded the bound.
            if (!isFirstStep && path != null) {
                isFirstStep = true;
                bound.leftBottomPt.setIntX(leftBottomPt.getIntX());
                bound.leftBottomPt.setIntY(leftBottomPt.getIntY());
                bound.rightTopPt.setIntX(rightTopPt.getIntX());
                bound.rightTopPt.setIntY(rightTopPt.getIntY());
            } else if (path != null) {
                bound.leftBottomPt
                        .setIntX((leftBottomPt.getIntX() > bound.leftBottomPt
                                .getIntX()) ? bound.leftBottomPt
                                .getIntX() : leftBottomPt.getIntX());
                bound.leftBottomPt
                        .setIntY((leftBottomPt.getIntY() > bound.leftBottomPt
                                .getIntY()) ? bound.leftBottomPt
                                .getIntY() : leftBottomPt.getIntY());
                bound.rightTopPt
                        .setIntX((rightTopPt.getIntX() > bound.rightTopPt
                                .getIntX()) ? rightTopPt.getIntX()
                                : bound.rightTopPt.getIntX());
                bound.rightTopPt
                        .setIntY((rightTopPt.getIntY() > bound.rightTopPt
                                .getIntY()) ? rightTopPt.getIntY()
                                : bound.rightTopPt.getIntY());
            }
        }
        return bound;
    }

    /**
     * Bound of one walk plan's steps from BikeRouteUtils.getRouteSteps; null only for a null plan,
     * and an unseeded MapBound when there are no steps.
     */
    public static MapBound getWalkRouteBound(WalkPlan walkPlan) {
        if (walkPlan == null) {
            return null;
        }
        ComplexPt path;
        Point leftBottomPt = null;
        Point rightTopPt = null;
        MapBound bound = new MapBound();
        boolean isFirstStep = false;
        List<WalkPlan.Routes.Legs.Steps> steps = BikeRouteUtils
                .getRouteSteps(walkPlan);
        if (steps == null || steps.size() <= 0) {
            return bound;
        }
        for (int i = 0; i < steps.size(); i++) {
            path = ComplexPt.createComplexPt(steps.get(i).getSpathList());

            if (path == null || path.mLL == null || path.mRu == null) {
                continue;
            }

            // With a path type present, 0 converts through Coordinate_encryptEx and 1 uses raw
            // corners; with none, the converting branch is used, as for type 0.
            if (walkPlan.getOption().hasSpathType()) {
                if (walkPlan.getOption().getSpathType() == 0) {
                    leftBottomPt = LocationMgr.getInstance()
                            .Coordinate_encryptEx(path.mLL.getIntX() / 100000f,
                                    path.mLL.getIntY() / 100000f, "gcj02");
                    rightTopPt = LocationMgr.getInstance()
                            .Coordinate_encryptEx(path.mRu.getIntX() / 100000f,
                                    path.mRu.getIntY() / 100000f, "gcj02");

                } else if (walkPlan.getOption().getSpathType() == 1) {
                    leftBottomPt = new Point(path.mLL.getIntX(),
                            path.mLL.getIntY());
                    rightTopPt = new Point(path.mRu.getIntX(),
                            path.mRu.getIntY());
                }
            } else {
                leftBottomPt = LocationMgr.getInstance().Coordinate_encryptEx(
                        path.mLL.getIntX() / 100000f,
                        path.mLL.getIntY() / 100000f, "gcj02");
                rightTopPt = LocationMgr.getInstance().Coordinate_encryptEx(
                        path.mRu.getIntX() / 100000f,
                        path.mRu.getIntY() / 100000f, "gcj02");
            }
            // The path type does not change inside the loop, so a type other than 0 or 1 leaves
            // the corners null on every step and the bound unseeded.
            if (leftBottomPt == null || rightTopPt == null) {
                continue;
            }
            if (!isFirstStep && path != null) {
                isFirstStep = true;
                bound.leftBottomPt.setIntX(leftBottomPt.getIntX());
                bound.leftBottomPt.setIntY(leftBottomPt.getIntY());
                bound.rightTopPt.setIntX(rightTopPt.getIntX());
                bound.rightTopPt.setIntY(rightTopPt.getIntY());
            } else if (path != null) {
                bound.leftBottomPt
                        .setIntX((leftBottomPt.getIntX() > bound.leftBottomPt
                                .getIntX()) ? bound.leftBottomPt
                                .getIntX() : leftBottomPt.getIntX());
                bound.leftBottomPt
                        .setIntY((leftBottomPt.getIntY() > bound.leftBottomPt
                                .getIntY()) ? bound.leftBottomPt
                                .getIntY() : leftBottomPt.getIntY());
                bound.rightTopPt
                        .setIntX((rightTopPt.getIntX() > bound.rightTopPt
                                .getIntX()) ? rightTopPt.getIntX()
                                : bound.rightTopPt.getIntX());
                bound.rightTopPt
                        .setIntY((rightTopPt.getIntY() > bound.rightTopPt
                                .getIntY()) ? rightTopPt.getIntY()
                                : bound.rightTopPt.getIntY());
            }
        }
        return bound;
    }

    /**
     * Bound of the plan's first indoor navigation entry, using step corners without conversion. If
     * the plan has no indoor entries, getIndoorSteps receives null, and its result decides whether
     * an unseeded MapBound is returned.
     */
    public static MapBound getIndoorNaviBound(WalkPlan walkPlan) {
        if (walkPlan == null) {
            return null;
        }
        IndoorNavi indoorNavi = null;
        List<IndoorNavi> indoorNaviList = WalkRouteUtil
                .getIndoorNaviList(walkPlan);
        if (indoorNaviList != null && indoorNaviList.size() != 0) {
            indoorNavi = indoorNaviList.get(0);
        }

        ComplexPt path;
        Point leftBottomPt = null;
        Point rightTopPt = null;
        MapBound bound = new MapBound();
        boolean isFirstStep = false;
        List<IndoorNavi.Routes.Legs.Steps> steps = WalkRouteUtil
                .getIndoorSteps(indoorNavi);
        if (steps == null || steps.size() <= 0) {
            return bound;
        }
        for (int i = 0; i < steps.size(); i++) {
            path = ComplexPt.createComplexPt(steps.get(i).getSpathList());

            if (path == null || path.mLL == null || path.mRu == null) {
                continue;
            }

            // Indoor paths skip the Coordinate_encryptEx conversion that the walk bounds apply.
            leftBottomPt = new Point(path.mLL.getIntX(), path.mLL.getIntY());
            rightTopPt = new Point(path.mRu.getIntX(), path.mRu.getIntY());

            if (leftBottomPt == null || rightTopPt == null) {
                continue;
            }
            if (!isFirstStep && path != null) {
                isFirstStep = true;
                bound.leftBottomPt.setIntX(leftBottomPt.getIntX());
                bound.leftBottomPt.setIntY(leftBottomPt.getIntY());
                bound.rightTopPt.setIntX(rightTopPt.getIntX());
                bound.rightTopPt.setIntY(rightTopPt.getIntY());
            } else if (path != null) {
                bound.leftBottomPt
                        .setIntX((leftBottomPt.getIntX() > bound.leftBottomPt
                                .getIntX()) ? bound.leftBottomPt
                                .getIntX() : leftBottomPt.getIntX());
                bound.leftBottomPt
                        .setIntY((leftBottomPt.getIntY() > bound.leftBottomPt
                                .getIntY()) ? bound.leftBottomPt
                                .getIntY() : leftBottomPt.getIntY());
                bound.rightTopPt
                        .setIntX((rightTopPt.getIntX() > bound.rightTopPt
                                .getIntX()) ? rightTopPt.getIntX()
                                : bound.rightTopPt.getIntX());
                bound.rightTopPt
                        .setIntY((rightTopPt.getIntY() > bound.rightTopPt
                                .getIntY()) ? rightTopPt.getIntY()
                                : bound.rightTopPt.getIntY());
            }
        }
        return bound;
    }

    /**
     * Hands off to getIndoorNaviBound when the plan has no routes but does have indoor entries;
     * otherwise it bounds WalkRouteUtil.getWalkSteps with the same conversion rules as
     * getWalkRouteBound.
     */
    public static MapBound getWalkPlanBound(WalkPlan walkPlan) {
        if (walkPlan == null) {
            return null;
        }
        if (walkPlan.getRoutesCount() == 0 && walkPlan.getIndoorNavisCount() != 0) {
            return getIndoorNaviBound(walkPlan);
        }
        ComplexPt path;
        Point leftBottomPt = null;
        Point rightTopPt = null;
        MapBound bound = new MapBound();
        boolean isFirstStep = false;
        List<WalkPlan.Routes.Legs.Steps> steps = WalkRouteUtil
                .getWalkSteps(walkPlan);
        if (steps == null || steps.size() <= 0) {
            return bound;
        }
        for (int i = 0; i < steps.size(); i++) {
            path = ComplexPt.createComplexPt(steps.get(i).getSpathList());

            if (path == null || path.mLL == null || path.mRu == null) {
                continue;
            }

            // Same path-type choice as getWalkRouteBound: absent or 0 converts, 1 uses raw
            // corners.
            if (walkPlan.getOption().hasSpathType()) {
                if (walkPlan.getOption().getSpathType() == 0) {
                    leftBottomPt = LocationMgr.getInstance()
                            .Coordinate_encryptEx(path.mLL.getIntX() / 100000f,
                                    path.mLL.getIntY() / 100000f, "gcj02");
                    rightTopPt = LocationMgr.getInstance()
                            .Coordinate_encryptEx(path.mRu.getIntX() / 100000f,
                                    path.mRu.getIntY() / 100000f, "gcj02");

                } else if (walkPlan.getOption().getSpathType() == 1) {
                    leftBottomPt = new Point(path.mLL.getIntX(),
                            path.mLL.getIntY());
                    rightTopPt = new Point(path.mRu.getIntX(),
                            path.mRu.getIntY());
                }
            } else {
                leftBottomPt = LocationMgr.getInstance().Coordinate_encryptEx(
                        path.mLL.getIntX() / 100000f,
                        path.mLL.getIntY() / 100000f, "gcj02");
                rightTopPt = LocationMgr.getInstance().Coordinate_encryptEx(
                        path.mRu.getIntX() / 100000f,
                        path.mRu.getIntY() / 100000f, "gcj02");
            }
            if (leftBottomPt == null || rightTopPt == null) {
                continue;
            }
            if (!isFirstStep && path != null) {
                isFirstStep = true;
                bound.leftBottomPt.setIntX(leftBottomPt.getIntX());
                bound.leftBottomPt.setIntY(leftBottomPt.getIntY());
                bound.rightTopPt.setIntX(rightTopPt.getIntX());
                bound.rightTopPt.setIntY(rightTopPt.getIntY());
            } else if (path != null) {
                bound.leftBottomPt
                        .setIntX((leftBottomPt.getIntX() > bound.leftBottomPt
                                .getIntX()) ? bound.leftBottomPt
                                .getIntX() : leftBottomPt.getIntX());
                bound.leftBottomPt
                        .setIntY((leftBottomPt.getIntY() > bound.leftBottomPt
                                .getIntY()) ? bound.leftBottomPt
                                .getIntY() : leftBottomPt.getIntY());
                bound.rightTopPt
                        .setIntX((rightTopPt.getIntX() > bound.rightTopPt
                                .getIntX()) ? rightTopPt.getIntX()
                                : bound.rightTopPt.getIntX());
                bound.rightTopPt
                        .setIntY((rightTopPt.getIntY() > bound.rightTopPt
                                .getIntY()) ? rightTopPt.getIntY()
                                : bound.rightTopPt.getIntY());
            }
        }
        return bound;
    }

    /**
     * Bound of the chosen bus route over every step of its first leg, using each step's first
     * sub-step path. Null for a null plan, an out-of-range index, or a route with no legs or no
     * steps; steps without a path are ignored.
     */
    public static MapBound getBusRouteBound(Bus busRoutePlan, int policIndex) {
        if (busRoutePlan == null
                || busRoutePlan.getRoutesCount() == 0
                || policIndex >= busRoutePlan.getRoutesList().size()) {
            return null;
        }

        Bus.Routes busRoute = busRoutePlan.getRoutesList().get(policIndex);
        if (busRoute == null) {
            return null;
        }
        ComplexPt pt = null;
        MapBound bound = new MapBound();

        if (busRoute.getLegsCount() != 0 && busRoute.getLegs(0).getStepsCount() != 0) {

            boolean bFlag = false;
            for (int i = 0; i < busRoute.getLegs(0).getStepsList().size(); i++) {
                pt = ComplexPt.createComplexPt(busRoute.getLegs(0).getStepsList().get(i).
                        getStep(0)
                        .getSpathList());

                if (null != pt && !bFlag) {
                    bFlag = true;

                    // initBound seeds the bound from the first path; expandBound widens it for the
                    // rest.
                    initBound(bound, pt);
                } else if (pt != null) {
                    expandBound(bound, pt);
                }
            }
        } else {
            return null;
        }

        return bound;
    }

    /**
     * Like getBusRouteBound, but includes only steps whose first sub-step type is 1, 2, 3 or 6, so
     * type-5 steps do not affect the result. Null for a null plan, a missing route or a missing
     * leg; an unseeded MapBound if no step qualifies.
     */
    public static MapBound getBusTransitBound(Bus mPBBus,
            int planIndex) {
        if (mPBBus == null) {
            return null;
        }
        ComplexPt pt = null;
        MapBound bound = new MapBound();
        Bus.Routes routes = null;
        // The count check guards the upper end of planIndex before getRoutes is called.
        if (mPBBus.getRoutesCount() > planIndex) {
            routes = mPBBus.getRoutes(planIndex);
        }

        if (routes == null) {
            return null;
        }
        Bus.Routes.Legs legs = null;
        if (routes.getLegsCount() > 0) {
            legs = routes.getLegs(0);
        }
        if (legs == null) {
            return null;
        }
        List<Bus.Routes.Legs.Steps> steps = legs.getStepsList();
        boolean bHasInit = false;
        for (int i = 0; i < steps.size(); i++) {
            // j is the type of the step's first sub-step, which decides whether the step counts.
            int j = steps.get(i).getStep(0).getType();
            if (j != 1 && j != 2 && j != 3 && j != 6) {
                continue;
            }
            if (steps.get(i).getStepList().size() <= 0) {
                continue;
            }
            pt = ComplexPt.createComplexPt(steps.get(i).getStep(0)
                    .getSpathList());

            if (pt != null && !bHasInit) {
                bHasInit = true;

                initBound(bound, pt);
            } else if (pt != null) {
                expandBound(bound, pt);
            }
        }

        return bound;
    }

    /**
     * Copies the path's corners into the bound, discarding whatever it held.
     */
    private static void initBound(MapBound bound, ComplexPt pt) {
        bound.leftBottomPt.setIntX(pt.mLL.getIntX());

        bound.leftBottomPt.setIntY(pt.mLL.getIntY());

        bound.rightTopPt.setIntX(pt.mRu.getIntX());

        bound.rightTopPt.setIntY(pt.mRu.getIntY());
    }

    /**
     * Widens the bound: each left-bottom coordinate becomes the smaller and each right-top
     * coordinate the larger of the two, so the bound can only grow.
     */
    private static void expandBound(MapBound bound, ComplexPt pt) {
        bound.leftBottomPt
                .setIntX((pt.mLL.getIntX() > bound.leftBottomPt.getIntX()) ?
                        bound.leftBottomPt.getIntX() :
                        pt.mLL.getIntX());

        bound.leftBottomPt
                .setIntY((pt.mLL.getIntY() > bound.leftBottomPt.getIntY()) ?
                        bound.leftBottomPt.getIntY() :
                        pt.mLL.getIntY());

        bound.rightTopPt
                .setIntX((pt.mRu.getIntX() > bound.rightTopPt.getIntX()) ?
                        pt.mRu.getIntX() :
                        bound.rightTopPt.getIntX());

        bound.rightTopPt
                .setIntY((pt.mRu.getIntY() > bound.rightTopPt.getIntY()) ?
                        pt.mRu.getIntY() :
                        bound.rightTopPt.getIntY());
    }

    /**
     * Fills node from a '$'-separated string whose first character is the node type; returns false
     * for a null node or a type outside 0 to 3. Example: "to:0$$U1$$12.7,34.2$$Home" is cut to the
     * part after the last colon, type 0 is read, the fields split into "", "", "U1", "",
     * "12.7,34.2", "", "Home", and node gets uid U1, point (12, 34), type 1 and keyword Home.
     */
    public static boolean parseNodeInfo(String inStr, PlanNodeInfo node) {
        if (node == null) {
            return false;
        }
        // Only strings containing "to:" are trimmed, and only when text follows the last colon.
        if (inStr.contains("to:")) {
            int index = inStr.lastIndexOf(":");
            if (index != -1 && (index + 1) < inStr.length())
                inStr = inStr.substring(index + 1);
        }

        // The type must be one digit; a non-digit leaves node.type as it was before the call, and
        // that earlier value picks the branch below.
        String strType = inStr.substring(0, 1);

        try {
            node.type = Integer.parseInt(strType);
        } catch (NumberFormatException e) {
        }

        // String.split drops trailing empty fields, so an empty last field shortens the array.
        String[] value = inStr.substring(1).split("\\$");

        switch (node.type) {
            case 0: {
                node.type = 0;
                node.uid = value[2];

                // Case 0 sets the point and keyword only when seven or more fields exist; a
                // non-empty coordinate field turns the node into type 1, and an empty name field
                // gets a fixed placeholder keyword.
                if (value.length >= 7) {
                    String geoStr = value[4];
                    if (!geoStr.equals("")) {
                        String[] arr = geoStr.split(",");
                        if (arr != null && arr.length != 0) {
                            if (node.pt == null) {
                                node.pt = new Point();
                            }
                            // Coordinates are cast to int, truncating toward zero, e.g. 12.7
                            // becomes 12.
                            node.pt.setIntX((int) Double.parseDouble(arr[0]));
                            node.pt.setIntY((int) Double.parseDouble(arr[1]));
                            node.type = 1;
                        }
                    }
                    if (value[6] != null && !value[6].equals("")) {
                        node.keyword = value[6];
                    } else {
                        node.keyword = "未命名点";
                    }
                }
            }
            break;
            case 1:
            {
                // Case 1 always reads the coordinate and name fields, whatever the array length.
                node.type = 1;
                node.uid = value[2];
                String[] arr = value[4].split(",");
                if (arr != null && arr.length != 0) {
                    if (node.pt == null) {
                        node.pt = new Point();
                    }
                    node.pt.setIntX((int) Double.parseDouble(arr[0]));
                    node.pt.setIntY((int) Double.parseDouble(arr[1]));
                }
                node.keyword = value[6];

            }
            break;
            case 2:
                // Case 2 takes only uid and keyword; any point already on node is kept.
                node.type = 2;
                node.uid = value[2];
                node.keyword = value[6];
                break;
            case 3: {
                // Case 3 uses a fixed keyword and the current location, longitude as x and
                // latitude as y cast to int, or (0, 0) when the location is not valid.
                node.type = 3;
                node.uid = value[2];
                node.keyword = "我的位置";
                if (LocationManager.getInstance().isLocationValid()) {
                    node.pt = new Point(
                            (int) LocationManager
                                    .getInstance()
                                    .getCurLocation(null).longitude,
                            (int) LocationManager
                                    .getInstance()
                                    .getCurLocation(null).latitude);
                } else {
                    node.pt = new Point(0.0, 0.0);
                }
            }
            break;
            default:
                return false;
        }
        return true;

    }

    /**
     * True only when car route data exists and carList holds a non-null entry at index whose first
     * route has at least one leg.
     */
    public static boolean hasCarRoutes(int index) {
        List<Car> carList = RouteSearchManager.getInstance().carList;
        if (CarRouteUtil.getCarRouteData() != null && carList != null && carList.size() > 0) {
            if (index < carList.size()
                    && carList.get(index) != null
                    && carList.get(index).getRoutesCount() > 0
                    && carList.get(index).getRoutes(0) != null
                    && carList.get(index).getRoutes(0).getLegsCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports a missing start unless the plan, its option and its start exist and the start has
     * exactly two spt values.
     */
    public static boolean isStartPointMissing(WalkPlan walkPlan) {
        if (walkPlan == null) {
            return true;
        }
        if (walkPlan.getOption() == null) {
            return true;
        }
        if (walkPlan.getOption().getStart() == null) {
            return true;
        }
        if (walkPlan.getOption().getStart().getSptCount() != 2) {
            return true;
        }
        return false;
    }

    /**
     * Same rule for the end, checking only the first end entry.
     */
    public static boolean isEndPointMissing(WalkPlan walkPlan) {
        if (walkPlan == null) {
            return true;
        }
        if (walkPlan.getOption() == null) {
            return true;
        }
        if (walkPlan.getOption().getEndCount() == 0 || walkPlan.getOption().getEnd(0) == null) {
            return true;
        }
        if (walkPlan.getOption().getEnd(0).getSptCount() != 2) {
            return true;
        }
        return false;
    }

    /**
     * Fills a new RouteSearchParam from the legacy search parameters via copy and returns its end
     * node uid, or an empty string when the end node or its uid is null.
     */
    public static String getEndNodeUid() {
        RouteSearchParam routeSearchParam = new RouteSearchParam();
        routeSearchParam.copy(RouteSearchManager.getInstance().getLegacySearchParam());
        if (routeSearchParam != null && routeSearchParam.mEndNode != null && routeSearchParam.mEndNode.uid != null) {
            return routeSearchParam.mEndNode.uid;
        }
        return "";
    }

}
