/*
 * Base HTTP task for the picture-upload actions: subclasses fill parameter maps, and buildRequest
 * turns them into a GET or a POST. Values from putUrlParam go into the query string through
 * buildUrl. Values from putRequestParam are converted together by PicUtils.mapToJson, URL-encoded
 * and posted as the single value "request". putPostParam values and file bodies form the body.
 * Adding a file body switches the method to post, setBduss makes configureClient attach a bduss
 * cookie, and listeners must be added through registerListener.
 */
package com.baidu.components.uploadpic.action;

import com.baidu.components.uploadpic.util.PicUtils;
import com.baidu.components.uploadpic.util.UrlSigner;
import com.baidu.http.HttpRequestTask;
import com.baidu.http.RequestListener;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.SpecialMutipartEntity;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;

public class BaseAction extends HttpRequestTask implements ActionRequestParams {
	private static final String TAG = "BaseAction";

	/**
     * 上传图片的默认url
     */
    protected static final String uploadPicUrl = UrlProviderFactory.getUrlProvider().getUploadPicUrl();

	public static String shopActionName = "add_shop";
	/**
	 * Starts from the upload URL read when the class loads; subclasses append their own path to
	 * it.
	 */
	protected static String baseUrl = uploadPicUrl;

	/**
	 * Holds values already URL-encoded by putUrlParam, while values parsed from a constructor URL
	 * are stored exactly as given.
	 */
	public HashMap<String, String> urlParams = new HashMap<String, String>();

	/**
	 * Form values for post; buildRequest also adds the encoded "request" value here.
	 */
	public HashMap<String, String> postParams = new HashMap<String, String>();

	protected String url = "";
	/**
	 * Collected by putRequestParam and sent as one encoded "request" value rather than as separate
	 * parameters.
	 */
	protected HashMap<String, String> requestParams = new HashMap<String, String>();

	private int cacheMinutes = 0;

	/**
	 * Only the exact strings "get" and "post" lead to a request in buildRequest; any other value
	 * makes it return null.
	 */
	private String httpMethod = "get";
	private HashMap<String, FileBody> fileBodies;
	private boolean withBduss = false;

	// 页面名称
	public String pageName;

	/**
	 * Example: "p?a=1&b&c=2=3&d=" gives url "p" and only a=1, since b has no '=', c splits into
	 * three parts, and d= splits into one part because split drops trailing empty strings.
	 */
	public BaseAction(String url, String pageName) {
		// 如果url中有?参数，则把其中的参数加进去，把url去除掉？和之后的内容
		if (url.indexOf('?') != -1) {
			String baseUrl = url.substring(0, url.indexOf('?'));
			String params = url.substring(url.indexOf('?') + 1, url.length());
			// The query is only parsed when it holds at least one '='; a lone pair such as "a=1"
			// is kept as well.
			if (params.length() > 0 && params.indexOf('=') != -1) {
				String[] nameAndValues = params.split("&");
				for (int i = 0; i < nameAndValues.length; i++) {
					if (nameAndValues[i].indexOf("=") != -1) {
						String[] nameAndValue = nameAndValues[i].split("=");
						if (nameAndValue.length == 2) {
							this.urlParams.put(nameAndValue[0], nameAndValue[1]);
						}
					}
				}
			}
			url = baseUrl;
		}
		this.url = url;
		this.pageName = pageName;
		requestParams.clear();
	}

	/**
	 * 构造post方式的Action
	 * 
	 * @param url
	 * @param getparams
	 *            拼接在url之后
	 * @param pageName
	 *            页面名称
	 */
	public BaseAction(String url, String getparams, String pageName) {
		// Unlike the two-argument constructor, getparams is appended as given and not parsed into
		// urlParams, so buildUrl's '?' check sees any '?' it contains.
		this.httpMethod = "post";
		this.url = url + getparams;
		this.pageName = pageName;
	}

