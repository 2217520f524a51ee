/*
 * Holds parsed subway exit lists keyed by group name; ExitListParser sets exitGroups, which stays
 * null unless parsing succeeds.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

import java.util.List;
import java.util.Map;

/**
 * 检索地铁出口Model
 */
public class ExitGroupResult implements BaseObject {
    public Map<String, List<ExitModel>> exitGroups;

    @Override
    public String toString() {
        return "UtilityCallbackType [exitList=" + exitGroups + "]";
    }

}
