package com.baidu.mapframework.common.businesscircle;

import java.util.ArrayList;
import java.util.List;

/**
 * A district of a city and its business circles, offered in the place filter.
 */
public class BusinessCircleModel {
    private final String areaName;
    private final List<String> circleNameList;

    public BusinessCircleModel(String areaName, List<String> circleNameList) {
        this.areaName = areaName;
        this.circleNameList = circleNameList == null ? new ArrayList<String>() : circleNameList;
    }

    public String getAreaName() {
        return areaName;
    }

    public List<String> getCircleNameList() {
        return circleNameList;
    }
}
