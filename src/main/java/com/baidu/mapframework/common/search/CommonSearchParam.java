/*
 * Bundles a route search request: start, end and via nodes, plus city, suggestion type, map bounds
 * and zoom level. Both constructors call reInit first, so the nodes, the via list and the bound
 * come from fresh defaults and RouteSearchUtils2 before anything else is set. copy brings another
 * param's data into this one's existing start and end nodes, and fills an empty suggestion from
 * the node's keyword, extra and uid. The Parcel constructor reads in the order writeToParcel
 * writes.
 */
package com.baidu.mapframework.common.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;

import java.util.ArrayList;

public class CommonSearchParam implements Parcelable {
    public CommonSearchNode mStartNode = null;
    public CommonSearchNode mEndNode = null;
    public ArrayList<CommonSearchNode> mThroughNodes = null;

    public int mCurrentCityId = 0;
    public String mCurrentCityName = null;
    public int mSuggestionType = 0;
    public MapBound mMapBound = null;
    /**
     * These initial values are replaced by reInit in both constructors.
     */
    public int mMapLevel = 16;

    public CommonSearchParam() {
        reInit();
    }

    protected CommonSearchParam(Parcel in) {
        // reInit provides the mMapBound whose corner points receive the four ints read below.
        reInit();

        // readValue and readTypedList pair with writeValue and writeTypedList; the field order
        // inside each node is defined by CommonSearchNode.
        mStartNode = (CommonSearchNode) in.readValue(CommonSearchNode.class.getClassLoader());
        mEndNode = (CommonSearchNode) in.readValue(CommonSearchNode.class.getClassLoader());
        mThroughNodes = new ArrayList<CommonSearchNode>();
        in.readTypedList(mThroughNodes, CommonSearchNode.CREATOR);
        mCurrentCityId = in.readInt();
        mCurrentCityName = in.readString();
        mSuggestionType = in.readInt();

        mMapBound.leftBottomPt.setIntX(in.readInt());
        mMapBound.leftBottomPt.setIntY(in.readInt());
        mMapBound.rightTopPt.setIntX(in.readInt());
        mMapBound.rightTopPt.setIntY(in.readInt());

        mMapLevel = in.readInt();
    }

    public static final Creator<CommonSearchParam> CREATOR = new Creator<CommonSearchParam>() {
        @Override
        public CommonSearchParam createFromParcel(Parcel in) {
            return new CommonSearchParam(in);
        }

        @Override
        public CommonSearchParam[] newArray(int size) {
            return new CommonSearchParam[size];
        }
    };

    /**
     * Builds a fresh param with reInit values and then copies this one over it. Fields that copy
     * skips, such as a null mMapBound in this param, keep the reInit values.
     */
    public CommonSearchParam get() {
        CommonSearchParam cNode = new CommonSearchParam();
        cNode.copy(this);
        return cNode;
    }

