// Stand-in for the native walk/bike engine's voice output channel (JNI). It keeps the player the
// program hands in and the paused switch, and passes prompts on while not paused.
package com.baidu.walknavi.jninative.tts;

import com.baidu.wnplatform.tts.IWalkTTSPlayer;

public class WNaviTTSPlayer {
    private static IWalkTTSPlayer sPlayer = null;
    private static boolean sPaused = false;
    private static boolean sPlayEnd = true;

    public static void setPlayer(IWalkTTSPlayer player) {
        sPlayer = player;
    }

    public static void pauseVoiceTTSOutput() {
        sPaused = true;
    }

    public static void resumeVoiceTTSOutput() {
        sPaused = false;
    }

    public static boolean isPaused() {
        return sPaused;
    }

    public static void setPlayEnd(boolean end) {
        sPlayEnd = end;
    }

    /** Called by the engine for each prompt; returns -1 when nothing was played. */
    public static int playTTSText(String text, int preempt) {
        if (sPaused || sPlayer == null) {
            return -1;
        }
        return sPlayer.playText(text, preempt == 1);
    }
}
