/*
 * Writes one statistics record for a search outcome, but only for four request types, each with
 * its own record name. The status, error code, offline flag and search type are added as arguments
 * first, and then the record is written under that name.
 */
package com.baidu.mapframework.searchcontrol;

import android.text.TextUtils;

import com.baidu.mapframework.statistics.UserdataLogStatistics;
import com.baidu.platform.comapi.newsearch.ErrorNoModel;

/**
 * 业务成功率
 * 
 */
public class BussinesSuccessRate {
	/**
	 * 在线检索成功
	 */
	public static final int ONLINESUCCESS = 1;
	/**
	 * 在线检索失败
	 */
	public static final int ONLINEFAIL = 2;
	/**
	 * 在线检索检索无结果
	 */
	public static final int ONLINENORESULT = 3;
	public static final String QTS_LOG_TYPE_ONESEARCH = "poneS";
	public static final String QTS_LOG_TYPE_AREASEARCH = "pareaS";
	public static final String QTS_LOG_TYPE_SUGSEARCH = "psugS";
	public static final String QTS_LOG_TYPE_GEOSEARCH = "pgeoS";
	public static final int ONLINE_DIRECT = 1;
	
	public static void addQTSControlLog(int type, int sta, long stm, int err, int offline, int onl) {
		String QT_TYPE = "";
		// Type 11 maps to poneS, 21 to pareaS, 506 to psugS and 932 to pgeoS. Any other type
		// leaves the name empty, and nothing is logged.
		switch (type) {
		case 11:
			QT_TYPE = QTS_LOG_TYPE_ONESEARCH; 
			break;
		case 21:
			QT_TYPE = QTS_LOG_TYPE_AREASEARCH; 
			break;
		case 506:
			QT_TYPE = QTS_LOG_TYPE_SUGSEARCH; 
			break;
		case 932:
			QT_TYPE = QTS_LOG_TYPE_GEOSEARCH; 
			break;
		default:
			break;
		}
		
		if (!TextUtils.isEmpty(QT_TYPE)) {
			UserdataLogStatistics.getInstance().addArg("sta", sta);
			// Error 11 is replaced by the code ErrorNoModel gives for this type before it is
			// logged.
			if (err == 11) {
				err = ErrorNoModel.getBaselineError(type, 3);
			}
			UserdataLogStatistics.getInstance().addArg("err", err);
			UserdataLogStatistics.getInstance().addArg("offline", offline);
			UserdataLogStatistics.getInstance().addArg("sType", onl);
			UserdataLogStatistics.getInstance().addRecord(QT_TYPE);
		}
	}
}
