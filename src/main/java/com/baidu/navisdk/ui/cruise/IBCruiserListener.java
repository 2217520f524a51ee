package com.baidu.navisdk.ui.cruise;

import com.baidu.navisdk.model.datastruct.LocData;

/**
 * Hears the speed-camera cruiser start and stop, its location fixes and its page jumps.
 */
public interface IBCruiserListener {
    void notifyStartCruiser();

    void notifyQuitCruiser();

    void notifyLoacteData(LocData locData);

    /** 1 leave the cruiser, 2 show offline download (Boolean). */
    void onPageJump(int routeGuideMode, Object object);
}
