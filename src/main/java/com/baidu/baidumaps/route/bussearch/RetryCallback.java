/*
 * Single-method callback that BusListScene hands to the loading card to rerun a search.
 */
package com.baidu.baidumaps.route.bussearch;

public interface RetryCallback {
	void onRetry();
}
