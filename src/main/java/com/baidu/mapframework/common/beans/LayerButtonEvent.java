package com.baidu.mapframework.common.beans;

/**
 * Base of the events that set a layer button: shown or not, checked or not.
 */
public class LayerButtonEvent extends BaseEvent {
    public boolean enabled = true;
    private boolean ifShow = true;
    private boolean checked;

    public boolean getIfShow() {
        return ifShow;
    }

    public void setIfShow(boolean ifShow) {
        this.ifShow = ifShow;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
