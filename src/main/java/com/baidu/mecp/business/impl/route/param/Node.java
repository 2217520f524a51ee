package com.baidu.mecp.business.impl.route.param;



/**
 * 路线的起点或终点：名称与坐标
 */
public class Node {
    private String keyword;
    private double x;
    private double y;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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
}
