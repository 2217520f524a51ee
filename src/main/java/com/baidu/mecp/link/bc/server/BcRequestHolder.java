/*
 * Wraps one raw request URI and decides how it is answered. sendSuccess hands the stored URI to a
 * new BcRequestHandler for full processing. sendError parses the URI into a MecpAction and, if
 * checkSign passes, dispatches an error MECPResponse through MecpLinkUtils. Parsing takes the
 * business name from the text after the last '/' and reads the appid, ts and mecp query
 * parameters. A URI that is too large, not an mecp URI or has no '?' is answered with code 3
 * during parsing itself.
 */
package com.baidu.mecp.link.bc.server;

import com.baidu.mecp.business.framework.MECPResponse;
import com.baidu.mecp.business.framework.MecpAction;
import com.baidu.mecp.link.MecpLinkUtils;
import com.baidu.mecp.util.Logger;

import java.net.URLDecoder;

/**
 * BcRequestHandler请求体
 * 
 */
public class BcRequestHolder {

	// 原始请求协议数据
	private String uri;

	public BcRequestHolder(String data) {
		uri = data;
	}

	/** 发送返回数据 * */
	public void sendError(int errCode, String errMsg) {
		sendResponse(false, errCode, errMsg);
	}

	public void sendSuccess() {
		sendResponse(true, 0, "请求成功");
	}

	/**
	 * bRet picks the path: false reports errCode/errMsg, while true re-runs request handling on
	 * the stored uri and ignores errCode and errMsg.
	 */
	private void sendResponse(boolean bRet, int errCode, String errMsg) {
		if (!bRet) {
			MecpAction action = parseAction();
			if (action != null) {
				// The error reply goes only to a caller whose action passes checkSign; otherwise
				// nothing is sent.
				if (MecpLinkUtils.checkSign(action)) {// 验证白名单
					MECPResponse mecpResponse = new MECPResponse(errCode, errMsg);
					MecpLinkUtils.dispatchResponse(action, mecpResponse);
				}
			}
		} else {
			BcRequestHandler mecpRequestHandler = new BcRequestHandler();
			mecpRequestHandler.handleRequest(uri);
		}
	}

	/** 将请求uri解析为MecpAction，解析失败时返回null **/
	private MecpAction parseAction() {
		// The empty action is created first so the early rejections below still have an object to
		// pass to dispatchResponse, although it carries no appId or ts yet.
		MecpAction action = new MecpAction();
		if (!MecpLinkUtils.isRequestSizeValid(uri)) {
			MECPResponse mecpResponse = new MECPResponse(3, "uri格式不正确");
			MecpLinkUtils.dispatchResponse(action, mecpResponse);
			action = null;
		} else if (!MecpLinkUtils.isMecpUri(uri)) {
			MECPResponse mecpResponse = new MECPResponse(3, "uri格式不正确");
			MecpLinkUtils.dispatchResponse(action, mecpResponse);
			action = null;
		} else {
			String businessAndParam = uri.substring(uri.lastIndexOf("/") + 1);
			if (businessAndParam.contains("?")) {
				int sep = businessAndParam.indexOf("?");
				action.setBusiness(businessAndParam.substring(0, sep));
				String[] paramArray = businessAndParam.substring(sep + 1).split("&");
				if (paramArray == null) {
					action = null;
				} else {
					Logger.logDebug("BcRequestHolder ---> getAction() paramArray.length:" + paramArray.length);
					// More than 30 parameters makes the result null, and no response is dispatched
					// for this case.
					if (paramArray.length > 30) {
						action = null;
					} else {
						for (String param : paramArray) {
							// The limit of 2 keeps any later '=' inside the value, e.g. "mecp=a=b"
							// gives key "mecp" and value "a=b".
							String[] tempArray = param.split("=", 2);
							// Parameters with no '=' or an empty value are skipped, as are values
							// URLDecoder cannot decode. Unknown keys are ignored, and a repeated
							// key keeps its last value.
							if (tempArray.length >= 2 && tempArray[1].length() > 0) {
								String value;
								try {
									value = URLDecoder.decode(tempArray[1]);
								} catch (IllegalArgumentException e) {
									continue;
								}
								if ("appid".equals(tempArray[0])) {
									action.setAppId(value);
								} else if ("ts".equals(tempArray[0])) {
									action.setTs(value);
								} else if ("mecp".equals(tempArray[0])) {
									action.setMecp(value);
								}
							}
						}
					}
				}
			} else {
				// A URI with no '?' has no parameters and is rejected with code 3.
				MECPResponse mecpResponse = new MECPResponse(3, "uri格式不正确");
				MecpLinkUtils.dispatchResponse(action, mecpResponse);
				action = null;
			}
		}
		return action;
	}

}
