/*
 * Records one NFCStatistic event with whether the device has an NFC adapter, whether it is
 * enabled, and the last located city code.
 */
package com.baidu.baidumaps.common.util;

import android.content.Context;
import android.nfc.NfcAdapter;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;

public class NfcStatistics {
	public static final int STATE_ON = 1;
	public static final int STATE_OFF = 0;

	public static void logNfcState(final Context context) {
		NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(context);

		// A null default adapter means no NFC hardware, so only support=0 is added and the open
		// argument is left out.
		if (mNfcAdapter == null) {
			ControlLogStatistics.getInstance().addArg("support", STATE_OFF);
		} else {
			ControlLogStatistics.getInstance().addArg("support", STATE_ON);
			if (mNfcAdapter.isEnabled()) {
				ControlLogStatistics.getInstance().addArg("open", STATE_ON);
			} else {
				ControlLogStatistics.getInstance().addArg("open", STATE_OFF);
			}
		}

		ControlLogStatistics.getInstance().addArg("cityCode", GlobalConfig.getInstance().getLastLocationCityCode());
		// The arguments are added to the shared statistics instance first and attached to this
		// event when addLog is called.
		ControlLogStatistics.getInstance().addLog("NFCStatistic");
	}
}
