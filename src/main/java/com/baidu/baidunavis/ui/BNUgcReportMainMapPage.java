/*
 * Hosts the map-side report screen inside the map page stack. onCreateView builds a title bar,
 * creates a report view and presenter that point at each other, starts the presenter and returns
 * the view's root; if there is no root the page goes back at once. The presenter talks back only
 * through mUgcReportCallback, which closes the page, starts the SMS login screen for a result,
 * opens a web shell page, opens BNUgcReportSubMapPage with an index, or hands an open-API route to
 * NavMapAdapter. A successful login result is passed to the presenter, and onDestroy destroys the
 * presenter and drops the view, presenter and context.
 */
package com.baidu.baidunavis.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.util.MapAnimationUtils;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.navisdk.module.ugc.data.datarepository.UgcDataProvider;
import com.baidu.navisdk.module.ugc.ui.inmap.main.UgcReportMapMainPresenter;
import com.baidu.navisdk.module.ugc.ui.inmap.main.UgcReportMapMainView;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

public class BNUgcReportMainMapPage extends BasePage {

	/**
	 * Request code for the login screen; onActivityResult tells the presenter about a login change
	 * only when this code comes back together with RESULT_OK.
	 */
	private static final int REQUEST_LOGIN_CODE = 4640;

	private UgcReportMapMainPresenter mPrensenter;
	private UgcReportMapMainView mUgcReportMapMainView;

	/**
	 * Set to the hosting activity in onCreateView and set to null in onDestroy; the callbacks cast
	 * it to Activity, and only onOpenApi checks it for null first.
	 */
	Context context = null;

	private UgcReportMapMainPresenter.UgcReportCallback mUgcReportCallback = new UgcReportMapMainPresenter.UgcReportCallback() {

		@Override
		public void onUgcFinish() {
			finish();
		}

		@Override
		public void onUgcBtnClick(int what) {
			// Only code 6 starts the login screen; other codes are ignored here, and an exception
			// from the cast or the launch is caught with nothing further done.
			if (what == 6) {
				try {
					Intent intent = new Intent();
					// Started for a result so the login outcome can come back as
					// REQUEST_LOGIN_CODE in onActivityResult.
					intent.setClass((Activity) context, SmsLoginActivity.class);
					((Activity) context).startActivityForResult(intent, REQUEST_LOGIN_CODE);
				} catch (Exception e) {

				}
			}
		}

		@Override
		public void onShowH5Page(String url) {
			// The URL and the flag go under keys supplied by NavMapAdapter, and the web shell page
			// is opened from the activity held by NavCommonFuncModel rather than from this page's
			// context.
			Bundle bundle = new Bundle();
			bundle.putString(NavMapAdapter.getInstance()
					.getWebViewURLKey(), url);
			bundle.putInt(NavMapAdapter.getInstance()
					.getWebShellFlagKey(), 4);
			NavMapAdapter
					.getInstance()
					.navigateTo(NavCommonFuncModel.getInstance().getActivity(),
							WebShellPage.class.getName(), bundle);
		}

		@Override
		public void onGotoMapSubDetailView(int index) {
			Bundle mBundle = new Bundle();
			// The index travels under "bundle_position" in the arguments that
			// BNUgcReportSubMapPage hands to its wrapper.
			mBundle.putInt("bundle_position", index);
			NavMapAdapter
					.getInstance()
					.navigateTo(NavMapAdapter.getInstance().getContext(),
							BNUgcReportSubMapPage.class.getName(), mBundle);
		}

		@Override
		public void onOpenApi(String route) {
			// After onDestroy the context is null, so a late route request is dropped.
			if (context != null) {
				NavMapAdapter.getInstance().parseOpenApi(
						(Activity) context,
						route);
			}

		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Must be set before the view is built, because the view and the callbacks both use it.
		context = getActivity();
		View mTitleView = inflater.inflate(
				R.layout.poi_detail_second_title, null);
		initTitleView(mTitleView);
		mUgcReportMapMainView = new UgcReportMapMainView(context);
		// The presenter gets the view in its constructor and the view gets the presenter through
		// setPresenter, so both links exist before start() runs.
		mPrensenter = new UgcReportMapMainPresenter(mUgcReportMapMainView,
				UgcDataProvider.obtainUgcMapLayout(), mUgcReportCallback);
		mUgcReportMapMainView.setPresenter(mPrensenter);
		if (mPrensenter != null) {
			mPrensenter.start();
		}
		//生成标题
		ViewGroup mTitleContainer = mUgcReportMapMainView.getTitleContainer();
		if (mTitleContainer != null) {
			// The title spans the full width and wraps its height; it is not added if the view has
			// no title container.
			mTitleContainer.addView(mTitleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		View mView = mUgcReportMapMainView.getParentView();

		// With no root view the page leaves the stack and returns null, so nothing is shown.
		if (mView == null) {
			super.goBack();
			return null;
		}

		return mView;
	}

	/**
	 * 初始化UI
	 */
	private void initTitleView(View mTitleView) {
		// If any expected view is missing from the title layout, the exception is caught and
		// printed, and the title is left partly set up.
		try {
			ImageView mBackBtn = (ImageView) mTitleView
					.findViewById(R.id.iv_second_back);
			mBackBtn.setImageResource(R.drawable.icon_poi_back);
			mBackBtn.setBackgroundResource(R.drawable.poi_second_title_btn_bg_blue);
			mBackBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			View mTitleDivider = mTitleView.findViewById(R.id.vw_second_title_divider);
			mTitleDivider.setVisibility(View.VISIBLE);

			TextView mTitleText = (TextView) mTitleView
					.findViewById(R.id.tv_second_text);
			mTitleText.setText("上报");
			mTitleText.setVisibility(View.VISIBLE);
			MapAnimationUtils.applyTitleTextStyle(mTitleText);

			//分享按钮
			View shareBtn = mTitleView.findViewById(R.id.iv_second_share);
			//收藏按钮
			View sendCollectBtn = mTitleView.findViewById(R.id.iv_second_fav);
			shareBtn.setVisibility(View.GONE);
			sendCollectBtn.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both the title's back button and onUgcFinish close the page through here.
	 */
	private void finish() {
		goBack();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onBackPressed() {
		// The presenter decides whether back is consumed; once the presenter is gone, false is
		// returned.
		return mPrensenter != null ? mPrensenter.onBackPressed() : false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The presenter is destroyed before the references are dropped, and the null context then
		// makes onOpenApi ignore late routes.
		if (mPrensenter != null) {
			mPrensenter.onDestroy();
		}
		mPrensenter = null;
		mUgcReportMapMainView = null;
		context = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_LOGIN_CODE) {

			if (mPrensenter != null) {
				mPrensenter.loginStatusChange();
			}

		}
	}
}
