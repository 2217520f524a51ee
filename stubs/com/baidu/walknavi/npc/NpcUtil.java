// Stand-in for the AR guide-character (NPC) SDK's angle helper.
package com.baidu.walknavi.npc;

public class NpcUtil {
    public static double angle2radian(double angle) {
        return angle * Math.PI / 180.0;
    }
}
