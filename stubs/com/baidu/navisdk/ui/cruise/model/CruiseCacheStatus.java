// Stand-in for the car-navigation SDK's cruise cache; plain static values.
package com.baidu.navisdk.ui.cruise.model;

public class CruiseCacheStatus {
    public static int sInitLongitudeMC = 0;
    public static int sInitLatitudeMC = 0;
    public static int sAssistRemainDist = 0;
}
