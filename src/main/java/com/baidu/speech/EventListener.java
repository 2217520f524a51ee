package com.baidu.speech;

/**
 * Hears speech events: name, JSON parameters and optional audio/result bytes.
 */
public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
