package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;
import com.google.protobuf.micro.ByteStringMicro;

import java.util.ArrayList;

/**
 * Answer asking the user to choose a route's start, via or end among candidate places (Points)
 * or cities (Citys); the Prio flags say the first candidate is a sure match.
 */
public class AddrListResult extends ResultBase {
    /** A candidate place. */
    public static class Points {
        public String name = "";
        public String uid = "";
        public String addr = "";
        public String describe = "";
        public String cityName = "";
        public int cityCode;
        public Point pt;
        public int poiType;
        public String buidingId = "";
        public String floor = "";
        public String ext = "";
        /** Distance (m) and direction code from the user, when known. */
        public boolean hasDist;
        public int dist;
        public boolean hasDirect;
        public int direction;
    }

    /** A candidate city with the number of matches in it. */
    public static class Citys {
        public int code;
        public String name = "";
        public int num;
    }

    /** A query the server suggests instead. */
    public static class SuggestQuery {
        private final String query;

        public SuggestQuery(String query) {
            this.query = query;
        }

        public String getQuery() {
            return query;
        }
    }

    public String mStKeyword = "";
    public String mEnKeyWord = "";
    public String mThroughKeyword;
    public int mStCityCode;
    public int mEnCityCode;
    public String mStCityname = "";
    public ArrayList<Points> mStartPoints = new ArrayList<Points>();
    public ArrayList<Points> mEndPoints = new ArrayList<Points>();
    public ArrayList<Points> mThroughPoints = new ArrayList<Points>();
    public ArrayList<Citys> mStartCitys = new ArrayList<Citys>();
    public ArrayList<Citys> mEndCitys = new ArrayList<Citys>();
    public ArrayList<Citys> mThroughCitys = new ArrayList<Citys>();
    public boolean mHaveStPrio;
    public boolean mHaveEnPrio;
    public boolean mHaveThroughPrio;
    public boolean mHaveStCitylist;
    public boolean mHaveEnCityList;
    public boolean mHaveThroughCityList;
    public ByteStringMicro mImgExt;
    public String mResBound = "";
    public ArrayList<SuggestQuery> suggestQuery = new ArrayList<SuggestQuery>();
    public int suggestQueryFlag;

    public AddrListResult() {
    }
}
