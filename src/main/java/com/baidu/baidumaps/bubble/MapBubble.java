/*
 * Plain data holder for one map bubble: its icon, where it is drawn, its target, source,
 * display-state and route-type codes, and route text that the route search callbacks fill in.
 */
package com.baidu.baidumaps.bubble;

import android.graphics.Bitmap;

import com.baidu.mapframework.location.LocationManager;

public class MapBubble {
    public Bitmap icon;
    public LocationManager.LocData location;
    public int targetType;//9 工作日公司 10 工作日家 11 夜间回家
    public int bubbleSource;//1 家 2 公司
    public int state;//此次气泡的类型: 5 大气泡 6 刷新 7 小气泡 8 引导气泡
    public int routeType;//路线类型
    public BubbleRouteInfo routeInfo;

    static class BubbleRouteInfo {
        public String durationText;
        public String trafficText;
        public String distanceText;
        public String stepsText;
        public String tipText;
    }

}
