/*
 * Shows the report sub map screen that BNUgcReportMainMapPage opens with a "bundle_position"
 * index, leaving all the work to a UgcReportSubMapPageWrapper. onCreateView creates the wrapper
 * and returns the view it builds from the page, activity and arguments. View creation, resume,
 * pause, destroy, config changes and back press reach the wrapper only while NavMapAdapter reports
 * the navi inject as successful; activity results are always passed on. Unlike
 * BNUgcReportNaviResultPage, it removes no guidance pages, hides no map items and never calls
 * goBack itself.
 */
package com.baidu.baidunavis.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.wrapper.UgcReportSubMapPageWrapper;

public class BNUgcReportSubMapPage extends SelectPointMapPage {

	private UgcReportSubMapPageWrapper mUgcReportSubMapPageWrapper;

	@Override
	public String getPageClsName() {
		// Reports BNRouteReportMapPage's class name instead of this class's.
		return BNRouteReportMapPage.class.getName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Bundle mBundle = getArguments();
		mUgcReportSubMapPageWrapper = new UgcReportSubMapPageWrapper();
		// The arguments carry the "bundle_position" index when the page is opened from
		// BNUgcReportMainMapPage.
		View mView = mUgcReportSubMapPageWrapper.onCreateView(this, getActivity(), mBundle);
		if (mView != null) {
			return mView;
		}
		return null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (NavMapAdapter.getInstance().isNaviInjectSuccess()) {
			if (mUgcReportSubMapPageWrapper != null) {
				mUgcReportSubMapPageWrapper.onViewCreated(view, savedInstanceState);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (NavMapAdapter.getInstance().isNaviInjectSuccess()) {
			if (mUgcReportSubMapPageWrapper != null) {
				mUgcReportSubMapPageWrapper.onResume();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (NavMapAdapter.getInstance().isNaviInjectSuccess()) {
			if (mUgcReportSubMapPageWrapper != null) {
				mUgcReportSubMapPageWrapper.onPause();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (NavMapAdapter.getInstance().isNaviInjectSuccess()) {
			if (mUgcReportSubMapPageWrapper != null) {
				mUgcReportSubMapPageWrapper.onDestroy();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (NavMapAdapter.getInstance().isNaviInjectSuccess()) {
			if (mUgcReportSubMapPageWrapper != null) {
				mUgcReportSubMapPageWrapper.onConfigurationChanged(newConfig);
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returns true only when the inject succeeded, the wrapper exists and the wrapper consumed
		// back; in every other case it returns false.
		return NavMapAdapter.getInstance().isNaviInjectSuccess() && mUgcReportSubMapPageWrapper != null && mUgcReportSubMapPageWrapper.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Not gated by the inject check, unlike the other forwarded calls.
		if (mUgcReportSubMapPageWrapper != null) {
			mUgcReportSubMapPageWrapper.onActivityResult(requestCode, resultCode, data);
		}
	}
}
