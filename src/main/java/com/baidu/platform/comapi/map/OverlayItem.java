package com.baidu.platform.comapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/** One marker on an itemized overlay: a position, a title, a snippet, its icon and anchor. */
public class OverlayItem {
    /** Coordinates the item's point is given in. */
    public enum CoordType {
        CoordType_BD09LL, CoordType_BD09
    }

    public static final int ALING_CENTER = 0;
    public static final int ALING_TOP = 2;
    public static final int ALING_BOTTOM = 1;

    protected GeoPoint mPoint;
    protected String mTitle;
    protected String mSnippet;
    private Drawable mMarker;
    private float anchorX = 0.5f;
    private float anchorY = 0.5f;
    private CoordType coordType = CoordType.CoordType_BD09;
    private final ArrayList<android.os.Bundle> clickRects = new ArrayList<android.os.Bundle>();
    private String id;
    private int animate;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public void setGeoPoint(GeoPoint point) {
        mPoint = point;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public Drawable getMarker() {
        return mMarker;
    }

    public void setMarker(Drawable marker) {
        mMarker = marker;
    }

    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
    }

    /** Anchors by alignment: ALING_CENTER, ALING_TOP or ALING_BOTTOM. */
    public void setAnchor(int align) {
        anchorX = 0.5f;
        anchorY = align == ALING_BOTTOM ? 1f : align == ALING_TOP ? 0f : 0.5f;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public CoordType getCoordType() {
        return coordType;
    }

    public void setCoordType(CoordType type) {
        coordType = type;
    }

    public void addClickRect(android.os.Bundle rect) {
        clickRects.add(rect);
    }

    public void setClickRect(ArrayList<android.os.Bundle> rects) {
        clickRects.clear();
        if (rects != null) {
            clickRects.addAll(rects);
        }
    }

    public ArrayList<android.os.Bundle> getClickRect() {
        return clickRects;
    }

    /** The appearance animation of the marker (0 none). */
    public int getAnimate() {
        return animate;
    }

    public void setAnimate(int animate) {
        this.animate = animate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
