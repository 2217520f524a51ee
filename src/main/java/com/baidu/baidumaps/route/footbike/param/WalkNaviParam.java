/*
 * Wraps one walk navigation type integer in a public field set by the constructor.
 */
package com.baidu.baidumaps.route.footbike.param;

public class WalkNaviParam {
    public int walkNaviType;

    public WalkNaviParam(int walkNaviType) {
        this.walkNaviType = walkNaviType;
    }
}
