/*
 * Keeps a process-wide count of https failures in a static field, capped at Integer.MAX_VALUE / 2
 * so repeated increments never wrap to a negative value.
 */
package com.baidu.tuan.core.dataservice.http.ssl;

/**
 * 纪录https连接状态的统计类。
 */
public class HttpsStatus {
    
    // 最大的失败次数，大于0即可，允许不精确。定义此最大值是避免数值溢出。
    private static final int maxFailCount = Integer.MAX_VALUE / 2;
    
    private static volatile int failCount = 0;
    
    public static void incrementFailCount() {
    	failCount += 1;
    	failCount = Math.min(failCount, maxFailCount);
    }
    
    public static int getFailedCount() {
    	return failCount;
    }
	
}
