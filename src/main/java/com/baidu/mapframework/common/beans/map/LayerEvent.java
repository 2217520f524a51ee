package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * Turns a map layer on or off; isChecked tells whether the switch shows it on.
 */
public class LayerEvent extends BaseEvent {
    public boolean isShow;
    private boolean checked;

    public LayerEvent() {
    }

    public LayerEvent(boolean isShow, boolean checked) {
        this.isShow = isShow;
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
