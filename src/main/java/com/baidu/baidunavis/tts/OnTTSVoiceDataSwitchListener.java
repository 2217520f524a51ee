package com.baidu.baidunavis.tts;

/**
 * Told whether switching the navigation voice data succeeded.
 */
public interface OnTTSVoiceDataSwitchListener {
    void onTTSVoiceDataSwitched(boolean successed);
}
