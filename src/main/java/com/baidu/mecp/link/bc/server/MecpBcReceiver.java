/*
 * Receives MECP request broadcasts, throttles them, and hands accepted intents to
 * MecpRequestDispatcher. All throttle state is static and is shared by every receiver instance in
 * the process. Requests arriving too soon after the previous one are dropped without any response.
 * After 30000 counted requests, everything is ignored until the date string changes.
 */
package com.baidu.mecp.link.bc.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.mecp.link.MecpIntentRequest;
import com.baidu.mecp.link.MecpRequestDispatcher;
import com.baidu.mecp.util.DateUtils;

/**
 * 广播实现类
 */
public class MecpBcReceiver extends BroadcastReceiver {
	/**
	 * Counts requests that reached the throttle checks and stops growing at 30000, where the daily
	 * cutoff starts.
	 */
	private static int requestCount = 0;
	/**
	 * Holds the date string from the first nine counted requests and is compared with the current
	 * date once the count reaches 30000.
	 */
	private static String sessionId;
	/**
	 * Arrival time of the previous request, updated even for dropped ones.
	 */
	private static long lastRequestTime = 0;
	/**
	 * Time of the previous request that passed the 80 ms check, updated even when the 150 ms check
	 * drops it.
	 */
	private static long lastHandledTime = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && intent.getAction().equals("com.baidumap.mecp.REQUEST_ACTION")) {
			long time = System.currentTimeMillis();
			if (requestCount >= 30000) {
				// The request that triggers the reset is not dispatched; counting starts again
				// with the next broadcast.
				if (!sessionId.equals(DateUtils.getDateString())) {
					requestCount = 0;
					lastRequestTime = 0;
					lastHandledTime = 0;
				}
			} else {
				requestCount++;
				if (requestCount < 10) {
					sessionId = DateUtils.getDateString();
				}

				// Because a dropped request still moves lastRequestTime, a steady stream every 50
				// ms is dropped in full. Arrivals at 0, 50 and 200 ms drop the second and keep the
				// third.
				if (time - lastRequestTime < 80) {
					lastRequestTime = time;
					return;
				}
				lastRequestTime = time;

				long currentSuccessTime = System.currentTimeMillis();
				// A second gate of 150 ms between requests that passed the first gate; it also
				// refreshes its timestamp when it drops a request.
				if (currentSuccessTime - lastHandledTime < 150) {
					lastHandledTime = currentSuccessTime;
					return;
				}
				lastHandledTime = currentSuccessTime;
				// 生成请求的实体
				MecpIntentRequest mecpRequest = new MecpIntentRequest(intent);
				// 分发请求
				MecpRequestDispatcher.getInstance().dispatch(mecpRequest);
			}
		}

	}
}
