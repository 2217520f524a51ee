/*
 * Passes network state to WNavigator.triggerNetStatusChange while the instance is registered on
 * the default EventBus. start registers and pushes an initial value based on the current net mode.
 * After that, onEventMainThread turns IndexEvent posts into further values. stop must be called to
 * unregister, or the instance keeps receiving events.
 */
package com.baidu.baiduwalknavi.operate.monitor;

import android.content.Context;

import com.baidu.baidumaps.common.event.IndexEvent;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.walknavi.WNavigator;

import de.greenrobot.event.EventBus;

public class NetStatusMonitor {

	public static final int MODE_NONE = 0;
	public static final int MODE_WIFI = 1;
	public static final int MODE_MOBILE = 2;
	public static final int MODE_OFFLINE = 3;

	private static NetStatusMonitor sInstance = null;

	private NetStatusMonitor() {}

	public static NetStatusMonitor getInstance() {
		if (null == sInstance) {
			sInstance = new NetStatusMonitor();
		}
		return sInstance;
	}

	public void start(Context context) {
		EventBus.getDefault().register(this);
		// The net mode string is read as an integer. Mode 1 sends 2, and any other mode sends 3.
		int defNetMode = Integer.valueOf(NetworkUtil.getCurrentNetMode(context));
		if (defNetMode == 1) {
			WNavigator.getInstance().triggerNetStatusChange(2);
		} else {
			WNavigator.getInstance().triggerNetStatusChange(3);
		}
	}

	public void stop() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * An enabled event with index 1 sends 2, and a disabled event with index -1 sends 1. Every
	 * other combination sends nothing.
	 */
	public void onEventMainThread(IndexEvent event) {
		if (event.enabled) {
			if (event.index == 1) {
				WNavigator.getInstance().triggerNetStatusChange(2);
			}
		} else {
			if (event.index == -1) {
				WNavigator.getInstance().triggerNetStatusChange(1);
			}
		}
	}
}
