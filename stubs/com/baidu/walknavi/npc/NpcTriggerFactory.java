// Stand-in for the AR guide-character (NPC) SDK's trigger registry. No character is shown, so
// the triggers are taken and dropped; the speed-update block flag is kept.
package com.baidu.walknavi.npc;

public class NpcTriggerFactory {
    private static boolean sBlockSpeedUpdate = false;
    private static final TriggerListener sListener = new TriggerListener();

    /** Navigation events the character reacts to. */
    public static class TriggerListener {
        public void onNpcGPSWeak() {
        }

        public void onNpcGPSMoved() {
        }

        public void onNpcGPSSilenced() {
        }

        public void onNpcRouteFarAway() {
        }

        public void onNpcRouteYawing() {
        }

        public void onNpcArrived() {
        }
    }

    public static TriggerListener getTriggerListener() {
        return sListener;
    }

    public static boolean isBlockSpeedUpdate() {
        return sBlockSpeedUpdate;
    }

    public static void setBlockSpeedUpdate(boolean block) {
        sBlockSpeedUpdate = block;
    }
}
