package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * Asks the traffic button to refresh from the settings.
 */
public class TrafficBtnRefreshEvent extends BaseEvent {
    public boolean showButDoNotChangeConfig;
    public boolean showPredictChange;

    public TrafficBtnRefreshEvent() {
        this.showButDoNotChangeConfig = true;
    }

    public TrafficBtnRefreshEvent(boolean showButDoNotChangeConfig) {
        this.showButDoNotChangeConfig = showButDoNotChangeConfig;
    }

    public TrafficBtnRefreshEvent(boolean showButDoNotChangeConfig, boolean showPredictChange) {
        this.showButDoNotChangeConfig = showButDoNotChangeConfig;
        this.showPredictChange = showPredictChange;
    }
}
