package com.baidu.baidunavis.control;

/**
 * Told when a prompt sound file handed to the navigation player ends.
 */
public interface AudioPlayerListener {
    void audioPlayEnd();
}
