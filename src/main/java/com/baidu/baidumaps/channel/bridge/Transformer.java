/*
 * Maps one value to another; ChannelLinker uses it to build channels from messengers.
 */
package com.baidu.baidumaps.channel.bridge;

public interface Transformer<T1, T2> {
	T2 transform(T1 messenger);
}
