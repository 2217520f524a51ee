/*
 * Shows a web page by taking the URL from the launching Intent's "url_key" extra and passing it to
 * a WebShellFragment under "webview_url". Pressing back closes the activity.
 */
package com.baidu.baiduwalknavi.operate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.widget.TitleBar;

public class WnWebShellActivity extends BaseGPSOffTask {
	/**
	 * 带有 跳跃URL的 key
	 */
	public static final String URL_KEY = "url_key";

	private String url;
	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		Intent intent = getIntent();
		try {
			// Missing extras throw here and are swallowed, so the fragment receives a null URL.
			url = intent.getExtras().getString(URL_KEY);
		} catch (Exception e) {
		}


		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		WebShellFragment webFragment = new WebShellFragment();
		Bundle bundle = new Bundle();
		// The fragment reads the URL under this key, not under URL_KEY.
		bundle.putString("webview_url", url);
		webFragment.setArguments(bundle);
		//添加fragment
		ft.add(R.id.walk_nav_webshell_container, webFragment);
		ft.commit();
	}

	@Override
	public void onShowDefaultContent(Intent intent) {
		super.onShowDefaultContent(intent);
		setContentView(R.layout.walknavi_webshell);

	}

	@Override
	public void onBackPressed() {
		// Finishes at once instead of running the default back handling.
		finish();
	}
}
