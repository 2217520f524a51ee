/*
 * Holds one route planning result. Distance and time come from a Bundle together with the plan
 * mode, and getters return them as raw ints or as Chinese-formatted strings built by
 * RoutePlanUtil.
 */
package com.baidu.wnplatform.model;

import android.os.Bundle;

import com.baidu.wnplatform.util.RoutePlanUtil;

/**
 * 算路数据模型
 *
 */
public class RoutePlanModel  extends  BaseModel{

    /**
     * 全程距离
     */
    private int mDistance = 0;
    /**
     * 全程时间
     */
    private int mTotalTime = 0;
    /**
     * 算路模式
     */
    private int mRoutePlanMode = 1;

    public RoutePlanModel() {
    }

    /**
     * 格式化后的全程距离
     */
    public String getDistance() {
        // RoutePlanUtil writes the text into the buffer, and the buffer is returned as a string.
        StringBuffer dist = new StringBuffer();
        RoutePlanUtil.formatDistance(mDistance, RoutePlanUtil.UnitLangEnum.ZH, dist);
        return dist.toString();
    }

    /**
     * 格式化后的全程时间
     */
    public String getTotalTime() {
        StringBuffer time = new StringBuffer();
        RoutePlanUtil.formatTime(mTotalTime, RoutePlanUtil.UnitLangEnum.ZH, time);
        return time.toString();
    }

    /**
     * 清空算路结果
     */
    public void clearRouteResult() {
        mDistance = 0;
        mTotalTime = 0;
    }

    /**
     * 解析算路结果
     */
    public void parseRouteResult(Bundle bundle, int routePlanMode) {
        // Clearing first means a null bundle leaves distance and time at 0 while keeping the old
        // mode. A missing key reads as 0.
        clearRouteResult();
        if (bundle != null) {
            mRoutePlanMode = routePlanMode;
            mDistance = bundle.getInt("totaldistance");
            mTotalTime = bundle.getInt("totaltime");
        }
    }

    @Override
    public void OnCommand() {

    }

    @Override
    public void Release() {
        // Resets distance and time only. The mode is kept.
        clearRouteResult();
    }

    @Override
    public void DumpMemory() {

    }

    /**
     * 获取算路的模式
     */
    public int getRoutePlanMode() {
        return mRoutePlanMode;
    }

    public int getTotalDistanceInt() {
        return mDistance;
    }

    public int getTotalTimeInt() {
        return mTotalTime;
    }
}