    public void copy(CommonSearchParam non) {
        if (null == non) {
            // 入参为空则初始化
            reInit();
            return;
        }
        // 备份起终点信息
        if (null != non.mStartNode) {
            // Copies into the existing mStartNode, which the constructors and reInit guarantee is
            // non-null.
            mStartNode.copy(non.mStartNode);
            // 如果起点没有Sugtion信息则赋予对应值
            if (null == mStartNode.sugInfo || (TextUtils.isEmpty(mStartNode.sugInfo.getTitle())
                    && TextUtils.isEmpty(mStartNode.sugInfo.getFbid())
                    && TextUtils.isEmpty(mStartNode.sugInfo.getUid()))) {
                SuggestionHistoryInfo startSugtion = new SuggestionHistoryInfo();
                startSugtion.setTitle(non.mStartNode.keyword);
                startSugtion.setSubtitle(non.mStartNode.extra);
                startSugtion.setFbid(non.mStartNode.uid);
                // The fallback suggestion is attached to the source node, so copy changes its
                // argument.
                non.mStartNode.sugInfo = startSugtion;
            }
        }

        // 赋值Sugtion信息
        if (null != non.mStartNode) {
            // Afterwards both params share one start SuggestionHistoryInfo, which replaces the
            // copy made inside CommonSearchNode.copy.
            mStartNode.sugInfo = non.mStartNode.sugInfo;
        }

        // 赋值途径点信息
        if (null != non.mThroughNodes && non.mThroughNodes.size() > 0) {
            // Each via node is copied into a new node, but their points are still shared through
            // CommonSearchNode.copy.
            mThroughNodes = new ArrayList<CommonSearchNode>();
            for (CommonSearchNode node : non.mThroughNodes) {
                CommonSearchNode item = new CommonSearchNode();
                item.copy(node);
                mThroughNodes.add(item);
            }
        } else {
            // A null or empty source list clears this list in place, which needs mThroughNodes to
            // be non-null.
            mThroughNodes.clear();
        }

        // 赋值终点信息
        if (null != non.mEndNode) {
            mEndNode.copy(non.mEndNode);
            // 如果终点没有Sugtion信息则赋予对应值
            if (null == mEndNode.sugInfo || (TextUtils.isEmpty(mEndNode.sugInfo.getTitle())
                    && TextUtils.isEmpty(mEndNode.sugInfo.getFbid())
                    && TextUtils.isEmpty(mEndNode.sugInfo.getUid()))) {
                SuggestionHistoryInfo endSugtion = new SuggestionHistoryInfo();
                endSugtion.setTitle(non.mEndNode.keyword);
                endSugtion.setSubtitle(non.mEndNode.extra);
                endSugtion.setFbid(non.mEndNode.uid);
                non.mEndNode.sugInfo = endSugtion;
            }
        }

        // 赋值Sugtion信息
        if (null != non.mEndNode) {
            // As with the start node, the end suggestion object is shared with the source after
            // this step.
            mEndNode.sugInfo = non.mEndNode.sugInfo;
        }

        // 赋值地图状态值
        mCurrentCityId = non.mCurrentCityId;
        mCurrentCityName = non.mCurrentCityName;
        mSuggestionType = non.mSuggestionType;
        // The bound is rebuilt with new Point objects only when the source has one. A corner the
        // source lacks keeps whatever new MapBound() gives it, and a null source bound leaves this
        // param's bound unchanged.
        if (null != non.mMapBound) {
            mMapBound = new MapBound();
            if (null != non.mMapBound.leftBottomPt) {
                mMapBound.leftBottomPt = new Point();
                mMapBound.leftBottomPt.setIntX(non.mMapBound.leftBottomPt.getIntX());
                mMapBound.leftBottomPt.setIntY(non.mMapBound.leftBottomPt.getIntY());
            }
            if (null != non.mMapBound.rightTopPt) {
                mMapBound.rightTopPt = new Point();
                mMapBound.rightTopPt.setIntX(non.mMapBound.rightTopPt.getIntX());
                mMapBound.rightTopPt.setIntY(non.mMapBound.rightTopPt.getIntY());
            }
        }
        mMapLevel = non.mMapLevel;
    }

    public void reInit() {
        // Replaces the nodes and the via list with new objects rather than clearing the old ones,
        // so references held elsewhere keep the old data.
        mStartNode = CommonSearchNode.newInstance();
        mThroughNodes = new ArrayList<CommonSearchNode>();
        mEndNode = CommonSearchNode.newInstance();

        mCurrentCityId = RouteSearchUtils2.getCurrentCityId();
        mCurrentCityName = null;
        mSuggestionType = 0;
        mMapBound = RouteSearchUtils2.getMapBound();
        mMapLevel = RouteSearchUtils2.getMapZoomLevel();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null nodes are replaced by default nodes and stored on this object, so writing can
        // change the param.
        if (null == mStartNode) {
            mStartNode = new CommonSearchNode();
        }
        if (null == mEndNode) {
            mEndNode = new CommonSearchNode();
        }
        dest.writeValue(mStartNode);
        dest.writeValue(mEndNode);
        dest.writeTypedList(mThroughNodes);
        dest.writeInt(mCurrentCityId);
        dest.writeString(mCurrentCityName);
        dest.writeInt(mSuggestionType);

        // A missing bound or corner is filled with (0,0) and stored, so four ints are always
        // written to match the four reads in the Parcel constructor.
        if (null == mMapBound) {
            mMapBound = new MapBound();
        }
        if (null == mMapBound.leftBottomPt) {
            mMapBound.leftBottomPt = new Point(0.0, 0.0);
        }
        dest.writeInt(mMapBound.leftBottomPt.getIntX());
        dest.writeInt(mMapBound.leftBottomPt.getIntY());
        if (null == mMapBound.rightTopPt) {
            mMapBound.rightTopPt = new Point(0.0, 0.0);
        }
        dest.writeInt(mMapBound.rightTopPt.getIntX());
        dest.writeInt(mMapBound.rightTopPt.getIntY());
        dest.writeInt(mMapLevel);
    }
}
