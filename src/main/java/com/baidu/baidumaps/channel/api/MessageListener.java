/*
 * Single-method interface that receives a text message to log.
 */
package com.baidu.baidumaps.channel.api;

public interface MessageListener {
    void log(String message);
}
