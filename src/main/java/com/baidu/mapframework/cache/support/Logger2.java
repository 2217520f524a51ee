/*
 * Sends debug messages, prefixed with the current thread's description, and exceptions to LogUtil2
 * under the tag "BMES".
 */
package com.baidu.mapframework.cache.support;

import com.baidu.platform.comapi.util.LogUtil2;

public class Logger2 {
    public static void logDebug(String msg){
        LogUtil2.debug("BMES", (Thread.currentThread() + " " + msg));
    }

    public static void logException(Throwable t){
        LogUtil2.exception("BMES", "exception", t);
    }
}
