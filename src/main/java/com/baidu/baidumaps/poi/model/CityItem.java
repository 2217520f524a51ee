/*
 * Row model for a city list. Each item carries a type (one of the three TYPE constants) and either
 * a CityListResult.Citys entry or a plain name, depending on which constructor built it. Index and
 * count are only read here and stay 0, since neither constructor sets them.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.platform.comapi.search.CityListResult;

public class CityItem {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_TWO = 2;

    private CityListResult.Citys city;
    private int count;
    private int index;
    private String name;
    private int type;

    public CityItem(int type, CityListResult.Citys city) {
        this.type = type;
        this.city = city;
    }

    public CityItem(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public int getIndex() {
        return this.index;
    }

    public int getCount() {
        return this.count;
    }

    public String getName() {
        return this.name;
    }

    /**
     * The keyword of a suggestion or correction row (the name it was built with).
     */
    public String getKeyword() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }

    public CityListResult.Citys getCity() {
        return this.city;
    }
}
