/*
 * Sends one HTTP POST described by an UploadRequest through an asynchronous client. setCallback
 * must be called before upload. upload reads the URL and parameters from the request, can add an
 * MD5 signature built from the request's separate sign inputs, attaches any files and posts with
 * the request's response handler. The reply goes to that handler and is not returned.
 */
package com.baidu.baiduwalknavi.routereport.upload;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.commonlib.asynchttp.ResponseHandlerInterface;
import com.baidu.platform.comapi.util.MD5;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;

public class ReportUploader {

	private AsyncHttpClient client;
	private static final int TIMEOUT_MS = 15 * 1000;
	private static final String SIGN_KEY = "sign";

	private UploadRequest callback;

	/**
	 * Each uploader has its own client with a 15-second timeout and a browser-compatible cookie
	 * policy.
	 */
	public ReportUploader() {
		client = new AsyncHttpClient();
		client.setTimeout(TIMEOUT_MS);
		HttpClientParams.setCookiePolicy(client.getHttpClient().getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
	}

	public void setCallback(UploadRequest callback) {
		this.callback = callback;
	}

	public void upload() {
		// When no request has been set, upload does nothing.
		if (callback != null) {
			String domainUrl = callback.getUrl();

			RequestParams requestParams = callback.getParams();
			if (callback.needsSign()) { // add sign param
				// The signature is computed from getSignParams, which need not match the
				// parameters actually posted.
				requestParams.put(SIGN_KEY, buildSign());
			}

			if (callback.hasFiles()) { // attach file
				attachFiles(callback.getFiles(), requestParams);
			}

			ResponseHandlerInterface handlerInterface = callback.getResponseHandler();

			client.post(domainUrl, requestParams, handlerInterface);
		}
	}

	private void attachFiles(HashMap<String, File> uploadFiles, RequestParams requestParams) {
		for (Iterator iterator = uploadFiles.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String fileName = (String) entry.getKey();
			File file = (File) entry.getValue();
			try {
				// A file that cannot be found is logged and skipped, and the post still goes ahead
				// without it.
				requestParams.put(fileName, file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private String buildSign() {
		return callback != null ? computeSign(callback.getSignParams(), callback.getSignToken(), callback.getSignPrefix()) : null;
	}

	/**
	 * Builds a canonical string. Each key and value is URL-encoded as UTF-8 and joined as
	 * key=value, the pairs are sorted, and the result is joined with &. For example, {b=2, a="x
	 * y"} gives "a=x+y&b=2". Returns null for an empty map or when encoding fails.
	 */
	private static String buildQueryString(HashMap<String, Object> params) {
		Iterator<String> it = params.keySet().iterator();

		String resultStr = null;
		ArrayList<String> al = new ArrayList<String>();
		while (it.hasNext()) {
			al.add(it.next());
		}
		if (params.size() > 0) {
			String[] strArrAvpair = new String[params.size()];
			for (int i = 0; i < params.size(); i++) {
				String tempStr = null;
				try {
					tempStr = URLEncoder.encode(al.get(i), "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				tempStr = tempStr + "=";
				try {
					// String.valueOf turns a null value into the text "null" before encoding.
					tempStr = tempStr + URLEncoder.encode(String.valueOf(params.get(al.get(i))), "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				strArrAvpair[i] = tempStr;
			}
			// Sorting the whole pair strings makes the result independent of HashMap iteration
			// order.
			Arrays.sort(strArrAvpair);
			StringBuffer sb = new StringBuffer();
			int len = strArrAvpair.length;
			for (int i = 0; i < len; i++) {
				sb.append(strArrAvpair[i]);
				if (i != len - 1) {
					sb.append("&");
				}
			}
			resultStr = sb.toString();
		}
		return resultStr;
	}

	private static String computeSign(HashMap<String, Object> params, String token, String prefix) {
		// A null query string, prefix or token becomes the text "null" when concatenated.
		String ecodeStr = buildQueryString(params);
		return MD5.getMD5String(prefix + ecodeStr + token);
	}

}
