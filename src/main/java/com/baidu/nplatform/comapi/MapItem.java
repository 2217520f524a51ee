package com.baidu.nplatform.comapi;

/** An item on the navigation map (POI, route label, ...) reported by a tap. */
public class MapItem {
}
