package com.baidu.platform.comapi.basestruct;

/** A map rectangle given by its left-bottom and right-top corners (map coordinates). */
public class MapBound implements java.io.Serializable {
    public Point leftBottomPt = new Point();
    public Point rightTopPt = new Point();

    public MapBound() {
    }

    public MapBound(int left, int bottom, int right, int top) {
        leftBottomPt = new Point(left, bottom);
        rightTopPt = new Point(right, top);
    }

    public MapBound(Point leftBottom, Point rightTop) {
        leftBottomPt = leftBottom;
        rightTopPt = rightTop;
    }

    public Point getLeftBottomPt() {
        return leftBottomPt;
    }

    public Point getRightTopPt() {
        return rightTopPt;
    }

    public void setLeftBottomPt(Point pt) {
        leftBottomPt = pt;
    }

    public void setLeftBottomPt(int x, int y) {
        leftBottomPt = new Point(x, y);
    }

    public void setRightTopPt(Point pt) {
        rightTopPt = pt;
    }

    public void setRightTopPt(int x, int y) {
        rightTopPt = new Point(x, y);
    }

    public Point getCenterPt() {
        return new Point((leftBottomPt.getDoubleX() + rightTopPt.getDoubleX()) / 2,
                (leftBottomPt.getDoubleY() + rightTopPt.getDoubleY()) / 2);
    }

    /** The bound as a query value: "(left,bottom;right,top)". */
    public String toQuery() {
        return "(" + leftBottomPt.getIntX() + "," + leftBottomPt.getIntY() + ";"
                + rightTopPt.getIntX() + "," + rightTopPt.getIntY() + ")";
    }

    @Override
    public String toString() {
        return "MapBound " + toQuery();
    }
}
