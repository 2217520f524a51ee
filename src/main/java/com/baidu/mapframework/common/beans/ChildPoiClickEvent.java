package com.baidu.mapframework.common.beans;

/**
 * A child place (e.g. an entrance) of a place was tapped.
 */
public class ChildPoiClickEvent extends BaseEvent {
    private final String childUid;
    private final String text;

    public ChildPoiClickEvent(String childUid, String text) {
        this.childUid = childUid;
        this.text = text;
    }

    public String getChildUid() {
        return childUid;
    }

    public String getText() {
        return text;
    }
}
