/*
 * Hosts a page whose view comes from the BNVoice singleton and forwards this activity's lifecycle,
 * back, orientation and new-intent events to it, always with the page value 1. Three listeners
 * connect the SDK to the app. The jump listener starts the detail or square activity, the event
 * listener shows restart dialogs, and the account listener supplies the bduss and the user's
 * portrait URL. All forwarding is gated on bCreated. If initView returns no view, the activity
 * finishes and opens the map frame page instead.
 */
package com.baidu.baidunavis.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.ui.voice.BNVoice.OnVoiceEventListener;
import com.baidu.navisdk.ui.voice.BNVoice.OnVoicePageJumpListener;
import com.baidu.navisdk.ui.voice.BNVoice.VoiceAccountListener;
import com.baidu.navisdk.ui.voice.BNVoice.VoiceEvent;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.GetPortraitResponse;

public class BNVoiceMainActivity extends BaseTask {

	/**
	 * True between onPause and onResume; onConfigurationChanged skips the orientation update while
	 * it is set.
	 */
	private boolean mIsActivityPause = false;
	/**
	 * Set only when initView returned a view; every BNVoice call after creation, except
	 * onBackPressed, is gated on it.
	 */
	private boolean bCreated = false;  
	/**
	 * Last portrait URL pushed to BNVoice; null means none has been pushed yet, or it was cleared
	 * after logout.
	 */
	private String mHeadUrl = null;

	
	private OnVoicePageJumpListener mJumpListener = new OnVoicePageJumpListener() {
        
		@Override
		public void onPageJump(int turnFromType,int turnToType, Bundle args) {
			Intent  intent = new Intent();
			if(args != null)
				intent.putExtras(args);
			
			if(turnToType == 4){
				intent.setClass(BNVoiceMainActivity.this, BNVoiceDetailActivity.class);
				startActivity(intent);
			}else if(turnToType == 5){
				intent.setClass(BNVoiceMainActivity.this, BNVoiceSquareActivity.class);
				startActivity(intent);
				
			}
			
		}

		@Override
		public void onBack(Bundle bundle) {
			  // Goes through this activity's onBackPressed, so BNVoice decides whether the
			  // activity really closes.
			  onBackPressed();
			
		}

		@Override
		public void onVoiceUserBehaviour(String eventType) {
			// Reports the event together with the current route's start and end nodes and the
			// stored voice entry value.
			BaiduNaviManager.getInstance().sendNaviStatistics(NavRoutePlanModel.getInstance().getStartRouteNode(),
					   NavRoutePlanModel.getInstance().getEndRouteNode(), eventType,
					   NavCommonFuncController.getInstance().getVoiceEnter()); 
		}
    };
	
    private OnVoiceEventListener mVoiceEventListener = new OnVoiceEventListener() {
		
		@Override
		public boolean onEvent(VoiceEvent event) {
			boolean bIntercept = true;
			
			switch (event.event_type) {
			case 0:
		        NavMapAdapter.getInstance().showVoiceReStartDialog(BNVoiceMainActivity.this);
				
				break;
			case 1:
			     NavMapAdapter.getInstance().showVoiceNextRestartWork(BNVoiceMainActivity.this);
				break;
			default:
				bIntercept = false;
				break;
			}
			
			return bIntercept;
		}
	};

	private VoiceAccountListener mAccountListener = new VoiceAccountListener() {
		
		@Override
		public String onGetAccountBduss() {			
			String retBduss = null;
			
			retBduss = NavMapAdapter.getInstance().getBduss();

            // An empty bduss is turned into null, so the SDK receives a single value meaning no
            // account.
            if(TextUtils.isEmpty(retBduss)){
            	retBduss = null;
            }
			
			return retBduss;
		}
		
		@Override
		public void asynGetAccountHeadUrl() {
			syncGetUserHeadUrl();
						
		}

	};
	
