/*
 * Extends the common route search parameters with a map of log fields, and builds a copy from a
 * plain common parameter object. fromCommonParam first hands the source's start and end nodes to
 * SearchNodeUtils.applyMyLocation, then copies the start node, each through node, the end node,
 * the city fields, the map bound and the map level. Points and the map bound are rebuilt from
 * their coordinates rather than shared. copy and reInit give the object a new empty log map, while
 * copyFrom shares the source's map.
 */
package com.baidu.baidumaps.route.footbike.param;

import android.text.TextUtils;

import com.baidu.baidumaps.route.footbike.reroute.SearchNodeUtils;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class FootBikeRouteSearchParam extends CommonSearchParam {

    /**
     * Public and reassigned by copy, copyFrom and reInit; it is null if the map passed to the
     * constructor was null.
     */
    public HashMap<String, Object> logMap = null;

    public FootBikeRouteSearchParam() {
        logMap = new HashMap<String, Object>();
    }

    /**
     * The given map itself is stored, so writes made through either reference are seen by both.
     */
    public FootBikeRouteSearchParam(HashMap<String, Object> sugLog) {

        logMap = sugLog;
    }

    @Override
    public void copy(CommonSearchParam param) {
        // Base fields come from the superclass copy; log entries are never carried over this way
        // because the map is replaced with an empty one.
        super.copy(param);
        logMap = new HashMap<String, Object>();
    }

    /**
     * Unlike copy, this shares the source's log map, so adding to one object's logMap changes the
     * other's.
     */
    public void copyFrom(FootBikeRouteSearchParam param) {
        super.copy(param);
        this.logMap = param.logMap;
    }

    @Override
    public void reInit() {
        // Resetting also drops the old log map reference, so a map shared through copyFrom or the
        // constructor is left untouched.
        super.reInit();
        this.logMap = new HashMap<String, Object>();
    }

    /**
     * A null source yields a parameter with default fields and an empty log map.
     */
    public static FootBikeRouteSearchParam fromCommonParam(CommonSearchParam param) {
        FootBikeRouteSearchParam footBikeRouteSearchParam = new FootBikeRouteSearchParam();
        if (param != null) {
            // These calls run before any field is read, so the copied start and end nodes reflect
            // whatever applyMyLocation changed on the source.
            SearchNodeUtils.applyMyLocation(param.mStartNode);
            SearchNodeUtils.applyMyLocation(param.mEndNode);
            if (param.mStartNode != null) {
                footBikeRouteSearchParam.mStartNode = new CommonSearchNode();
                if (param.mStartNode.sugInfo != null) {
                    footBikeRouteSearchParam.mStartNode.sugInfo = new SuggestionHistoryInfo();
                    footBikeRouteSearchParam.mStartNode.sugInfo.setTitle(param.mStartNode.keyword);
                    footBikeRouteSearchParam.mStartNode.sugInfo.setSubtitle(param.mStartNode.extra);
                    footBikeRouteSearchParam.mStartNode.sugInfo.setFbid(param.mStartNode.uid);
                }
                // After this line the copy holds the source node's own sugInfo object, so changes
                // made through either node are seen by both.
                footBikeRouteSearchParam.mStartNode.sugInfo = param.mStartNode.sugInfo;
                footBikeRouteSearchParam.mStartNode.keyword = param.mStartNode.keyword;
                footBikeRouteSearchParam.mStartNode.extra = param.mStartNode.extra;
                footBikeRouteSearchParam.mStartNode.type = param.mStartNode.type;
                footBikeRouteSearchParam.mStartNode.uid = param.mStartNode.uid;
                footBikeRouteSearchParam.mStartNode.mFrom = param.mStartNode.mFrom;
                footBikeRouteSearchParam.mStartNode.floorId = param.mStartNode.floorId;
                footBikeRouteSearchParam.mStartNode.buildingId = param.mStartNode.buildingId;
                footBikeRouteSearchParam.mStartNode.rgcName = param.mStartNode.rgcName;
                footBikeRouteSearchParam.mStartNode.cityId = param.mStartNode.cityId;
                // TextUtils.isEmpty treats null and "" alike; a node with cityId 131 and an empty
                // cityID gets cityID "131".
                if(TextUtils.isEmpty(param.mStartNode.cityID)){
                    footBikeRouteSearchParam.mStartNode.cityID = String.valueOf(param.mStartNode.cityId);
                }else{
                    footBikeRouteSearchParam.mStartNode.cityID = param.mStartNode.cityID;
                }
                footBikeRouteSearchParam.mStartNode.subNodeType = param.mStartNode.subNodeType;
                // A new Point is filled from the double coordinates, so moving the copy's point
                // leaves the source's point where it was.
                if (param.mStartNode.pt != null) {
                    footBikeRouteSearchParam.mStartNode.pt = new Point();
                    footBikeRouteSearchParam.mStartNode.pt.setDoubleX(param.mStartNode.pt.getDoubleX());
                    footBikeRouteSearchParam.mStartNode.pt.setDoubleY(param.mStartNode.pt.getDoubleY());
                }
            }
            // A null or empty list is not copied, so the copy keeps its own default mThroughNodes.
            if (param.mThroughNodes != null && param.mThroughNodes.size() > 0) {
                footBikeRouteSearchParam.mThroughNodes = new ArrayList<>();
                CommonSearchNode thisThroughNode = null;
                // Through nodes are copied in list order with the same rules as the start node; a
                // null element in the list would throw NullPointerException.
                for (CommonSearchNode throughNode : param.mThroughNodes) {
                    thisThroughNode = new CommonSearchNode();
                    if (throughNode.sugInfo != null) {
                        thisThroughNode.sugInfo = new SuggestionHistoryInfo();
                        thisThroughNode.sugInfo.setTitle(throughNode.keyword);
                        thisThroughNode.sugInfo.setSubtitle(throughNode.extra);
                        thisThroughNode.sugInfo.setFbid(throughNode.uid);
                    }
                    thisThroughNode.keyword = throughNode.keyword;
                    thisThroughNode.sugInfo = throughNode.sugInfo;
                    thisThroughNode.extra = throughNode.extra;
                    thisThroughNode.type = throughNode.type;
                    thisThroughNode.uid = throughNode.uid;
                    thisThroughNode.mFrom = throughNode.mFrom;
                    thisThroughNode.floorId = throughNode.floorId;
                    thisThroughNode.buildingId = throughNode.buildingId;
                    thisThroughNode.rgcName = throughNode.rgcName;
                    thisThroughNode.cityId = throughNode.cityId;
                    if(TextUtils.isEmpty(throughNode.cityID)){
                        thisThroughNode.cityID = String.valueOf(throughNode.cityId);
                    }else{
                        thisThroughNode.cityID = throughNode.cityID;
                    }
                    thisThroughNode.subNodeType = throughNode.subNodeType;
                    if (throughNode.pt != null) {
                        thisThroughNode.pt = new Point();
                        thisThroughNode.pt.setDoubleX(throughNode.pt.getDoubleX());
                        thisThroughNode.pt.setDoubleY(throughNode.pt.getDoubleY());
                    }
                    footBikeRouteSearchParam.mThroughNodes.add(thisThroughNode);
                }
            }

            // The end node is copied like the start node, plus the bWanda and treasureIconUrl
            // fields, which start and through nodes do not copy.
            if (param.mEndNode != null) {
                footBikeRouteSearchParam.mEndNode = new CommonSearchNode();
                if (param.mEndNode.sugInfo != null) {
                    footBikeRouteSearchParam.mEndNode.sugInfo = new SuggestionHistoryInfo();
                    footBikeRouteSearchParam.mEndNode.sugInfo.setTitle(param.mEndNode.keyword);
                    footBikeRouteSearchParam.mEndNode.sugInfo.setSubtitle(param.mEndNode.extra);
                    footBikeRouteSearchParam.mEndNode.sugInfo.setFbid(param.mEndNode.uid);
                }
                footBikeRouteSearchParam.mEndNode.keyword = param.mEndNode.keyword;
                footBikeRouteSearchParam.mEndNode.sugInfo = param.mEndNode.sugInfo;
                footBikeRouteSearchParam.mEndNode.extra = param.mEndNode.extra;
                footBikeRouteSearchParam.mEndNode.type = param.mEndNode.type;
                footBikeRouteSearchParam.mEndNode.uid = param.mEndNode.uid;
                footBikeRouteSearchParam.mEndNode.mFrom = param.mEndNode.mFrom;
                footBikeRouteSearchParam.mEndNode.floorId = param.mEndNode.floorId;
                footBikeRouteSearchParam.mEndNode.buildingId = param.mEndNode.buildingId;
                footBikeRouteSearchParam.mEndNode.rgcName = param.mEndNode.rgcName;
                footBikeRouteSearchParam.mEndNode.cityId = param.mEndNode.cityId;
                if(TextUtils.isEmpty(param.mEndNode.cityID)){
                    footBikeRouteSearchParam.mEndNode.cityID = String.valueOf(param.mEndNode.cityId);
                }else{
                    footBikeRouteSearchParam.mEndNode.cityID = param.mEndNode.cityID;
                }
                footBikeRouteSearchParam.mEndNode.bWanda = param.mEndNode.bWanda;
                footBikeRouteSearchParam.mEndNode.treasureIconUrl = param.mEndNode.treasureIconUrl;
                footBikeRouteSearchParam.mEndNode.subNodeType = param.mEndNode.subNodeType;
                if (param.mEndNode.pt != null) {
                    footBikeRouteSearchParam.mEndNode.pt = new Point();
                    footBikeRouteSearchParam.mEndNode.pt.setDoubleX(param.mEndNode.pt.getDoubleX());
                    footBikeRouteSearchParam.mEndNode.pt.setDoubleY(param.mEndNode.pt.getDoubleY());
                }
            }

            // City id and name are copied whether or not any node was present.
            footBikeRouteSearchParam.mCurrentCityId = param.mCurrentCityId;
            footBikeRouteSearchParam.mCurrentCityName = param.mCurrentCityName;
            // Bound corners are copied by integer coordinates, unlike node points which use
            // doubles; a missing corner is left as the new MapBound has it.
            if (param.mMapBound != null) {
                footBikeRouteSearchParam.mMapBound = new MapBound();
                if (param.mMapBound.leftBottomPt != null) {
                    footBikeRouteSearchParam.mMapBound.leftBottomPt = new Point();
                    footBikeRouteSearchParam.mMapBound.leftBottomPt.setIntX(param.mMapBound.leftBottomPt.getIntX());
                    footBikeRouteSearchParam.mMapBound.leftBottomPt.setIntY(param.mMapBound.leftBottomPt.getIntY());
                }
                if (param.mMapBound.rightTopPt != null) {
                    footBikeRouteSearchParam.mMapBound.rightTopPt = new Point();
                    footBikeRouteSearchParam.mMapBound.rightTopPt.setIntX(param.mMapBound.rightTopPt.getIntX());
                    footBikeRouteSearchParam.mMapBound.rightTopPt.setIntY(param.mMapBound.rightTopPt.getIntY());
                }
            }
            footBikeRouteSearchParam.mMapLevel = param.mMapLevel;
        }
        return footBikeRouteSearchParam;
    }
}
