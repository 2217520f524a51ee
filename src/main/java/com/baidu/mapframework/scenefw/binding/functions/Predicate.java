package com.baidu.mapframework.scenefw.binding.functions;

import android.support.annotation.NonNull;

/**
 * 用来判断事件的条件
 * 
 * @param <V>
 */
public interface Predicate<V> {
	/**
	 * @param t
	 * @return
	 */
	boolean test(@NonNull V t);
}
