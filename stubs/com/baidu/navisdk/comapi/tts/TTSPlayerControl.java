// Stand-in for the car-navigation SDK's voice prompt control; keeps the player handed to it and
// passes prompts on.
package com.baidu.navisdk.comapi.tts;

public class TTSPlayerControl {
    private static IBNTTSPlayerListener sListener = null;
    private static boolean sInited = false;

    public static void setTTSPlayerListener(IBNTTSPlayerListener listener) {
        sListener = listener;
    }

    public static void init() {
        sInited = true;
        if (sListener != null) {
            sListener.initTTSPlayer();
        }
    }

    public static int playTTS(String text, int preempt) {
        return sListener == null ? -1 : sListener.playTTSText(text, null, preempt);
    }

    public static void stopVoiceTTSOutput() {
        if (sListener != null) {
            sListener.stopTTS();
        }
    }
}
