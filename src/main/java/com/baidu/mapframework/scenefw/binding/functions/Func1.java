package com.baidu.mapframework.scenefw.binding.functions;

import android.support.annotation.NonNull;

/**
 * 映射函数，常用在需要将一种事件作为另一种事件
 * 
 * @param <V>
 * @param <R>
 */
public interface Func1<V, R> {

	/**
	 * apply
	 * 
	 * @param t
	 * @return
	 */
	R apply(@NonNull V t);
}
