/*
 * Builds the navigation voice settings page, which has three voice-mode rows and a row naming the
 * current voice pack. onCreateView inflates the layout, binds the views, highlights the row
 * matching BNSettingManager.getVoiceMode and shows the pack name, then registers the click
 * listener. A click on a mode row saves the mode first and then restyles the three rows. A click
 * on the pack row opens BNVoiceSquareActivity, and onResume refreshes the name afterwards.
 */
package com.baidu.baidunavis.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.ui.voice.controller.VoiceHelper;
import com.baidu.navisdk.ui.voice.model.VoiceInfo;
import com.baidu.navisdk.util.statistic.userop.UserOPController;

public class BNSettingVoicePage extends BasePage implements View.OnClickListener {
	
	/**
	 * These slots are also the voice-mode codes stored in BNSettingManager: 0 detailed, 1 simple,
	 * 2 quiet.
	 */
	private static final int VOICE_DETAIL_INDEX = 0;
	
	private static final int VOICE_SIMPLE_INDEX = 1;
	
	private static final int VOICE_QUIET_INDEX = 2;
	
	/* 设置项的数量 */
	private static final int VOICE_OPTION_CNT = 3;
	
	private static final String TOP_TITLE = "导航播报";
	
	private Context mContext = null;
	
	// View
	private View mRootViewGroup = null;
	private TextView mTopTitleTV = null;
	/**
	 * This field stays null if initViews fails before binding it. updateVoiceName then does
	 * nothing.
	 */
	private TextView mVoiceTV = null;
	private View[] mVoiceModeViews = new View[VOICE_OPTION_CNT];
	private TextView[] mVoiceModeTVs = new TextView[VOICE_OPTION_CNT];
	
	public void goBack() {
		super.goBack();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This activity context is what onClick uses to open the voice square. While it is null,
		// taps on the voice row are ignored.
		mContext = getActivity();
  	} 
	
	@Override
	public void onResume() {
		super.onResume();
		updateVoiceName();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		mRootViewGroup = inflater.inflate(R.layout.nav_settings_voice, container, false);
		
		if(mRootViewGroup == null){
			return null;
		}	
		
		// initUserConfig is empty here. The order still matters, because views must be bound
		// before initClickListener finds the rows.
		initUserConfig();
		initViews();
		initClickListener();
		
		return mRootViewGroup;
	}
	
	/*
	 *  获取用户配置项
	 */
	private void initUserConfig() {
  	}
	
	/**
	 *  初始化有关view
	 */
	private void initViews() {  
		try {
			mTopTitleTV = (TextView) mRootViewGroup.findViewById(R.id.nav_settings_top_title);
			mTopTitleTV.setText(TOP_TITLE);	
			
			mVoiceTV = (TextView) mRootViewGroup.findViewById(R.id.nav_voice_selected_tv);
			
			// 初始化播报方式的控件
			mVoiceModeViews[VOICE_DETAIL_INDEX] = mRootViewGroup.findViewById(R.id.bnav_voice_detail_layout);
			mVoiceModeViews[VOICE_SIMPLE_INDEX] = mRootViewGroup.findViewById(R.id.bnav_voice_simple_layout);
			mVoiceModeViews[VOICE_QUIET_INDEX] = mRootViewGroup.findViewById(R.id.bnav_voice_quiet_layout);
			mVoiceModeTVs[VOICE_DETAIL_INDEX] = (TextView) mRootViewGroup.findViewById(R.id.bnav_voice_detail_tv);
			mVoiceModeTVs[VOICE_SIMPLE_INDEX] = (TextView) mRootViewGroup.findViewById(R.id.bnav_voice_simple_tv);
			mVoiceModeTVs[VOICE_QUIET_INDEX] = (TextView) mRootViewGroup.findViewById(R.id.bnav_voice_quiet_tv);			
		} catch (Exception e) {}
		
		// This runs outside the try, so the mode styling is attempted even if a lookup above
		// failed.
		initVoiceModeView(); //更新播报方式样式
		
		updateVoiceName(); //更新播报语音包名称
	}

	/**
	 * 初始化设置页响应事件
	 */
	private void initClickListener() {
		if (mRootViewGroup == null) {
			return;
		}
		
		mRootViewGroup.findViewById(R.id.bnav_voice_detail_layout).setOnClickListener(this);
		mRootViewGroup.findViewById(R.id.bnav_voice_simple_layout).setOnClickListener(this);
		mRootViewGroup.findViewById(R.id.bnav_voice_quiet_layout).setOnClickListener(this);
		mRootViewGroup.findViewById(R.id.nav_settings_back).setOnClickListener(this);
		mRootViewGroup.findViewById(R.id.nav_voice_layout).setOnClickListener(this);
	}
	
