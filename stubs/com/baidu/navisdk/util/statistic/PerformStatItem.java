// Stand-in for the car-navigation SDK's performance-test switches (off).
package com.baidu.navisdk.util.statistic;

public class PerformStatItem {
    public static boolean sUserTest = false;
    public static boolean sBatchTestNetworkAndServerTime = false;
}