	@Override
	public void putFields(String fields) {
		try {
			// Stored encoded, matching what putUrlParam stores for other keys.
			urlParams.put("fields", URLEncoder.encode(fields, "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}
	}

	@Override
	public void putRequestParam(String key, String content) {
	    // Content that PicUtils.isInvalidString rejects is kept as an empty string, and a null key
	    // is dropped.
	    if (PicUtils.isInvalidString(content)) {
            content = "";
        }
		if ( key != null ) requestParams.put(key, content);
	}

	public int getCacheMinutes() {
		return cacheMinutes;
	}

	public BaseAction setCacheMinutes(int mCacheMinnute) {
		this.cacheMinutes = mCacheMinnute;
		return this;
	}

	public boolean isCacheEnabled() {
		// Zero or negative minutes means no caching.
		return cacheMinutes > 0 ;
	}

	@Override
	public void putFileBody(String fieldName, FileBody fileBody) {
		// A file needs a body, so adding one switches even a get action to post.
		this.httpMethod = "post";
		if (fileBodies == null) {
			fileBodies = new HashMap<String, FileBody>();
		}
		if (!PicUtils.isInvalidString(fieldName)) {
			// A second body under the same field name replaces the first.
			fileBodies.put(fieldName, fileBody);
		} else {
			LogUtil2.e(this.TAG, "addFileBody err");
		}
	}

    public void setBduss(String bduss) {
        // The flag is what makes configureClient add the cookie; the value also travels as the
        // bduss query parameter.
        this.withBduss = true;
        putUrlParam("bduss", bduss);
    }

	public boolean isGet() {
		// Uses endsWith, so any method string ending in "get" counts, while buildRequest needs the
		// exact string.
		return this.httpMethod.endsWith("get");
	}

	public boolean isPost() {
		return this.httpMethod.endsWith("post");
	}

	// 屏蔽父类的添加方法，listener需通过registerListener添加
	@Override
	public synchronized boolean addListener(final RequestListener listener) {
		// Forces callers through registerListener, which reaches the parent's addListener through
		// super.
		throw new UnsupportedOperationException();
	}

	@Override
	public synchronized boolean registerListener(final RequestListener listener) {
		return super.addListener(listener);
	}

	/**
	 * 组建最终url
	 * 
	 * @return
	 */
	public String buildUrl() {
		HashMap<String, String> allParams = new HashMap<String, String>();
		allParams.putAll(urlParams);
		// The flag tells PicUtils.buildQueryString whether url already holds a '?'. After the
		// two-argument constructor alone it never does, because the query is stripped there.
		return this.url + PicUtils.buildQueryString(allParams, url.indexOf("?") != -1);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String encodeParam(String param) {
		try {
			// If encoding throws, the unencoded param is returned.
			param = URLEncoder.encode(param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// 不会执行到
		}
		return param;
	}

	public HashMap<String, String> getUrlParams() {
		HashMap<String, String> allParams = new HashMap<String, String>();
		// The merge order decides which value wins for a duplicate key: values parsed from url,
		// then urlParams, then the encoded "request", then postParams, each later map overwriting
		// earlier ones.
		HashMap<String, String> urlMap = UrlSigner.parseUrlParams(url);
		if (urlMap != null) {
			allParams.putAll(urlMap);
		}
		allParams.putAll(urlParams);
		if (!requestParams.isEmpty()) {
			String requestInfo = PicUtils.mapToJson(requestParams);
			requestInfo = encodeParam(requestInfo);

			// This local map shadows the field of the same name.
			HashMap<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("request", requestInfo);
			allParams.putAll(requestParams);
		}
		allParams.putAll(postParams);
		return allParams;
	}

	/**
	 * 获取除去统计参数的url
	 * 
	 * @return
	 */
	public String getTrackingFreeUrl() {
		// Removes click, source and xda_ parameters only when '&' comes before them. For example
		// "u?x=1&click=12&source=abc" becomes "u?x=1", while such a parameter right after '?' is
		// kept.
		return buildUrl().replaceAll("&click=\\d*", "").replaceAll("&source=[a-z]*", "").replaceAll("&xda_(\\w*)=[a-z]*", "");
	}

	public String getPageName() {
		return pageName;
	}

	@Override
	public List<RequestListener> getListeners() {
		// Returns the parent's list itself, not a copy.
		return this.listeners;
	}

	@Override
	public void putUrlParam(String k, String v) {		
	    if (PicUtils.isInvalidString(v)) {
            v = "";
        }
	    // Values are encoded on the way in, so "a b" is stored as "a+b" and the map holds encoded
	    // text.
	    v = encodeParam(v);
		if ( k != null ) urlParams.put(k, v);
	}

	@Override
	public void putPostParam(String k, String v) {
		if (PicUtils.isInvalidString(v)) {
			v = "";
		}
		// Unlike putUrlParam, the value is stored as given, without encoding.
		if ( k != null ) postParams.put(k, v);
	}

	public void removeUrlParam(String k) {
		if (this.urlParams.containsKey(k)) {
			urlParams.remove(k);
		}
	}

	public String getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(String actionHttpType) {
		httpMethod = actionHttpType;
	}

	public void usePost() {
		setHttpMethod("post");
	}

	public void usePut() {
		// Leaves httpMethod unchanged and only adds reMethod=PUT to the request values, so the
		// action still posts.
		putRequestParam("reMethod", "PUT");
	}

	@Override
	public HttpUriRequest buildRequest() {
		HttpUriRequest huq = null;

		String ActionUrl = buildUrl();
		// GET sends only the URL; requestParams, postParams and file bodies are not used on this
		// path.
		if (this.httpMethod.equals("get")) {
			huq = new HttpGet(ActionUrl);
			huq.addHeader("Accept-Encoding", "gzip,deflate");
		} else if (this.httpMethod.equals("post")) {
			// Folding requestParams into postParams here means a later getUrlParams also finds
			// "request" among postParams.
			if (!requestParams.isEmpty()) {
				String requestInfo = PicUtils.mapToJson(requestParams);
				requestInfo = encodeParam(requestInfo);
				putPostParam("request", requestInfo);
			}

			ArrayList<NameValuePair> paramsa = new ArrayList<NameValuePair>();
			Iterator<String> itTemp = postParams.keySet().iterator();
			while (itTemp.hasNext()) {
				String key = itTemp.next();
				paramsa.add(new BasicNameValuePair(key, postParams.get(key)));
			}
			huq = new HttpPost(ActionUrl);
			huq.addHeader("Accept-Encoding", "gzip,deflate");
			try {
			    // With files present the body is multipart, with text parts first and then each
			    // file opened by path. Otherwise it is a UTF-8 form body.
			    if ( fileBodies != null && fileBodies.size() > 0 ) {
	                // The handler passed in has empty callbacks.
	                SpecialMutipartEntity entity = new SpecialMutipartEntity(new AsyncHttpResponseHandler(){
	
	                    @Override
	                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	                    }
	
	                    @Override
	                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	                    }
	                    
	                });
	                for (NameValuePair nameValuePair : paramsa) {
	                    entity.addPart(nameValuePair.getName(), nameValuePair.getValue());
	                }
	                Iterator<String> it = fileBodies.keySet().iterator();
	                while (it.hasNext()) {
	                    String key = it.next();
	                    // A file that cannot be opened throws here, and the whole request becomes
	                    // null.
	                    entity.addSpecialPart(key, new FileInputStream(fileBodies.get(key).getFile().getPath()));
	                }
	                ((HttpPost) huq).setEntity(entity);
			    }else {
			        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramsa, "UTF-8");
	                ((HttpPost) huq).setEntity(entity);
			    }
			} catch (UnsupportedEncodingException e) {
				LogUtil2.e(TAG, "buildRequest err");
				// Any failure while building the body yields null instead of a half-built post.
				huq = null;
			}catch (Exception e) {
				LogUtil2.e(TAG, "buildRequest err");
				huq = null;
            }
		}
		return huq;
	}
	
	@Override
	public void configureClient(final AbstractHttpClient httpClient) {
		super.configureClient(httpClient);
		if (withBduss) {
			/* 为接口添加bduss cookie */
			CookieStore cookieStore = new BasicCookieStore();
			// The cookie carries the value as stored in urlParams, which putUrlParam has
			// URL-encoded.
			BasicClientCookie cookie = new BasicClientCookie("bduss", urlParams.get("bduss"));
			cookie.setVersion(0);
			cookie.setDomain("s.upload.example");
			cookie.setPath("/");
			cookieStore.addCookie(cookie);
			// Replaces the client's cookie store with one that holds only this cookie.
			httpClient.setCookieStore(cookieStore);
		}
	}
}
