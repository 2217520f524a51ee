package com.baidu.mapframework.widget.pulltofresh;

/**
 * Which pulls refresh a PullToRefreshBase.
 */
public class StateModeInfo {
    public enum Mode {
        DISABLED, PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

        public boolean canPullDown() {
            return this == PULL_DOWN_TO_REFRESH || this == BOTH;
        }

        public boolean canPullUp() {
            return this == PULL_UP_TO_REFRESH || this == BOTH;
        }
    }

    private StateModeInfo() {
    }
}
