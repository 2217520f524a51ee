/*
 * Holds what one layer switch row needs: an icon resource, a label, the event for toggling, a
 * statistics key and an optional button event. On/off state is not stored; both state getters ask
 * the LayerOnOffInterface each time, so they follow whatever live config the interface reads.
 */
package com.baidu.mapframework.common.mapview;

import com.baidu.mapframework.common.beans.LayerButtonEvent;
import com.baidu.mapframework.common.beans.map.LayerEvent;

public class MapLayerModel {

    private int layerIconId;
    private String layerText;
    private LayerOnOffInterface isOnOff;
    private String staticsStr = null;
    private LayerEvent layerEvent = null;
    private LayerButtonEvent buttonEvent = null;

    /**
     * Leaves buttonEvent null; only the six-argument constructor sets it.
     */
    public MapLayerModel(LayerOnOffInterface isOnOff, int mLayerIconId, String mLayerText,
                         LayerEvent layerEvent, String statics) {
        this.isOnOff = isOnOff;
        this.layerIconId = mLayerIconId;
        this.layerText = mLayerText;
        this.layerEvent = layerEvent;
        this.staticsStr = statics;
    }

    public MapLayerModel(LayerOnOffInterface isOnOff, int mLayerIconId, String mLayerText,
                         LayerEvent layerEvent, String statics, LayerButtonEvent event) {
        this.isOnOff = isOnOff;
        this.layerIconId = mLayerIconId;
        this.layerText = mLayerText;
        this.layerEvent = layerEvent;
        this.staticsStr = statics;
        this.buttonEvent = event;
    }

    /**
     * Requires a non-null interface; with a null one these calls throw NullPointerException.
     */
    public boolean isLayerOnOff() {
        return isOnOff.isLayerOnOff();
    }

    public boolean isLayerNewOnOff() {
        return isOnOff.isLayerNewOnOff();
    }

    /**
     * Replaces the source of the on/off state; later calls to isLayerOnOff and isLayerNewOnOff use
     * the new interface.
     */
    public void setmIsChecked(LayerOnOffInterface isOnOff) {
        this.isOnOff = isOnOff;
    }

    public int getmLayerIcon() {
        return layerIconId;
    }

    public void setmLayerIcon(int mLayerIcon) {
        this.layerIconId = mLayerIcon;
    }

    public String getmLayerText() {
        return layerText;
    }

    public void setmLayerText(String mLayerText) {
        this.layerText = mLayerText;
    }

    public LayerEvent getmLayerEvent() {
        return layerEvent;
    }

    public void setmLayerEvent(LayerEvent mLayerEvent) {
        this.layerEvent = mLayerEvent;
    }

    public String getStaticsStr() {
        return staticsStr;
    }

    public void setStaticsStr(String staticsStr) {
        this.staticsStr = staticsStr;
    }

    /**
     * Null for models built with the five-argument constructor, such as the favourite layer.
     */
    public LayerButtonEvent getButtonEvent() {
        return buttonEvent;
    }
}
