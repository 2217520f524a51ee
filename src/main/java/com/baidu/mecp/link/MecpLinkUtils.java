/*
 * Shared checks and response delivery for MECP link requests: timestamped signature verification,
 * URI shape validation, request size limits, and sending a response. dispatchResponse is the
 * single exit for responses. It records a statistics event and then broadcasts the response.
 * checkSign reports its own failures through dispatchResponse, while verifySign only returns a
 * boolean.
 */
package com.baidu.mecp.link;

import android.text.TextUtils;

import com.baidu.mecp.business.framework.MECPResponse;
import com.baidu.mecp.business.framework.MecpAction;
import com.baidu.mecp.core.auth.AuthVerifier;
import com.baidu.mecp.core.statistics.MecpStatisticsManager;
import com.baidu.mecp.link.bc.server.BcBroadcaster;
import com.baidu.mecp.util.Logger;

public class MecpLinkUtils {
	
	/**
	 * 验证签名
	 */
	public static boolean checkSign(MecpAction action) {
		// Every failing branch dispatches response code 5 and leaves suc false, so callers only
		// need to stop on false.
		boolean suc = false;
		Logger.debug("MecpLinkUtils checkSign1");
		if (TextUtils.isEmpty(action.getSendTs())) {
			MECPResponse mecpResponse = new MECPResponse(5, "授权错误");
			MecpLinkUtils.dispatchResponse(action, mecpResponse);
		} else {
			Logger.debug("MecpLinkUtils checkSign2");
			if (!TextUtils.isDigitsOnly(action.getSendTs())) {
				MECPResponse mecpResponse = new MECPResponse(5, "授权错误");
				MecpLinkUtils.dispatchResponse(action, mecpResponse);
			} else {
				// isDigitsOnly has already ruled out signs and other non-digit characters, so the
				// value is read as milliseconds since the epoch.
				long ts = Long.valueOf(action.getSendTs());
				Logger.debug("MecpLinkUtils checkSign3: "
						+ ", current - ts" + (System.currentTimeMillis() - ts));
				// The accepted window is 0 to 29999 ms old. A timestamp of now minus 29999 passes,
				// now minus 30000 is rejected, and any future timestamp gives a negative
				// difference and is rejected.
				if (System.currentTimeMillis() - ts >= 30000L
						|| (System.currentTimeMillis() - ts < 0)) {
					// 30 秒有效期
					MECPResponse mecpResponse = new MECPResponse(5, "授权错误");
					MecpLinkUtils.dispatchResponse(action, mecpResponse);
				} else {
					// Reached only after the timestamp window passes, so the signature is never
					// checked for a stale request.
					boolean isSignOk = AuthVerifier.getInstance().isValidSignature(
							action.getAppKey(),
							action.getSendTs(), action.getSign());
					Logger.debug("MecpLinkUtils checkSign4");
					if (!isSignOk) {
						// 验签不通过
						MECPResponse mecpResponse = new MECPResponse(5, "授权错误");
						MecpLinkUtils.dispatchResponse(action, mecpResponse);
					} else {
						suc = true;
					}
				}
			}
		}

		return suc;
	}

	/**
	 * java层验签3个参数
	 */
	public static boolean verifySign(String appId, String sendTs, String mecp) {
	    // Uses the same 30-second window as checkSign but dispatches no response; any empty
	    // argument or non-digit timestamp simply gives false.
	    boolean suc = false;
	    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(sendTs) || TextUtils.isEmpty(mecp)) {
	        return suc;
	    }
	    if (!TextUtils.isDigitsOnly(sendTs)) {
	        return suc;
	    }
	    long ts = Long.valueOf(sendTs);

	    if (System.currentTimeMillis() - ts < 30000L
	                && (System.currentTimeMillis() - ts >= 0)) {
	        suc = AuthVerifier.getInstance().isValidSignature(appId, sendTs, mecp);
	    }
	    return suc;
	}

	/**
	 * 验证mecpUri格式
	 */
	public static boolean isMecpUri(String uriString) {
		boolean isUri = false;
		// Checks that the segment just before the last '/' is "mecp" and that the one before it is
		// "baidumap". For example, "baidumap/mecp/nav?qt=home" gives startUrl "baidumap/mecp",
		// mecpString "mecp" and mapString "baidumap", so it is true.
		if(!TextUtils.isEmpty(uriString) && uriString.startsWith("baidumap/mecp/")){
			// Uses the last '/' anywhere in the string. An extra path level such as
			// "baidumap/mecp/x/nav?qt=a" gives mecpString "x", and a '/' inside a query value such
			// as "baidumap/mecp/nav?u=a/b" gives mecpString "nav?u=a"; both are rejected.
			String startUrl=uriString.substring(0, uriString.lastIndexOf("/"));
			String mecpString = startUrl.substring(startUrl.lastIndexOf("/")+1);
			String tempString =startUrl.replace("/"+mecpString,"");
			String mapString = tempString.substring(tempString.lastIndexOf("/")+1);
			if (mecpString.equals("mecp") && mapString.equals("baidumap")) {
				isUri = true;
			}
		}
		return isUri;
	}

	/**
	 * Every error and success response in the link code goes through here, so each one is counted
	 * in statistics before it is broadcast.
	 */
	public static void dispatchResponse(MecpAction action, MECPResponse mecpResponse) {
		MecpStatisticsManager.getInstance().addLog(action, mecpResponse);//统计
		BcBroadcaster.sendResponse(action, mecpResponse);
		
	}	
	/**
	 * 请求大小验证
	 */
	public static boolean isRequestSizeValid(String requestData) {
		boolean suc = true;
		// Lengths from 1 to 49999 characters are accepted. Null, empty, and 50000 characters or
		// more are rejected.
		if (TextUtils.isEmpty(requestData) || requestData.length() >= 50000) {
			suc = false;
		}
		return suc;
	}
	
	
}
