/*
 * Holds an error code and a list of RecommendHolder entries as a BaseObject; toString prints both
 * fields.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

import java.util.List;

public class RecommendDishCallback implements BaseObject {
    public int errCode;
    public List<RecommendHolder> recommendDishList;

    @Override
    public String toString() {
        return "RecommandDishCallbackType [errCode=" + errCode
                + ", recommandDishList=" + recommendDishList + "]";
    }
}
