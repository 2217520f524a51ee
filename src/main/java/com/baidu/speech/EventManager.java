package com.baidu.speech;

/**
 * A speech component driven by named events ("asr.start", "asr.stop", ...) and reporting back
 * through its listeners.
 */
public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
