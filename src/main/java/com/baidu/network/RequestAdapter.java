package com.baidu.network;

/**
 * A request that was sent and may still be cancelled; upload listeners receive the request that
 * reported.
 */
public interface RequestAdapter {
    void cancel();
}
