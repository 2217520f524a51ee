package com.baidu.platform.comapi.map;

/**
 * What the map shows: centre (map coordinates), zoom level, rotation, overlooking (tilt), the
 * screen offset of the centre, the window and the geographic area on screen.
 */
public class MapStatus implements Cloneable {
    public float level = 12f;
    public int rotation;
    public int overlooking;
    public double centerPtX = 12958160.0;
    public double centerPtY = 4825907.0;
    public float xOffset;
    public float yOffset;
    public WinRound winRound = new WinRound();
    public GeoBound geoRound = new GeoBound();
    /** 1 to animate the change to this status, 0 not. */
    public int hasAnimation;
    public int animationTime;
    public boolean bOverlookSpringback;
    public int minOverlooking;
    public String panoId;
    public float streetIndicateAngle;
    public boolean isBirdEye;
    public int streetExt;
    public float roadOffsetX;
    public float roadOffsetY;

    /** The screen window of the map, in pixels. */
    public static class WinRound {
        public int left;
        public int right;
        public int top;
        public int bottom;
    }

    /** The geographic rectangle on screen, in map coordinates. */
    public static class GeoBound {
        public long left;
        public long right;
        public long top;
        public long bottom;

        public GeoBound() {
        }

        public GeoBound(long left, long right, long top, long bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }

        public GeoBound(GeoBound other) {
            this(other.left, other.right, other.top, other.bottom);
        }
    }

    public MapStatus() {
    }

    public MapStatus(MapStatus other) {
        if (other == null) {
            return;
        }
        level = other.level;
        rotation = other.rotation;
        overlooking = other.overlooking;
        centerPtX = other.centerPtX;
        centerPtY = other.centerPtY;
        xOffset = other.xOffset;
        yOffset = other.yOffset;
        winRound.left = other.winRound.left;
        winRound.right = other.winRound.right;
        winRound.top = other.winRound.top;
        winRound.bottom = other.winRound.bottom;
        geoRound = new GeoBound(other.geoRound);
        hasAnimation = other.hasAnimation;
        animationTime = other.animationTime;
        bOverlookSpringback = other.bOverlookSpringback;
        minOverlooking = other.minOverlooking;
        panoId = other.panoId;
        streetIndicateAngle = other.streetIndicateAngle;
        isBirdEye = other.isBirdEye;
        streetExt = other.streetExt;
        roadOffsetX = other.roadOffsetX;
        roadOffsetY = other.roadOffsetY;
    }

    @Override
    public MapStatus clone() {
        return new MapStatus(this);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MapStatus)) {
            return false;
        }
        MapStatus s = (MapStatus) o;
        return Float.compare(s.level, level) == 0 && s.rotation == rotation
                && s.overlooking == overlooking && Double.compare(s.centerPtX, centerPtX) == 0
                && Double.compare(s.centerPtY, centerPtY) == 0 && s.xOffset == xOffset
                && s.yOffset == yOffset;
    }

    @Override
    public int hashCode() {
        return (int) (Float.floatToIntBits(level) * 31 + Double.doubleToLongBits(centerPtX) * 17
                + Double.doubleToLongBits(centerPtY));
    }

    @Override
    public String toString() {
        return "MapStatus{level=" + level + ", center=(" + centerPtX + "," + centerPtY
                + "), rotation=" + rotation + ", overlooking=" + overlooking + "}";
    }
}
