package com.baidu.mecp.business.impl.search.param;

import com.baidu.mecp.business.framework.IParam;

/**
 * 周边检索的参数：关键字、中心点类型（1 经纬度，2 地图坐标）与坐标、半径（米）
 */
public class NearbySearchParam implements IParam {
    private String keyword;
    private int pointType;
    private double x;
    private double y;
    private int radius;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPointType() {
        return pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