	/**
	 * 显示当前使用的语音包名称
	 */
	private void updateVoiceName() {
		if (mVoiceTV != null) {
			// A null id shows the default voice name, and an id with no VoiceInfo leaves the text
			// as inflated. The name is set when the view is created and again on each resume,
			// including on return from the voice square.
			String name = VoiceHelper.getInstance().getCurrentUsedTTSId();
			if (name == null) {
				mVoiceTV.setText(getActivity().getString(R.string.nsdk_string_voice_normal));
			} else {
				VoiceInfo info = VoiceHelper.getInstance().getVoiceInfo(name);
				if (info != null) {
					mVoiceTV.setText(info.name);
				}
			}
		}
	}
	
	/**
	 * 初始化播报方式模块
	 */
	private void initVoiceModeView() {
		// A stored mode outside 0..2 matches no branch and leaves every row with its inflated
		// style.
		int nVoiceMode = BNSettingManager.getVoiceMode();
		if (nVoiceMode == 0) { // 详细
			updateVoiceModeView(VOICE_DETAIL_INDEX);
		} else if (nVoiceMode == 1) { // 简洁
			updateVoiceModeView(VOICE_SIMPLE_INDEX);
		} else if (nVoiceMode == 2) { // 静音
			updateVoiceModeView(VOICE_QUIET_INDEX);
		}
	}
	
	/**
	 *  更新播报方式View
	 */
	private void updateVoiceModeView(int nType) {
		// Each case restyles all three rows so only the chosen one looks selected. Each has its
		// own try, so a null view only stops that case.
		switch (nType) {
			case VOICE_DETAIL_INDEX: // 详细播报
				try {                  
					mVoiceModeViews[VOICE_DETAIL_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_selected);
					mVoiceModeViews[VOICE_SIMPLE_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_unselected);
					mVoiceModeViews[VOICE_QUIET_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_unselected);
					mVoiceModeTVs[VOICE_SIMPLE_INDEX].setTextColor(Color.parseColor("#999999"));
					mVoiceModeTVs[VOICE_QUIET_INDEX].setTextColor(Color.parseColor("#999999"));
					mVoiceModeTVs[VOICE_DETAIL_INDEX].setTextColor(Color.parseColor("#3385ff"));
				} catch (Exception e) {}
				break;
			case VOICE_SIMPLE_INDEX: // 简洁播报
				try {
					mVoiceModeViews[VOICE_SIMPLE_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_selected);
					mVoiceModeViews[VOICE_DETAIL_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_unselected);
					mVoiceModeViews[VOICE_QUIET_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_unselected);
					mVoiceModeTVs[VOICE_DETAIL_INDEX].setTextColor(Color.parseColor("#999999"));
					mVoiceModeTVs[VOICE_QUIET_INDEX].setTextColor(Color.parseColor("#999999"));
					mVoiceModeTVs[VOICE_SIMPLE_INDEX].setTextColor(Color.parseColor("#3385ff"));
				} catch (Exception e) {}
				break;
			case VOICE_QUIET_INDEX: // 静音播报
				try {
					mVoiceModeViews[VOICE_QUIET_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_selected);
					mVoiceModeViews[VOICE_DETAIL_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_unselected);
					mVoiceModeViews[VOICE_SIMPLE_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_unselected);
					mVoiceModeTVs[VOICE_SIMPLE_INDEX].setTextColor(Color.parseColor("#999999"));
					mVoiceModeTVs[VOICE_DETAIL_INDEX].setTextColor(Color.parseColor("#999999"));
					mVoiceModeTVs[VOICE_QUIET_INDEX].setTextColor(Color.parseColor("#3385ff"));
				} catch (Exception e) {}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.nav_settings_back: // 返回按钮
			goBack();
			break;
		case R.id.bnav_voice_detail_layout: // 详细模式
			// For detailed and simple, the mode-specific parameters are reset and the last mode is
			// recorded as well. Quiet (code 2) only sets the mode, so the recorded last mode keeps
			// the previous detailed or simple choice.
			BNSettingManager.setVoiceMode(0);
			BNSettingManager.resetVoiceModeParams(0); // 重置播报内容详细程度值
			BNSettingManager.setLastVoiceMode(0);
			updateVoiceModeView(VOICE_DETAIL_INDEX);
			break;
		case R.id.bnav_voice_simple_layout: // 简洁模式
			BNSettingManager.setVoiceMode(1);
			BNSettingManager.resetVoiceModeParams(1); // 重置播报内容详细程度值
			BNSettingManager.setLastVoiceMode(1);  
			updateVoiceModeView(VOICE_SIMPLE_INDEX);
			break;
		case R.id.bnav_voice_quiet_layout: // 静音模式
			BNSettingManager.setVoiceMode(2);
			updateVoiceModeView(VOICE_QUIET_INDEX);
			break;
		case R.id.nav_voice_layout:
			// The activity is started with an explicit class from the saved activity context, and
			// a usage event is logged first.
			if (mContext != null) {	
				UserOPController.getInstance().add("3.5.6", "2", null, null);
				Intent intent = new Intent();
				intent.setClass(mContext, BNVoiceSquareActivity.class);
				mContext.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
