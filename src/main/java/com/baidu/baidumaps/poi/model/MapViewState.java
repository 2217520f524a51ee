/*
 * Holds a map view's center coordinates, x and y deltas and level, filled by the constructor; the
 * public fields stay writable.
 */
package com.baidu.baidumaps.poi.model;

public class MapViewState {
    public int centerX;
    public int centerY;
    public int deltaX;
    public int deltaY;
    public int level;

    public MapViewState(int centerX, int centerY, int deltaX, int deltaY, int level) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.level = level;
    }
}
