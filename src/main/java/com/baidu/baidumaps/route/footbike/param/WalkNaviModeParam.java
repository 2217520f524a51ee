package com.baidu.baidumaps.route.footbike.param;

/**
 * Event asking the walking result card to start walking navigation in the given extra mode
 * (the mode startWalkNavi takes, e.g. AR or normal guidance).
 */
public class WalkNaviModeParam {
    public int walkNaviMode;

    public WalkNaviModeParam(int walkNaviMode) {
        this.walkNaviMode = walkNaviMode;
    }
}
