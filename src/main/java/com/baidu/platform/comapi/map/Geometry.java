package com.baidu.platform.comapi.map;

/** A shape drawn by the graphics overlay, with its style. */
public abstract class Geometry {
    protected Style style;

    public Geometry(Style style) {
        this.style = style;
    }

    public Style getStyle() {
        return style;
    }
}
