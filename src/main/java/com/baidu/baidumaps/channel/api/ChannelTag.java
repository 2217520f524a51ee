/*
 * Empty marker interface that declares no methods or constants.
 */
package com.baidu.baidumaps.channel.api;

public interface ChannelTag {
}
