/*
 * Factory interface whose make returns a value of type T.
 */
package com.baidu.baidumaps.channel.bridge;

public interface Maker<T> {
	T make();
}
