/*
 * Fragment that shows a transparent full-screen container and delegates its real work to a
 * UgcApdaterDialog. The dialog is built from the fragment arguments, and activity results, resume,
 * destroy and back presses are forwarded to it. Static members serve callers outside the fragment:
 * getUgcReportBtnView builds a report button wired to the shared btnListener.
 * setUgcNaviMsgListener stores the callback that the button and the page-finish path report to.
 * That callback is static, so it outlives any fragment instance.
 */
package com.baidu.baidunavis.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.baidunavis.BaiduNaviManager.UgcNaviMsgCallBack;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.common.mapview.action.BMBarManager;
import com.baidu.navisdk.module.ugc.utils.UgcMapsViewConstructor;
import com.baidu.navisdk.module.ugc.utils.UgcMapsViewConstructor.CallBackListener;

/**
 * NAVIGATION ugc 专用
 *
 */
public class MapUgcPage extends Fragment{
	
	/**
	 * 进入Ugc的参数 
	 */
	public static final String KEY_NAVI_UGC_FRAGMENT_TYPE = "key.navi.ugc.type";
	public static final String KEY_NAVI_UGC_SHOW_EVNET_ID = "key.navi.ugc.eventid";
	
	public static final int VALUE_NAVI_UGC_REPORT_TYPE = 0;
	public static final int VALUE_NAVI_UGC_RODECONDITION_TYPE = 1;
	
	

	/**
	 * Shared by every instance; while it is null, button type 1 does nothing and report or finish
	 * notifications are dropped.
	 */
	private static UgcNaviMsgCallBack mUgcNaviMsgCallBack = null;
	
	/**
	 * Created in onCreateView and cleared by onUgcPageFinish, so each forwarding method checks it
	 * for null first.
	 */
	private UgcApdaterDialog mUgcApdaterDialog = null;
	
	public static CallBackListener btnListener = new CallBackListener() {

		@Override
		public void onBtnClick(int btnType) {
			if (btnType == 1) {
				if (mUgcNaviMsgCallBack != null) {
					NavMapAdapter.getInstance().navigateTo(NavMapAdapter.getInstance().getContext(),
							BNUgcReportMainMapPage.class.getName());
				}
			} else if (btnType == 4) {
				if(NavMapAdapter.getInstance().getContext() != null){
					// 请求麦克风权限
					String[] permissions = new String[] { Manifest.permission.RECORD_AUDIO };
					((Activity)NavMapAdapter.getInstance().getContext())
							.requestPermissions(permissions, NavMapAdapter.getInstance().getCarNaviPermissions());
				}
			} else if (btnType == 3) {
				if(NavMapAdapter.getInstance().getContext() != null){
					// 请求相机权限
					String[] permissions = new String[] { Manifest.permission.CAMERA };
					((Activity)NavMapAdapter.getInstance().getContext())
							.requestPermissions(permissions, NavMapAdapter.getInstance().getCarNaviPermissions());
				}
			}
		}
	};
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mUgcApdaterDialog != null) {
			mUgcApdaterDialog.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View mView = null;
		RelativeLayout mLayout = null;
		
		
		Bundle mBundle = getArguments();
		
		
		// The dialog receives this fragment and the raw arguments; the view returned below is only
		// an empty transparent carrier.
		mUgcApdaterDialog = new UgcApdaterDialog(this,getActivity(), mBundle);
		
		
        //背景透明纯色，载体
		mLayout = new RelativeLayout(getActivity());
		ViewGroup.LayoutParams layoutParameters = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		mLayout.setLayoutParams(layoutParameters);
		mLayout.setBackgroundColor(Color.TRANSPARENT);
		
		
		mView = mLayout;
		
		return mView;
	}
	
	
	/**
	 * Returns the dialog's answer, or false when no dialog exists.
	 */
	public boolean onBackPressed() {
		boolean bChange = false;

		if (mUgcApdaterDialog != null) {
			bChange = mUgcApdaterDialog.onUgcBackPressed();
 
		}
		
		return bChange;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (mUgcApdaterDialog != null) {
			mUgcApdaterDialog.onResume();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (mUgcApdaterDialog != null) {
			mUgcApdaterDialog.onDestroy();
		}
	}

	
	
	public void onUgcReportBtnClick(){
		
		if(mUgcNaviMsgCallBack != null){
			mUgcNaviMsgCallBack.onUgcReportBtnClick();
		}
	}
	
	public void onUgcPageFinish(){
		

		if (mUgcApdaterDialog != null) {
			// Dismissed and destroyed here, then the field is nulled, so the fragment's own
			// onDestroy will not destroy it a second time.
			mUgcApdaterDialog.dismiss();
			mUgcApdaterDialog.onDestroy();

			this.mUgcApdaterDialog = null;
		}
		
		if(mUgcNaviMsgCallBack != null){
			mUgcNaviMsgCallBack.onUgcPageFinish();
		}
	}
	
	/**
	 * 获取按钮View
	 */
	public static void getUgcReportBtnView(Context mContext,ViewGroup parentView){
		getUgcReportBtnView(mContext, parentView, null);
	}
	
	@Deprecated
	public static void getUgcReportBtnView(Context mContext, ViewGroup parentView, ViewGroup naviUgcGuideView) {
		// A null context or parent returns without changing anything.
		if (mContext == null || parentView == null) {
			return;
		}
		// The parent is hidden first, and the button is built into it only while the BMBarManager
		// bar is not showing.
		parentView.setVisibility(View.GONE);
		if(!BMBarManager.getInstance().isBarShow()){
			UgcMapsViewConstructor.getUgcReportBtn(parentView, btnListener);
		}
	}
	
	/**
	 * 注册接口回调函数
	 */
	public static void setUgcNaviMsgListener(UgcNaviMsgCallBack mUgcNaviMsgCallBacktemp) {
		// Replaces any earlier callback; passing null detaches it for all instances.
		mUgcNaviMsgCallBack = mUgcNaviMsgCallBacktemp;
	}
}
