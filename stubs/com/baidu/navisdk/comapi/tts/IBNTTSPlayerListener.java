// Stand-in for the car-navigation SDK's interface through which it plays voice prompts.
package com.baidu.navisdk.comapi.tts;

import com.baidu.baidunavis.control.AudioPlayerListener;

public interface IBNTTSPlayerListener {
    void phoneHangUp();

    void phoneCalling();

    void pauseTTS();

    void releaseTTSPlayer();

    void initTTSPlayer();

    void resumeTTS();

    void stopTTS();

    int playTTSText(String text, String speechId, int preempt);

    int getTTSState();

    int playAudio(String filename, AudioPlayerListener listener);

    int cancelAudio();
}
