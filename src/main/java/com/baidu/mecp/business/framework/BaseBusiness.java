package com.baidu.mecp.business.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.AppContextHolder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 业务的基类：业务方法（可能异步）完成时调用 actionReturn 给出结果，分发器等待这个结果
 */
public abstract class BaseBusiness {
    /** 主线程的Handler，检索等界面相关的工作在主线程中进行 */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile MECPResponse response;
    private MecpAction action;

    void setAction(MecpAction action) {
        this.action = action;
    }

    public MecpAction getAction() {
        return action;
    }

    protected Context getContext() {
        return AppContextHolder.getContext();
    }

    public void actionReturn(int code, String msg) {
        actionReturn(code, msg, null);
    }

    /**
     * 给出结果，只有第一次有效
     */
    public void actionReturn(int code, String msg, Object data) {
        synchronized (done) {
            if (response == null) {
                response = new MECPResponse(code, msg, data);
                done.countDown();
            }
        }
    }

    /**
     * 等待结果，超时时返回null
     */
    MECPResponse waitResponse(long timeoutMs) {
        try {
            done.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return response;
    }
}
