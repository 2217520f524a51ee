package com.baidu.baidunavis;

import com.baidu.navisdk.ui.voice.controller.VoiceDownloadStatus;

/**
 * Tells the voice-package downloads whether the map runs a navigation.
 */
public class MapNaviTaskListener implements VoiceDownloadStatus.NaviTaskListener {
    @Override
    public boolean isNaviBegin() {
        return BaiduNaviManager.getInstance().isNaviBegin();
    }
}
