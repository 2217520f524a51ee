/*
 * Parses query parameters out of a URL string and computes a signature: the parameters sorted by
 * key, joined as key=value with no separators, followed by signKey, then hashed with MD5.
 * signParams returns an empty string for a null or empty map.
 */
package com.baidu.components.uploadpic.util;

import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * url签名工具类
 */
public class UrlSigner {

	/** app_name */
	public static final String APP_NAME = "mapandroid";
	/** 加密签名key */
	public static String signKey = "YOUR_SIGN_KEY";

	/**
	 * 解析url中的参数
	 * 
	 * @param param
	 */
	public static HashMap<String, String> parseUrlParams(String param) {
		HashMap<String, String> allParams = null;
		// Every ? becomes &, so the text after the first & or ? splits on & into pairs;
		// "a?x=1&y=2" gives {x=1, y=2}. Input without ? returns null, pairs without = are dropped,
		// a repeated key keeps its last value, and values are not URL-decoded.
		if (param.indexOf("?") != -1) {
			param = param.replaceAll("\\?", "\\&");

			allParams = new HashMap<String, String>();
			int s = param.indexOf("&");
			param = param.substring(s + 1, param.length());
			String[] split = param.split("&");
			for (String pair : split) {
				int i = pair.indexOf("=");
				if (i != -1) {
					String key = pair.substring(0, i);
					String value = pair.substring(i + 1, pair.length());
					allParams.put(key, value);
				}
			}
		}
		return allParams;
	}

	/**
	 * 按key排序拼接参数，加上签名key后计算MD5
	 * 
	 * @param urlParams
	 * @param isEncodeItem
	 *            是否encode每个item的value
	 */
	public static String signParams(final HashMap<String, String> urlParams,
			final boolean isEncodeItem) {
		String signedParamsStr = "";
		if (null != urlParams && !urlParams.isEmpty()) {
			Iterator<String> it = urlParams.keySet().iterator();
			ArrayList<String> keysList = new ArrayList<String>();
			// 将所有key组成key数组
			while (it.hasNext()) {
				keysList.add(it.next());
			}
			// 排序
			Collections.sort(keysList);
			// 组织排序后的params
			StringBuffer newParamsSb = new StringBuffer();
			// With keys sorted, {b=2, a=1} is built as "a=1b=2" before signKey is appended, so the
			// hash does not depend on HashMap order.
			for (String key : keysList) {
				newParamsSb.append(key);
				newParamsSb.append("=");
				String value = urlParams.get(key);
				if (isEncodeItem) {
					try {
						// Only values are encoded; keys are appended as they are.
						value = URLEncoder.encode(value, "UTF-8");
						newParamsSb.append(value);
					} catch (UnsupportedEncodingException e) {
						LogUtil2.logException(UrlSigner.class.getSimpleName(),
								"exception", e);
					}
				} else {
					newParamsSb.append(value);
				}
			}
			// 添加signkey
			newParamsSb.append(signKey);
			signedParamsStr = MD5.getMD5String(newParamsSb.toString());
		}
		return signedParamsStr;
	}
}
