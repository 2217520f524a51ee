/*
 * Holds the one direction label a wheel item displays.
 */
package com.baidu.walknavi.widget.dirwheel;

public class DirectInfo {

    public String dir;

    public DirectInfo(String dir) {
        this.dir = dir;
    }
}
