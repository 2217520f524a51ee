package com.baidu.mapframework.scenefw.binding.functions;

import android.support.annotation.NonNull;

/**
 * 映射函数，常用在需要将一种事件作为另一种事件
 * 
 * @param <V1>
 * @param <V2>
 * @param <R>
 */
public interface Func2<V1, V2, R> {

	/**
	 * apply
	 * 
	 * @param t1
	 * @param t2
	 * @return
	 */
	R apply(@NonNull V1 t1, @NonNull V2 t2);
}
