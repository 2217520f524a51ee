// Stand-in for the car-navigation engine's voice channel (JNI); counts finished prompts.
package com.baidu.navisdk.jni.nativeif;

public class JNITTSPlayer {
    public static final JNITTSPlayer sInstance = new JNITTSPlayer();
    private int mPlayOverCount = 0;

    public void PlayOver() {
        mPlayOverCount++;
    }

    public int getPlayOverCount() {
        return mPlayOverCount;
    }
}
