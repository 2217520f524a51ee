package com.baidu.mapframework.scenefw.binding.functions;

import android.support.annotation.NonNull;

/**
 * 简单回调对象
 * 
 * @param <V>
 */
public interface Func0<V> {
	/**
	 * 回调
	 * 
	 * @param t
	 */
	void apply(@NonNull V t);
}
