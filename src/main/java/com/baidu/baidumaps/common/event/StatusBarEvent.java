/*
 * Carries one showStatusbar flag set in the constructor; unlike most events here, it does not
 * extend BaseEvent.
 */
package com.baidu.baidumaps.common.event;

public class StatusBarEvent {

    private boolean showStatusbar = false;

    public StatusBarEvent(boolean showStatusbar) {
        this.showStatusbar = showStatusbar;
    }

    public boolean isShowStatusbar() {
        return this.showStatusbar;
    }

}
