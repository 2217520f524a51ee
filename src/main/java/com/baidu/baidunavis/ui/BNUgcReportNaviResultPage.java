/*
 * Shows the result screen for reports made during navigation, leaving all the work to a
 * BNUgcReportNaviResultWrapper. onCreateView passes the page, activity and arguments to a new
 * wrapper; only when the wrapper returns a view are the route guide and light navigation pages
 * removed from NavFragmentManager. Every other lifecycle call, the config change and back press
 * reach the wrapper only while NavMapAdapter reports the navi inject as successful, while activity
 * results are always passed on. After the wrapper is destroyed, all map items are hidden.
 */
package com.baidu.baidunavis.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.wrapper.BNUgcReportNaviResultWrapper;

public class BNUgcReportNaviResultPage extends SelectPointMapPage {
	public static final String TYPE_DYNAMIC_ID = "type.dynamic.id";

	private BNUgcReportNaviResultWrapper mWrapper;

	/**
	 * Reports BNRouteReportMapPage's class name instead of this class's, as BNUgcReportSubMapPage
	 * does.
	 */
	@Override
	public String getPageClsName() {
		return BNRouteReportMapPage.class.getName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Bundle mBundle = getArguments();
		mWrapper = new BNUgcReportNaviResultWrapper();
		View mView = mWrapper.onCreateView(inflater, container, this, getActivity(), mBundle);
		// The guidance pages stay in place when the wrapper gives no view, and the page then has
		// no view of its own.
		if (mView != null) {
			NavFragmentManager.getInstance().removeNaviPage(BNRouteGuideFragment.class.getName());
			NavFragmentManager.getInstance().removeNaviPage(BNLightNaviBrightFragment.class.getName());
			return mView;
		}
		return null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (NavMapAdapter.getInstance().isNaviInjectSuccess()) {
			if (mWrapper != null) {
				mWrapper.onViewCreated(view, savedInstanceState);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (NavMapAdapter.getInstance().isNaviInjectSuccess()) {
			if (mWrapper != null) {
				mWrapper.onResume();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (NavMapAdapter.getInstance().isNaviInjectSuccess()) {
			if (mWrapper != null) {
				mWrapper.onPause();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (NavMapAdapter.getInstance().isNaviInjectSuccess()) {
			if (mWrapper != null) {
				mWrapper.onDestroy();
			}
		}
		// Runs even when the inject check fails, so map items are hidden whenever the page is
		// destroyed.
		hideAllMapItem();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (NavMapAdapter.getInstance().isNaviInjectSuccess()) {
			if (mWrapper != null) {
				mWrapper.onConfigurationChanged(newConfig);
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		if (NavMapAdapter.getInstance().isNaviInjectSuccess()) {
			// Back is consumed when the wrapper is missing or handles it itself; otherwise the
			// page calls goBack and returns false. If the inject check fails, false is returned
			// without goBack.
			if (mWrapper == null || mWrapper.onBackPressed()) {
				return true;
			}
			goBack();
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Not gated by the inject check, unlike the other forwarded calls.
		if (mWrapper != null) {
			mWrapper.onActivityResult(requestCode, resultCode, data);
		}
	}
}
