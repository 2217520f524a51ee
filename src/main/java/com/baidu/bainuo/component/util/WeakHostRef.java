package com.baidu.bainuo.component.util;

import java.lang.ref.WeakReference;

/**
 * 对页面宿主的弱引用，宿主销毁后异步回调不再持有它
 */
public class WeakHostRef extends WeakReference<Object> {

    public WeakHostRef(Object host) {
        super(host);
    }
}
