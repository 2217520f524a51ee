/*
 * Holds a tab's name, key, position and template type, all set by the one constructor.
 */
package com.baidu.mapframework.place;

public class TabName {
    public String name;

    public String key;

    public int pos;

    public int templateType;

    public TabName(String name, String key, int pos, int templateType) {
        this.name = name;
        this.key = key;
        this.pos = pos;
        this.templateType = templateType;
    }
}
