/*
 * Future that starts a service with the given Intent and waits for an EventBus CityListEvent whose
 * token matches the intent's "token_int_key" extra (0 when absent). Registration comes before the
 * start so a quick reply is caught. A runtime exception from the start unregisters the future and
 * is rethrown to the caller. The one-count latch opens on the matching event or on cancel, each of
 * which also unregisters.
 */
package com.baidu.baidumaps.track.database;

import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.model.CityListEvent;

import de.greenrobot.event.EventBus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TrackTaskFuture implements Future {

	private volatile boolean cancelled = false;

    /**
     * Assigned in startTrackService, after registration with EventBus.
     */
    private int token = 0;

    private volatile CityListEvent result;

    private final CountDownLatch latch;

	@Override
	public Object get() throws InterruptedException, ExecutionException {
        return awaitResult();
	}

	@Override
	public Object get(long l, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return awaitResultTimeout(l, timeUnit);
	}

    public TrackTaskFuture(Intent intent) {
        this.latch = new CountDownLatch(1);
        EventBus.getDefault().register(this);
        try {
            startTrackService(intent);
        } catch (RuntimeException e) {
            EventBus.getDefault().unregister(this);
            throw e;
        }
    }

	@Override
	public boolean cancel(boolean b) {
        // Stays false when the latch is already at zero, so a cancel after a result, or a later
        // cancel, returns false.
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
	
	public CityListEvent awaitResult() throws InterruptedException, ExecutionException {
        this.latch.await();
        return this.result;
	}
	
	public CityListEvent awaitResultTimeout(long l, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        // Whether the wait ends by release or by timeout, the current result is returned; it is
        // null if no event matched in time.
        this.latch.await(l, timeUnit);
        return this.result;
	}

	/**
	 * 启动 intent 指定的服务，并记录 token
	 * @param intent
	 */
	private void startTrackService(Intent intent) {
        this.token = intent.getIntExtra("token_int_key", 0);
		Context context = BaiduMapApplication.getInstance().getApplicationContext();
        // A SecurityException here propagates out of the constructor, which then unregisters the
        // future from EventBus.
        context.startService(intent);
	}

    /**
     * EventBus calls this on a background thread for every CityListEvent; a token mismatch, such
     * as 5 against a waited 9, leaves the latch closed.
     */
    public void onEventBackgroundThread(CityListEvent event) {
        int token = event.token;
        if (this.token != token) {
            return;
        }
        this.result = event;
        this.latch.countDown();
        EventBus.getDefault().unregister(this);
    }
}
