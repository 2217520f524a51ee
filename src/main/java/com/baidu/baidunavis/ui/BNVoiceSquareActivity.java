/*
 * Hosts the SDK page built with page value 5 and forwards lifecycle, back, orientation and
 * new-intent events to BNVoice while bCreated is set. Its jump listener reopens
 * BNVoiceMainActivity, and its back and statistics hooks mirror the main page. A share listener
 * turns the SDK's share entries into one intent of per-channel extras and hands it to
 * ShareIntentLauncher. If the view cannot be built, the activity finishes and opens the map frame
 * page.
 */
package com.baidu.baidunavis.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.baidu.baidumaps.share.ShareIntentLauncher;
import com.baidu.baidumaps.share.ShareManager;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.ui.voice.BNVoice.OnVoicePageJumpListener;
import com.baidu.navisdk.ui.voice.VoiceShareListener;
import com.baidu.navisdk.ui.voice.model.VoiceShareData;

import java.util.List;

public class BNVoiceSquareActivity extends BaseTask{

	/**
	 * True only after initView returned a view; lifecycle forwarding below is skipped otherwise.
	 */
	private boolean bCreated = false;
	
	private OnVoicePageJumpListener mJumpListener = new OnVoicePageJumpListener() {
        
		@Override
		public void onPageJump(int turnFromType,int turnToType, Bundle args) {
			Intent  intent = new Intent();
			
			if(turnToType == 1){
				if(args != null)
				intent.putExtras(args);
				intent.setClass(BNVoiceSquareActivity.this, BNVoiceMainActivity.class);
				startActivity(intent);
			}
			
		}

		@Override
		public void onBack(Bundle bundle) {
			
			  onBackPressed();
			
		}
		@Override
		public void onVoiceUserBehaviour(String eventType) {
				   BaiduNaviManager.getInstance().sendNaviStatistics(NavRoutePlanModel.getInstance().getStartRouteNode(),
						   NavRoutePlanModel.getInstance().getEndRouteNode(), eventType,
						   NavCommonFuncController.getInstance().getVoiceEnter());  
			
		}
    };
	
	private VoiceShareListener mVoiceShareListener = new VoiceShareListener() {
		
		@Override
		public void share(List<VoiceShareData> shareList) {
			// A null or empty list launches no share at all.
			if(shareList == null || shareList.size() == 0)
				return;
			
			VoiceShareData shareData = null;

            new ShareManager();
            Intent intent = new Intent();

            int iSize = shareList.size();
            for(int i = 0; i < iSize; i++){
            	shareData = shareList.get(i);
            	if(shareData.shareType == 0){
                    intent.putExtra("title_weibo", shareData.subject);
                    intent.putExtra("content_weibo", shareData.content);
                    intent.putExtra("url_weibo", shareData.shareUrl);
                    intent.putExtra("thumb_imgUrl_weibo", shareData.imageUrl);
            		
            	}else if(shareData.shareType == 1){
            		intent.putExtra("title_weixin", shareData.subject);
                    intent.putExtra("content_weixin", shareData.content);
                    intent.putExtra("url_weixin", shareData.shareUrl);
                    intent.putExtra("thumb_imgUrl_weixin", shareData.imageUrl);
            	}else if(shareData.shareType == 2){
            		intent.putExtra("title_timeline", shareData.subject);
                    intent.putExtra("content_timeline", shareData.content);
                    intent.putExtra("url_timeline", shareData.shareUrl);
                    intent.putExtra("thumb_imgUrl_timeline", shareData.imageUrl);
                    
            	}else if(shareData.shareType == 3){
                    intent.putExtra("title_default", shareData.subject);
                    intent.putExtra("content_default", shareData.content);
                    intent.putExtra("url_default", shareData.shareUrl);
                    intent.putExtra("thumb_imgUrl_default", shareData.imageUrl);
            	}
            }
            
            // Launch errors are logged and swallowed, so a failed share leaves the page open.
            try {
				ShareIntentLauncher launch = new ShareIntentLauncher();
				launch.launchShare(intent);
			} catch (Exception e) {
				LogUtil.e("BNVoice", "startShareDialog err :"+e.getMessage());
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = null;
		// Any exception from initView is treated the same as a null view and leads to the fallback
		// below.
		try {
			view = BNVoice.getInstance().initView(this, mJumpListener, getIntent().getExtras(), 5);
		} catch (Exception e) {
		}

		if(view != null){
			setContentView(view);
			BNVoice.getInstance().setVoiceShareListener(mVoiceShareListener);
			bCreated=true;
		}else{
			bCreated=false;
			
			// Closes this page and opens the map frame page; bCreated stays false, so later
			// callbacks skip BNVoice.
			finish();
			NavMapAdapter.getInstance().navigateTo(getApplicationContext(), NavMapAdapter.getInstance().getMapFramePageClassName());
		}
		
	}
	  @Override
	  public void onResume(){
		  super.onResume();
		  
		  if(bCreated)
		  BNVoice.getInstance().onResume(5);
	  }
	  @Override 
	  protected void onNewIntent(Intent intent) {
			// Passes the new extras to the existing SDK page instead of rebuilding it.
			if(bCreated)
			 BNVoice.getInstance().updateValues(intent.getExtras(), 5);
	  }
		@Override
		public void onPause(){
			super.onPause();
			if(bCreated)
			  BNVoice.getInstance().onPause(5);
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig); 
			
			if(bCreated)
			  BNVoice.getInstance().onUpdateOrientation(newConfig.orientation, 5);
		}
	
	@Override
	public void onBackPressed() {
		// The activity closes only when BNVoice.onBackPressed returns true.
		if(BNVoice.getInstance().onBackPressed(5))
		    super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The share listener is cleared even when creation failed, whereas onDestory runs only
		// after a successful creation.
		BNVoice.getInstance().setVoiceShareListener(null);
		
		if(bCreated)
		  BNVoice.getInstance().onDestory(5);
	}
}
