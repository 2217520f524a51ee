/*
 * Sends a GET request for location event details and tells java.util.Observable observers how it
 * ended. requestDetail builds the query URL and hands it to SearchManager2 with searchCallback.
 * The callback decodes the bytes as UTF-8 JSON and runs MylocResponseParser; on success it stores
 * the response data in detail and notifies with 0, and on failure it records errorCode and
 * notifies with -1. Observers should read getDetail or getErrorCode2 when notified, and everything
 * goes through the one instance from getInstance until release drops it.
 */
package com.baidu.baidumaps.mylocation.event;

import com.baidu.baidumaps.mylocation.d.CityWrapper;
import com.baidu.baidumaps.mylocation.d.RootResponse;
import com.baidu.baidumaps.mylocation.parser.MylocResponseParser;
import com.baidu.mapframework.common.search2.SearchCallback;
import com.baidu.mapframework.common.search2.SearchManager2;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.newsearch.params.CommonSearchParam;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.ByteArrayResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.Observable;

import org.json.JSONObject;

public class EventDetailSearch extends Observable {

	/**
	 * The trailing slash makes every request look like <client url>/?qt=event&...
	 */
	public static final String BASE_URL =
		UrlProviderFactory.getUrlProvider().getClientUrl() + "/";
	public static final int PAGE_SIZE = 100;

	private static EventDetailSearch instance = null;

	private CityWrapper detail = null;
	
	private int errorCode = 0;

	private EventDetailSearch() {}

	/**
	 * Creates the shared instance on first use; after release, the next call builds a fresh one
	 * with no observers and no detail.
	 */
	public static EventDetailSearch getInstance() {
		if (instance == null) {
			instance = new EventDetailSearch();
		}
		return instance;
	}

	/**
	 * Clears the static reference and removes this object's observers; a search still in flight
	 * calls back into this old object, which has no observers left to tell.
	 */
	public void release() {
		instance = null;
		deleteObservers();
	}

	public void requestDetail(int city_id, int longitude, int latitude) {
		// Example: city 131, longitude 12958000, latitude 4825000 give
		// ?qt=event&event_type=my_loc&event_cmd=detail&c=131&loc=(12958000,4825000)&b=1, followed
		// by the phone info string.
		StringBuilder url = new StringBuilder();
		url.append(BASE_URL).append("?qt=event").append("&event_type=my_loc").append("&event_cmd=detail").append("&c=").append(city_id).append("&loc=(").append(longitude).append(",").append(latitude).append(")&b=1")
		      .append(SysOSAPIv2.getInstance().getPhoneInfoUrl());
		CommonSearchParam csp = new CommonSearchParam(url.toString(), EngineParams.HttpMethod.GET, null, false);
		csp.setCached(true);
		csp.setEncode(true);
        csp.setHasPhoneInfo(true);
        csp.setHasSign(false);
		// Returns at once; the outcome arrives later through searchCallback.
		SearchManager2.getInstance().search(csp, searchCallback);

	}
	
	/**
	 * Returns the CityWrapper from the last successful parse, or null before any. Failures do not
	 * clear it, and because it is typed as Object, callers must cast.
	 */
	public Object getDetail() {
		return detail;
	}

	/**
	 * Every branch calls setChanged before notifyObservers, since Observable sends nothing without
	 * it. Only failure paths write errorCode and pass -1, and only a parsed response passes 0; a
	 * success leaves errorCode holding the previous failure's value.
	 */
	private SearchCallback searchCallback = new SearchCallback() {
		@Override
		public void callback(AbstractSearchResult result) {
			com.baidu.platform.comapi.newsearch.result.SearchError errorInfo = null;
            if (result == null) {
            	errorCode = ERROR_UNKNOWN;
            	setChanged();
    			notifyObservers(Integer.valueOf(-1));
			} else {
				if (result instanceof SearchError) {
					errorInfo = (SearchError)result;
					errorCode = errorInfo.getErrorCode();
	    			setChanged();
	    			notifyObservers(Integer.valueOf(-1));
					
				} else if (result instanceof ByteArrayResult) {
					byte[] byteResult = ((ByteArrayResult)result).getResult();
					if ((byteResult != null) && (byteResult.length > 0)) {
						String string = null;
						// A bad encoding, malformed or mistyped JSON, or any other exception from
						// parsing all fall into the catch and report -1.
						try {
							string = new String(byteResult, "UTF-8");
							JSONObject object = new JSONObject(string);
							MylocResponseParser parser = new MylocResponseParser();
							RootResponse rootResponse = parser.parseResponse(object);
							// If the JSON has no result key, data keeps RootResponse's default and
							// this still reports 0.
							detail = rootResponse.data;
							setChanged();
							notifyObservers(Integer.valueOf(0));
						} catch (Exception e) {
							errorCode = ERROR_UNKNOWN;
							setChanged();
			    			notifyObservers(Integer.valueOf(-1));
						}
					} else {
						errorCode = ERROR_UNKNOWN;
						setChanged();
		    			notifyObservers(Integer.valueOf(-1));
					}
				} else {
					errorCode = ERROR_UNKNOWN;
					setChanged();
	    			notifyObservers(Integer.valueOf(-1));
				}
			}
		}
	};
	
	public int getErrorCode2() {
		return errorCode;
	}

	/**
	 * Maps ERROR_UNKNOWN to its own message; every other code, including server codes taken from
	 * SearchError, returns the default text.
	 */
	public String getErrorMessage(int errorCode) {
		String errorMessage = "未定义错误";
		switch (errorCode) {
		case ERROR_UNKNOWN:
			errorMessage = "未搜索到结果";
		}
		return errorMessage;
	}
	
	private static final int ERROR_UNKNOWN = -101; // 未搜索到结果
}
