/*
 * Signs request parameters by joining their name=value pairs, sorted by name, into one string and
 * appending that string's signature to the list under the given key, "sign" by default. Both
 * string signing and webp call NativeTool only when NativeTool.A is true and return null
 * otherwise.
 */
package com.baidu.tuan.core.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SignTool {
	public static final String DEFAULT_SIGN_PARAM_KEY = "sign";
	
	public static String sign(String message)
	{
		return sign(message, 0);
	}
	
	public static String sign(String message, int generation) {
		String result = null;
		// An empty or null message returns null without calling NativeTool; generation is passed
		// through unchanged.
		if (TextUtils.isEmpty(message)){
			return result;
		}
		
		if (NativeTool.A){
			result = NativeTool.ne(message.getBytes(), generation);
		}
		return result;
	}
	
	public static void sign(List<NameValuePair> input) {
		sign(input, DEFAULT_SIGN_PARAM_KEY);
	}
	
	public static void sign(List<NameValuePair> input, String key) {
		if (input == null || input.isEmpty()){
			return;
		}

		if (TextUtils.isEmpty(key)){
			key = DEFAULT_SIGN_PARAM_KEY;
		}
		
		List<String> signNames = new ArrayList<String>();
		Map<String, String> kvs = new HashMap<String, String>();
		
		// "logdata" is excluded from the signature
		String haha = "logdata";
		for (NameValuePair nameValuePair : input) {
			// A repeated name is listed twice but the map keeps only its last value, so pairs a=1
			// and a=2 give "a=2a=2".
			if (!nameValuePair.getName().equals(haha)){
				signNames.add(nameValuePair.getName());
				kvs.put(nameValuePair.getName(), nameValuePair.getValue());
			}
		}
		// Names sort in case-sensitive String order, so b=2, A=3, a=1 yields "A=3a=1b=2".
		Collections.sort(signNames);
		StringBuilder item = new StringBuilder();
		for (String nvp : signNames) {
			String value = kvs.get(nvp);
			item.append(nvp + "=" + kvs.get(nvp));
		}
		
		String signToBe = item.toString();
		Log.d("sign", signToBe);
		String signResult = sign(signToBe);
		// Appended at the end, so the list must be mutable; the value is null whenever
		// sign(String) returned null.
		input.add(new BasicNameValuePair(key, signResult));
	}
	
	public static String webp(String uribase, String postfix) {
		String result = null;
		if (NativeTool.A){
			result = NativeTool.webp(uribase.getBytes(), postfix.getBytes());	
		}
		return result;
	}
}
