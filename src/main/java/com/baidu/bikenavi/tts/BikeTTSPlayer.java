package com.baidu.bikenavi.tts;

import com.baidu.walknavi.jninative.tts.WNaviTTSPlayer;
import com.baidu.wnplatform.tts.BaseTTSPlayer;
import com.baidu.wnplatform.tts.IWalkTTSPlayer;

/**
 * Voice player module of bike navigation: hands the program's player to the engine's voice
 * channel.
 */
public class BikeTTSPlayer extends BaseTTSPlayer {
    private IWalkTTSPlayer mPlayer = null;
    private boolean mPlayEnd = true;

    @Override
    public boolean ready() {
        if (mPlayer == null) {
            return false;
        }
        WNaviTTSPlayer.setPlayer(mPlayer);
        return mPlayer.init() == 0;
    }

    @Override
    public void release() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }
        WNaviTTSPlayer.setPlayer(null);
    }

    @Override
    public void setPlayEnd(boolean value) {
        mPlayEnd = value;
        WNaviTTSPlayer.setPlayEnd(value);
    }

    @Override
    public void setTTSPlayerListener(IWalkTTSPlayer ttsListener) {
        mPlayer = ttsListener;
        if (mPlayer != null) {
            mPlayer.setOnTTSPlayCompleteListener();
        }
    }
}
