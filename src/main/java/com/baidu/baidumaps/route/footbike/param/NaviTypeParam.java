/*
 * Carries one navigation type integer, 0 unless one is passed in.
 */
package com.baidu.baidumaps.route.footbike.param;

public class NaviTypeParam {
    public int naviType = 0;

    public NaviTypeParam() {
    }

    public NaviTypeParam(int type) {
        this.naviType = type;
    }
}
