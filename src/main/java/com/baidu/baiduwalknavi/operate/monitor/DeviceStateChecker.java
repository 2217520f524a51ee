/*
 * Reports two device facts as 0 or 1 through one lazily created shared instance: whether a SIM
 * card is present, and whether an su file exists in any of five fixed system directories.
 */
package com.baidu.baiduwalknavi.operate.monitor;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;

public class DeviceStateChecker {

	TelephonyManager telephonyManager;

	private static DeviceStateChecker sInstance;

	public static synchronized DeviceStateChecker getInstance() {
		if (sInstance == null) {
			sInstance = new DeviceStateChecker();
		}
		return sInstance;
	}

	private DeviceStateChecker() {

	}

	public int getSimStatus(Context context) {
		if (context == null)
			return 1;
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telephonyManager.getSimState();
		// Only SIM_STATE_ABSENT gives 0. A null context and every other state, including unknown
		// or locked, give 1.
		return simState == TelephonyManager.SIM_STATE_ABSENT ? 0 : 1;
	}

	public int isRooted() {

		String kSuSearchPaths[] = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
		boolean result = false;
		try {
			// The loop stops at the first directory holding su. Any exception while probing makes
			// the result 0.
			for (int i = 0; i < kSuSearchPaths.length; i++) {
				File file = new File(kSuSearchPaths[i] + "su");
				if (file != null && file.exists()) {
					result = true;
					break;
				}
			}
		} catch (Exception e) {
			result = false;
		}

		return result ? 1 : 0;
	}
}
