/*
 * Future that starts a service with the given Intent and waits for an EventBus CityQueryResult
 * carrying the same token, read from the intent's "token_int_key" extra (0 when absent). A
 * one-count latch is released by the matching event or by cancel, and each of these unregisters
 * the future from EventBus. A SecurityException from startService is only logged, so the future
 * stays registered and waiting. In that case only cancel, a matching event or a timed get ends the
 * wait.
 */
package com.baidu.baidumaps.track.database;

import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.model.CityQueryResult;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TrackJobFuture implements Future {

    private volatile boolean cancelled = false;

    private int token = 0;

    private volatile CityQueryResult result;

    private final CountDownLatch latch;

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return awaitResult();
    }

    @Override
    public Object get(long l, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return awaitResultTimeout(l, timeUnit);
    }

    public TrackJobFuture(Intent intent) {
        this.latch = new CountDownLatch(1);
        // Set before registering, so an event delivered right after register is already compared
        // against the right token.
        this.token = intent.getIntExtra("token_int_key", 0);
        EventBus.getDefault().register(this);
        startTrackService(intent);
    }

    @Override
    public boolean cancel(boolean b) {
        boolean cancelled = false;
        if (!isDone()) {
            this.latch.countDown();
            this.cancelled = true;
            cancelled = true;
            EventBus.getDefault().unregister(this);
        }
        return cancelled;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public boolean isDone() {
        return this.latch.getCount() == 0;
    }
    
    public CityQueryResult awaitResult() throws InterruptedException, ExecutionException {
        this.latch.await();
        return this.result;
    }
    
    public CityQueryResult awaitResultTimeout(long l, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        this.latch.await(l, timeUnit);
        // After a timeout with no matching event, this returns null.
        return this.result;
    }

    /**
     * 启动 intent 指定的服务，并记录 token
     * @param intent
     */
    private void startTrackService(Intent intent) {
        // Reads the same extra again, giving the same value.
        this.token = intent.getIntExtra("token_int_key", 0);
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        try {
            context.startService(intent);
        } catch (SecurityException ex) {
            if (ex.getMessage() != null) {
                LogUtil2.logError("SecurityException", ex.getMessage());
            }
        }
    }

    /**
     * Called by EventBus on a background thread; events with another token return without touching
     * the latch.
     */
    public void onEventBackgroundThread(CityQueryResult event) {
        int token = event.token;
        if (this.token != token) {
            return;
        }

        // Written before the latch opens so awaitResult returns this event rather than null.
        this.result = event;
        this.latch.countDown();
        EventBus.getDefault().unregister(this);
    }
}