	/**
	 * When logged in, requests the portrait from the account service and pushes it to BNVoice only
	 * inside the success callback; when logged out, clears a previously pushed URL once, so
	 * repeated calls add no further updates.
	 */
	private void syncGetUserHeadUrl(){
		
		if (NavMapAdapter.getInstance().isLogin()) {
			
			SapiAccountManager.getInstance().getSession();

			LogUtil.e("BNVoice", "get headview getPortrait ");
			SapiAccountManager.getInstance().getAccountService().getPortrait(new SapiCallBack<GetPortraitResponse>() {
				@Override
				public void onSuccess(GetPortraitResponse response) {
					LogUtil.e("BNVoice", "get headview onSuccess "+response.portrait);
					
					if(response != null) {
						if (!TextUtils.isEmpty(response.portrait)) {
							// Only a non-empty URL that differs from the cached one is pushed; for
							// example, a second fetch returning the same URL leaves BNVoice
							// untouched.
							if ((mHeadUrl == null && response.portrait != null) || (mHeadUrl != null && !mHeadUrl.equals(response.portrait))) {
								mHeadUrl = response.portrait;
								BNVoice.getInstance().setUserHeadUrl(mHeadUrl);
							}
						}
					}
				}

				@Override
				public void onNetworkFailed() {		
					LogUtil.e("BNVoice", "get headview fail ");
				}

				@Override
				public void onSystemError(int errCode) {
					LogUtil.e("BNVoice", "get headview fail ");
				}
			},
					com.baidu.mapframework.common.account.AccountManager2.getInstance().getUid(),
					com.baidu.mapframework.common.account.AccountManager2.getInstance().getSessionInfo(),
					com.baidu.mapframework.common.account.AccountManager2.getInstance().getPtoken());
		}
		else{
			
			LogUtil.e("BNVoice", "get headview not login");
			
			if(mHeadUrl != null) {
			  BNVoice.getInstance().setUserHeadUrl(null);
			  mHeadUrl = null;
			}
		}		
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		syncGetUserHeadUrl();
		
		// A null view means the SDK could not build the page.
		View view = BNVoice.getInstance().initView(this, mJumpListener, getIntent().getExtras(), 1);
		
		if(view != null){
			setContentView(view);
			
			BNVoice.getInstance().setVoiceAccountListener(mAccountListener);

			BNVoice.getInstance().setVoiceEventListener(mVoiceEventListener);
			
			bCreated = true;
		}else{
			bCreated = false;
			
			// The map frame page is opened in place of this one, and bCreated stays false, so
			// later lifecycle callbacks skip BNVoice.
			finish();
			NavMapAdapter.getInstance().navigateTo(getApplicationContext(), NavMapAdapter.getInstance().getMapFramePageClassName());
		}
		
	}

	@Override 
	public void onResume(){
		super.onResume();
		if(bCreated) {
		  // Set again: the detail page sets its own account listener and clears it as it closes.
		  BNVoice.getInstance().setVoiceAccountListener(mAccountListener);
		  BNVoice.getInstance().onResume(1);
		}
		
		mIsActivityPause = false;
	}

	@Override
	public void onPause(){
		super.onPause();
		if(bCreated)
		  BNVoice.getInstance().onPause(1);
		mIsActivityPause = true;
	}
	 
	@Override 
	protected void onNewIntent(Intent intent) {
			// Passes the new extras to the existing SDK page instead of building it again.
			if(bCreated)
		     BNVoice.getInstance().updateValues(intent.getExtras(), 1);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig); 
		
		if(bCreated && !mIsActivityPause){
		  BNVoice.getInstance().onUpdateOrientation(newConfig.orientation, 1);
		}
		
	}
	
	
	@Override
	public void onBackPressed() {
		// The activity closes only when BNVoice.onBackPressed returns true.
		if(BNVoice.getInstance().onBackPressed(1))
		     super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(bCreated){
			// Listeners are detached before onDestory, so the singleton no longer refers to this
			// activity's listener objects.
			BNVoice.getInstance().setVoiceEventListener(null);
			BNVoice.getInstance().setVoiceAccountListener(null);
	        
			BNVoice.getInstance().onDestory(1);
		}
		
	}
    
}
