/*
 * Mutable holder for one route node: a point, node type, floor, building id, direction type, and
 * optional extra and detail strings. Every constructor passes through the four-field form, and the
 * longer ones add the direction type, the extra, or the extra plus detail. toString joins all
 * fields for logging.
 */
package com.baidu.wnplatform.model;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * 路线节点数据
 *
 */
public class WBRouteNodeModel {
    private Point mPt;
    /**
     * The inline note lists only 0 and 1, while NodeType defines codes 0 to 7.
     */
    private int type;//0-start 1-end
    private String floor;
    /**
     * Stays 0 unless set. DoorDirType defines the values 1 and 2.
     */
    private int dirType;
    private String buidingId;
    private String extra; //节点描述信息，扩展字段
    private String detail; //节点详情数据

    public WBRouteNodeModel(Point pt, int type, String floor, String buidingId) {
        mPt = pt;
        this.type = type;
        this.floor = floor;
        this.buidingId = buidingId;
    }

    public WBRouteNodeModel(Point pt, int type, String floor, String buidingId, int dirType) {
        this(pt, type, floor, buidingId);
        this.dirType = dirType;
    }

    public WBRouteNodeModel(Point pt, int type, String foor, String buidingId, String extra) {
        this(pt, type, foor, buidingId);
        this.extra = extra;
    }

    public WBRouteNodeModel(Point pt, int type, String foor, String buidingId, String extra, String det) {
        this(pt, type, foor, buidingId);
        this.extra = extra;
        this.detail = det;
    }

    public int getDirType() {
        return dirType;
    }

    public void setDirType(int dirType) {
        this.dirType = dirType;
    }

    @Override
    public String toString() {
        // mPt must be non-null here. Fields are joined with no separators, and null strings print
        // as "null".
        String str = "mPt:" + mPt.toString();
        str += "type:" + type;
        str += "floor:" + floor;
        str += "dirType:" + dirType;
        str += "buidingId:" + buidingId;
        str += "extra:" + extra;
        str += "detail:" + detail;
        return str;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Point getPt() {
        return mPt;
    }

    public void setPt(Point pt) {
        this.mPt = pt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getBuidingId() {
        return buidingId;
    }

    public void setBuidingId(String buidingId) {
        this.buidingId = buidingId;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * An inner class that only holds the node type codes used in type.
     */
    public class NodeType {
        public static final int START_PT = 0;
        public static final int END_PT = 1;
        public static final int DOOR_PT = 2;
        public static final int INDOOR_ELEVATOR = 3;
        public static final int INDOOR_ESCALATOR = 4;
        public static final int INDOOR_STAIR = 5;
        public static final int INDOOR_SECURITY_CHECK = 6;
        public static final int VIA_PT = 7;
    }

    /**
     * Direction codes for door nodes, stored in dirType.
     */
    public class DoorDirType {
        public static final int OUT_DOOR = 1;
        public static final int IN_DOOR = 2;
    }
}
