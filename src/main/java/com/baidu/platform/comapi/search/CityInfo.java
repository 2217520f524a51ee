package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A city as the search server describes it: code, name, type (3 and above are counties and
 * smaller), centre, level, the city the user came from, and its outline.
 */
public class CityInfo extends ResultBase {
    public int mCityCode;
    public String mCityName = "";
    public String mcName = "";
    public int mCityType;
    public Point mCityGeo;
    public int mLevel;
    public int mPreCityCode;
    public String mPreCityName = "";
    public Sgeo mSgeo;

    /** The city's outline: its bound values as text ("left", "bottom", "right", "top"). */
    public static class Sgeo {
        private final List<String> bound = new ArrayList<String>();

        public int getBoundCount() {
            return bound.size();
        }

        public List<String> getBoundList() {
            return bound;
        }

        public void addBound(String value) {
            bound.add(value);
        }
    }

    public CityInfo() {
    }
}
