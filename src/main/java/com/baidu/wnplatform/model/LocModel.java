package com.baidu.wnplatform.model;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * The walker's position as navigation starts: the point (Mercator), and building and floor when
 * indoors.
 */
public class LocModel {
    private Point pt;
    private String building;
    private String floor;

    public Point getPt() {
        return pt;
    }

    public void setPt(Point pt) {
        this.pt = pt;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }
}
