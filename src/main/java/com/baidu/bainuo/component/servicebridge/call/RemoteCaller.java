package com.baidu.bainuo.component.servicebridge.call;

import com.baidu.tuan.core.util.Log;

/**
 * 执行跨进程调用：调用中的异常（远程进程死亡、binder不可用等）只记录日志，不抛给调用方
 */
public final class RemoteCaller {
    private static final String TAG = "RemoteCaller";
    /**
     * invokeNotNull 最多尝试的次数
     */
    private static final int MAX_TRIES = 3;

    public interface VoidCallable {
        void call() throws Exception;
    }

    public interface CallableWithValue {
        Object call() throws Exception;
    }

    public interface CallableNotNull {
        Object call() throws Exception;
    }

    private RemoteCaller() {
    }

    public static void invokeVoid(VoidCallable callable) {
        try {
            callable.call();
        } catch (Exception e) {
            Log.e(TAG, "remote call failed", e);
        }
    }

    /**
     * @return 调用的结果，出错时为null
     */
    public static Object invokeWithValue(CallableWithValue callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            Log.e(TAG, "remote call failed", e);
            return null;
        }
    }

    /**
     * 结果为null或出错时重试，最多 MAX_TRIES 次；都失败时返回null
     */
    public static Object invokeNotNull(CallableNotNull callable) {
        for (int i = 0; i < MAX_TRIES; i++) {
            try {
                Object value = callable.call();
                if (value != null) {
                    return value;
                }
            } catch (Exception e) {
                Log.e(TAG, "remote call failed, try " + (i + 1), e);
            }
        }
        return null;
    }
}
