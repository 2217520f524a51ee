package com.baidu.navisdk.ui.cruise;

/**
 * Hears the cruiser service's state broadcasts, to speak them.
 */
public interface IBCruiserSeviceListener {
    void playBoardCast(String action);
}
