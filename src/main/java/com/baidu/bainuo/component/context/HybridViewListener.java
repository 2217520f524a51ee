/*
 * Ties a hybrid view's web view and page bookkeeping to host lifecycle events. onShow stamps a
 * start time. onHide turns that time into a visible-duration report, finishes the reporter and
 * tells the component manager the component is hidden. onResume and onPause resume or pause the
 * web view and then push or pop the page.
 */
package com.baidu.bainuo.component.context;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.util.NetworkUtils;
import com.baidu.tuan.core.util.Log;

import java.lang.reflect.Method;

class HybridViewListener extends HostContext.HostContextAdapter {
	final HybridView hybridView;
	/**
	 * Stays -1 until the first onShow; onHide reports only when it is positive.
	 */
	private long visibleStartTime = -1;
	HybridViewListener(HybridView host) {
		this.hybridView = host;
	}

	@Override
	public void onShow() {
		super.onShow();
		visibleStartTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void onHide() {
		super.onHide();

		try {
			// report how long the page was visible
			if (hybridView.reporter != null && !hybridView.reporter.isFinished() && visibleStartTime > 0 && !TextUtils.isEmpty(hybridView.url)) {
				// Using elapsed realtime on both ends keeps the delta free of wall-clock changes;
				// e.g. shown at 5000 ms and hidden at 8000 ms reports 3000.
				long delta = SystemClock.elapsedRealtime() - visibleStartTime;
				Uri uri = Uri.parse(hybridView.url);
				String compId = uri.getQueryParameter("compid");
				String pageName = uri.getQueryParameter("comppage");
				// A url lacking compid or comppage reports nothing, though the reporter is still
				// finished below.
				if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(compId)) {
					ServiceManager.getInstance().getStatisticsService().reportPageDuration(hybridView.getActivityContext(), hybridView.comp, compId, pageName, delta);
				}
			}

			if (hybridView.reporter != null) {
				hybridView.reporter.finish();
			}
		} catch (Exception e) {
			// Failures are only logged, so the hidden notice below still runs.
			Log.d(HybridView.logTag, "catch exception : " + e);
		}

		if (hybridView.comp != null)
			ServiceManager.getInstance().getCompManager().onCompHidden(hybridView.comp);
	}


	@Override
	public void onResume() {
		// 恢复webview
		try {
			if (hybridView.webView != null) {
				// Below API 11 the method is looked up by reflection; any failure is logged and
				// pushPage still runs.
				if (Build.VERSION.SDK_INT>=11) {
					hybridView.webView.onResume();

				} else {
					Method resumeMethod = hybridView.webView.getClass().getMethod("onResume");
					resumeMethod.invoke(hybridView.webView);
				}
			}
		} catch (Exception e) {
			Log.e(HybridView.logTag, "恢复webView失败");
			e.printStackTrace();
		}

		hybridView.pushPage();
		super.onResume();
	}

	@Override
	public void onPause() {
		// 暂停webview
		try {
			if (hybridView.webView != null) {
				Activity activity = hybridView.getAttachActivity();
				// The pause is skipped only when the activity is finishing while the network is
				// available; a finishing activity that is offline still pauses.
				if (!NetworkUtils.isAvailable(hybridView.webView.getContext()) || activity == null || !activity.isFinishing()) {
					if(Build.VERSION.SDK_INT>=11){
						hybridView.webView.onPause();

					} else {
						Method pauseMethod = hybridView.webView.getClass().getMethod("onPause");
						pauseMethod.invoke(hybridView.webView);
					}
				}
			}
		} catch (Exception e) {
			Log.e(HybridView.logTag, "暂停webView失败");
			e.printStackTrace();
		}
		hybridView.popPage();
		super.onPause();
	}
}
