/*
 * Parsed result that carries one utility integer; toString labels it for logging.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class UtilityResult implements BaseObject {
    public int utility;

    @Override
    public String toString() {
        return "UtilityCallbackType [utility=" + this.utility + "]";
    }
}
