/*
 * Defines what a component page's host offers: running services and provider calls, registering
 * lifecycle and activity-result listeners, loading urls, and reaching the web view, the title, tip
 * and dialog views, and the host activity. The nested adapters supply no-op lifecycle callbacks,
 * so a listener overrides only the events it needs. addHostContextAdapter then registers that
 * listener like any other callback.
 */
package com.baidu.bainuo.component.context;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.context.view.DialogView;
import com.baidu.bainuo.component.context.view.ProgressView;
import com.baidu.bainuo.component.context.view.TitleView;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.provider.log.PerfReport;
import com.baidu.bainuo.component.service.ServiceManager;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * Host interface for Component.
 */
public interface HostContext extends ComponentContext {

	/**
	 * The flags are distinct powers of two, so they combine with | and are tested with &; e.g.
	 * FLAG_TITLE | FLAG_DIALOG is 10.
	 */
	static final int FLAG_FULLSCREEN = 1;
	static final int FLAG_TITLE = 1 << 1;
	static final int FLAG_TIP = 1 << 2;
	static final int FLAG_DIALOG = 1 << 3;

	/**
	 * Its onBackPressed returns false, so an adapter never consumes back unless a subclass
	 * overrides it.
	 */
	class HostContextAdapter implements LifecycleCallbacks {
		@Override
		public void onStart() {
		}

		@Override
		public void onResume() {
		}

		@Override
		public void onPause() {
		}

		@Override
		public void onShow() {
		}

		@Override
		public void onHide() {
		}

		@Override
		public void onStatusChanged(int status) {
		}

		@Override
		public boolean onBackPressed() {
			return false;
		}
	}

	/**
	 * 与 HostContextAdapter 相同，供容器的生命周期回调使用
	 */
	class HybridContainerAdapter extends HostContextAdapter {
	}

	/**
	 * As an interface field it is implicitly static and final, so one counter is shared by every
	 * host.
	 */
	AtomicLong sequence = new AtomicLong(0);

	default void addHostContextAdapter(HostContextAdapter adapter) {
		addLifecycleCallback(adapter);
	}

	/**
	 * Starts the component's intent on its activity, at the screen the router's table names
	 * (component pages in PreloadActivity, the scanner, the albums).
	 */
	default void startActivity(Intent intent) {
		// The intent is routed on every call, and the routed result is started from the host
		// activity.
		getActivityContext().startActivity(ServiceManager.getInstance().getSchemeService().route(intent));
	}

	ServiceResult execute(String service, JSONObject params);

	void addActivityResultListener(ActivityResultListener listener);

	void addLifecycleCallback(LifecycleCallbacks listener);

	void removeLifecycleCallback(LifecycleCallbacks listener);

	/**
	 * show or hide full screen
	 */
	void setFullScreen(boolean fullScreen, boolean animated);

	boolean handleBack(boolean byKey);

	void onPause();

	void onDestroy();

	boolean isLoading();

	View getContentView();

	DialogView getDialogView();

	ProgressView getTipView();

	TitleView getTitleView();

	Activity getActivityContext();

	PerfReport getCompMonitor();

	void loadUrl3(String url);

	WebView getWebView();

	void callProvider(String service, JSONObject params, Service2.ProviderCallback callback);

	Component getComp();

	String getCompPage();

	void startActivityForResultWith(Intent intent, int requestCode);

	void onNewIntent(Intent intent);
}
