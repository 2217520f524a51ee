/*
 * Builds the in-navigation display settings page, which has two single-choice groups (map view and
 * day/night mode) and five on/off switches. onCreateView inflates the layout and reads the current
 * values from BNSettingManager into mIsChecked. It then binds the views, draws the current state
 * and registers this page as the click listener. A click on a choice row restyles its group and
 * writes the new code to BNSettingManager. A click on a switch row flips its mIsChecked entry,
 * writes that value back and redraws the switch. Most steps catch and ignore their own exceptions,
 * so a failed lookup or read leaves that view or flag at its default.
 */
package com.baidu.baidunavis.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidunavis.control.NavComponentController;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.util.statistic.userop.UserOPController;

public class BNSettingDuringPage extends BasePage implements View.OnClickListener{
	
	/* 地图视图样式 */
	private static final int GUIDE_VIEW_3D_INDEX = 0;
	/**
	 * These are array slots, not the mode codes: BNSettingManager and updateGuideViewModeView use
	 * 1 for the 3D view and 2 for the 2D view.
	 */
	private static final int GUIDE_VIEW_2D_INDEX = 1;
	private static final int GUIDE_VIEW_OPTION_CNT = 2;
	
	/* 日夜间模式 */
	private static final int AUTO_MODE_INDEX = 0;
	/**
	 * Slots 0..2 sit one below the day/night codes 1..3 used by BNSettingManager and
	 * updateDayNightModeView.
	 */
	private static final int DAY_MODE_INDEX = 1;
	private static final int NIGHT_MODE_INDEX = 2;
	private static final int DAY_NIGHT_MODE_OPTION_CNT = 3;
	
	/* 导航中列表配置项 */
	private static final int REMAINING_ROAD_INDEX = 0;
	/**
	 * Each switch slot indexes both mCheckboxs and mIsChecked, and it is the value
	 * onSettingsChange and updateView switch on. LIST_OPTION_CNT sizes both arrays and bounds the
	 * redraw loop in initViews.
	 */
	private static final int REAL_ENLARGE_INDEX = 1;
	private static final int DYNAMIC_3D_INDEX = 2;
	private static final int SCALE_INDEX = 3;
	private static final int SAVE_POWER_INDEX = 4;
	private static final int LIST_OPTION_CNT = 5;
	
	private static final String TOP_TITLE = "导航中显示内容";
  			
	// View
	private View mRootViewGroup = null;
	private TextView mTopTitleTV = null;	
	private View[] mGuideViewModeViews = new View[GUIDE_VIEW_OPTION_CNT];
	private TextView[] mGuideViewModeTVs = new TextView[GUIDE_VIEW_OPTION_CNT];
	private View[] mDayNightModeViews = new View[DAY_NIGHT_MODE_OPTION_CNT];
	private TextView[] mDayNightModeTVs = new TextView[DAY_NIGHT_MODE_OPTION_CNT];
	ImageView[] mCheckboxs = new ImageView[LIST_OPTION_CNT];
	/**
	 * mIsChecked holds the page's copy of each switch, where true draws the "on" image. It starts
	 * all false until initUserConfig fills it.
	 */
	boolean[] mIsChecked = new boolean[LIST_OPTION_CNT];
 
	private Context mContext = null;
	
	@Override
	public void goBack() {
		super.goBack();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
  	} 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// The view is inflated with attachToRoot false, so it is returned for the container to add
		// rather than attached here.
		mRootViewGroup = inflater.inflate(R.layout.nav_settings_during, container, false);
		
		if(mRootViewGroup == null){
			return null;
		}	
		
		// initUserConfig must run before initViews, because initViews draws every switch from
		// mIsChecked. Listeners are attached last, after the views exist.
		initUserConfig();
		initViews();
		initClickListener();
		
		return mRootViewGroup;
	}
	
	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.nav_settings_back:
			goBack();
			break;
		case R.id.bnav_view_north2d_layout:  //2D
			UserOPController.getInstance().add("3.5.1", null, "", "3");
			// The row is restyled before the mode is saved. The 2D row uses code 2 and the 3D row
			// uses code 1 in both calls.
			updateGuideViewModeView(2);
			BNSettingManager.setMapMode(2);
			break;
		case R.id.bnav_view_car3d_layout:  //3D
			UserOPController.getInstance().add("3.5.1", "", null, "3");
			updateGuideViewModeView(1);
			BNSettingManager.setMapMode(1);
			break;
		case R.id.bnav_auto_mode_layout:  //自动模式 日夜间模式
			// The day/night code is the same in the view update and in the setting: 1 auto, 2 day,
			// 3 night.
			updateDayNightModeView(1);
			BNSettingManager.setNaviDayAndNightMode(1);
			break;
		case R.id.bnav_day_mode_layout:  //白天模式 日夜间模式
			updateDayNightModeView(2);
			BNSettingManager.setNaviDayAndNightMode(2);
			break;
		case R.id.bnav_night_mode_layout:  //夜间模式 日夜间模式
			updateDayNightModeView(3);
			BNSettingManager.setNaviDayAndNightMode(3);
			break;
		case R.id.nav_remaining_road_condition_layout: // 剩余路况
			// The flag is flipped before onSettingsChange, so the new value is what gets saved and
			// redrawn. Swapping the two calls would save the old state.
			reverseItemCheck(REMAINING_ROAD_INDEX);
			onSettingsChange(REMAINING_ROAD_INDEX);
			break;			
		case R.id.nav_real_enlarge_layout: // 实景放大图
			reverseItemCheck(REAL_ENLARGE_INDEX);
			onSettingsChange(REAL_ENLARGE_INDEX);
			break;	
		case R.id.nav_3d_dynamic_layout: // 3D动态诱导
			reverseItemCheck(DYNAMIC_3D_INDEX);
			onSettingsChange(DYNAMIC_3D_INDEX);
			break;				
		case R.id.nav_scale_layout: // 自动调节比例尺
			reverseItemCheck(SCALE_INDEX);
			onSettingsChange(SCALE_INDEX);
			break;
		case R.id.nav_save_power_layout: // 自动省电
			reverseItemCheck(SAVE_POWER_INDEX);
			onSettingsChange(SAVE_POWER_INDEX);
			break;
		default:
			break;
		}
	}

	/*
	 *  获取用户配置项
	 */
	private void initUserConfig() {
		try {
			// Two entries come from integer modes through helper methods rather than from stored
			// booleans. If any read throws, that entry and the ones after it stay false.
			mIsChecked[REMAINING_ROAD_INDEX] = isOpenRemainingRoad();
			mIsChecked[REAL_ENLARGE_INDEX] = BNSettingManager.getPrefRealEnlargementNavi();
			mIsChecked[DYNAMIC_3D_INDEX] = BNSettingManager.getColladaStatus();
			mIsChecked[SCALE_INDEX] = BNSettingManager.isAutoLevelMode();
			mIsChecked[SAVE_POWER_INDEX] = isOpenAutoSavePower();			
		} catch (Exception e) {
			
		}
  	}
	
	/**
	 *  初始化有关view
	 */
	private void initViews() {
		try {
			// All lookups share one try, so a throw here (for example a null title view) leaves
			// the remaining array slots null. The update methods below catch the resulting
			// exceptions themselves.
			mTopTitleTV = (TextView) mRootViewGroup.findViewById(R.id.nav_settings_top_title);
			mTopTitleTV.setText(TOP_TITLE);	

			// 初始化诱导界面样式的控件
			mGuideViewModeViews[GUIDE_VIEW_3D_INDEX] = mRootViewGroup.findViewById(R.id.bnav_view_car3d_layout);
			mGuideViewModeViews[GUIDE_VIEW_2D_INDEX] = mRootViewGroup.findViewById(R.id.bnav_view_north2d_layout);
			mGuideViewModeTVs[GUIDE_VIEW_3D_INDEX] = (TextView) mRootViewGroup.findViewById(R.id.bnav_view_car3d_tv);
			mGuideViewModeTVs[GUIDE_VIEW_2D_INDEX] = (TextView) mRootViewGroup.findViewById(R.id.bnav_view_north2d_tv);	
	
			// 初始化日夜间模式的控件
			mDayNightModeViews[AUTO_MODE_INDEX] = mRootViewGroup.findViewById(R.id.bnav_auto_mode_layout);
			mDayNightModeViews[DAY_MODE_INDEX] = mRootViewGroup.findViewById(R.id.bnav_day_mode_layout);
			mDayNightModeViews[NIGHT_MODE_INDEX] = mRootViewGroup.findViewById(R.id.bnav_night_mode_layout);
			mDayNightModeTVs[AUTO_MODE_INDEX] = (TextView) mRootViewGroup.findViewById(R.id.bnav_auto_mode_tv);
			mDayNightModeTVs[DAY_MODE_INDEX] = (TextView) mRootViewGroup.findViewById(R.id.bnav_day_mode_tv);
			mDayNightModeTVs[NIGHT_MODE_INDEX] = (TextView) mRootViewGroup.findViewById(R.id.bnav_night_mode_tv);
	
			// 初始化配置项相关控件	
			mCheckboxs[REMAINING_ROAD_INDEX] = (ImageView) mRootViewGroup.findViewById(R.id.nav_remaining_road_condition_cb);
			mCheckboxs[REAL_ENLARGE_INDEX] = (ImageView) mRootViewGroup.findViewById(R.id.nav_real_enlarge_cb);
			mCheckboxs[DYNAMIC_3D_INDEX] = (ImageView) mRootViewGroup.findViewById(R.id.nav_3d_dynamic_cb);
			mCheckboxs[SCALE_INDEX] = (ImageView) mRootViewGroup.findViewById(R.id.nav_scale_cb);
			mCheckboxs[SAVE_POWER_INDEX] = (ImageView) mRootViewGroup.findViewById(R.id.nav_save_power_cb);
			
			/*
			 * 根据 collada 状态来 开启/关闭 collada item
			 */
			boolean showCollada = NavComponentController.getInstance().invokeCollada();
			// invokeCollada decides whether the 3D dynamic row and its divider are shown. GONE
			// also removes their space. Its mIsChecked entry is still read and redrawn either way.
			mRootViewGroup.findViewById(R.id.nav_3d_dynamic_layout).setVisibility(showCollada ? View.VISIBLE : View.GONE);
			mRootViewGroup.findViewById(R.id.nav_3d_dynamic_cb_split_line).setVisibility(showCollada ? View.VISIBLE : View.GONE);
		} catch (Exception e) {}
		
		// This runs outside the try, so the styles are drawn even if a lookup failed. The stored
		// codes pass straight through: day/night 1..3 and map 1 or 2. Any other value leaves the
		// inflated backgrounds.
		updateDayNightModeView(BNSettingManager.getNaviDayAndNightMode()); //更新日夜间模式控件样式	
		updateGuideViewModeView(BNSettingManager.getMapMode()); //更新导航界面样式
        // Redraws every switch image from mIsChecked as filled by initUserConfig.
        for (int i = 0; i < LIST_OPTION_CNT; ++i) {
          updateView(i);
        }
	}

	/**
	 * 初始化设置页响应事件
	 */
	private void initClickListener() {
		if (mRootViewGroup == null) {
			return;
		}	
		// Every row, including the back button, sends its clicks to onClick, which dispatches on
		// the view id.
		mRootViewGroup.findViewById(R.id.nav_settings_back).setOnClickListener(this);
		mRootViewGroup.findViewById(R.id.bnav_view_north2d_layout).setOnClickListener(this);
		mRootViewGroup.findViewById(R.id.bnav_view_car3d_layout).setOnClickListener(this);
		mRootViewGroup.findViewById(R.id.bnav_auto_mode_layout).setOnClickListener(this);
		mRootViewGroup.findViewById(R.id.bnav_day_mode_layout).setOnClickListener(this);
		mRootViewGroup.findViewById(R.id.bnav_night_mode_layout).setOnClickListener(this);
		mRootViewGroup.findViewById(R.id.nav_remaining_road_condition_layout).setOnClickListener(this);
		mRootViewGroup.findViewById(R.id.nav_real_enlarge_layout).setOnClickListener(this);
		mRootViewGroup.findViewById(R.id.nav_3d_dynamic_layout).setOnClickListener(this);
		mRootViewGroup.findViewById(R.id.nav_scale_layout).setOnClickListener(this);
		mRootViewGroup.findViewById(R.id.nav_save_power_layout).setOnClickListener(this);		
	}
	
	/**
	 * 更新日夜间模式控件样式
	 * @param nFlag 1 自动, 2 白天, 3 夜间
	 */
	private void updateDayNightModeView(int nFlag) {
		try {
			// Each branch sets all three rows, so exactly one shows the selected background and
			// text color. A flag outside 1..3 changes nothing.
			if (nFlag == 1) {
				mDayNightModeViews[AUTO_MODE_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_selected);
				mDayNightModeTVs[AUTO_MODE_INDEX].setTextColor(Color.parseColor("#3385ff"));
				mDayNightModeViews[DAY_MODE_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_unselected);
				mDayNightModeTVs[DAY_MODE_INDEX].setTextColor(Color.parseColor("#999999"));
				mDayNightModeViews[NIGHT_MODE_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_unselected);
				mDayNightModeTVs[NIGHT_MODE_INDEX].setTextColor(Color.parseColor("#999999"));
			} else if (nFlag == 2) {
				mDayNightModeViews[AUTO_MODE_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_unselected);
				mDayNightModeTVs[AUTO_MODE_INDEX].setTextColor(Color.parseColor("#999999"));
				mDayNightModeViews[DAY_MODE_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_selected);
				mDayNightModeTVs[DAY_MODE_INDEX].setTextColor(Color.parseColor("#3385ff"));
				mDayNightModeViews[NIGHT_MODE_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_unselected);
				mDayNightModeTVs[NIGHT_MODE_INDEX].setTextColor(Color.parseColor("#999999"));
			} else if (nFlag == 3) {
				mDayNightModeViews[AUTO_MODE_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_unselected);
				mDayNightModeTVs[AUTO_MODE_INDEX].setTextColor(Color.parseColor("#999999"));
				mDayNightModeViews[DAY_MODE_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_unselected);
				mDayNightModeTVs[DAY_MODE_INDEX].setTextColor(Color.parseColor("#999999"));	
				mDayNightModeViews[NIGHT_MODE_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_selected);
				mDayNightModeTVs[NIGHT_MODE_INDEX].setTextColor(Color.parseColor("#3385ff"));	
			}
		} catch (Exception e) {}
	}
	
	/**
	 * 更新引导界面样式
	 * @param nFlag 1 车头向上3D, 2 正北2D
	 */
	private void updateGuideViewModeView(int nFlag) {
		try {
			// As with day/night, both rows are set together so only one looks selected, and a flag
			// other than 1 or 2 changes nothing.
			if (nFlag == 1) {
				mGuideViewModeViews[GUIDE_VIEW_3D_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_selected);
				mGuideViewModeViews[GUIDE_VIEW_2D_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_unselected);
				mGuideViewModeTVs[GUIDE_VIEW_3D_INDEX].setTextColor(Color.parseColor("#3385ff"));
				mGuideViewModeTVs[GUIDE_VIEW_2D_INDEX].setTextColor(Color.parseColor("#999999"));	
			} else if (nFlag == 2) {
				mGuideViewModeViews[GUIDE_VIEW_3D_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_unselected);
				mGuideViewModeViews[GUIDE_VIEW_2D_INDEX].setBackgroundResource(R.drawable.bnav_drawable_rg_view_selected);
				mGuideViewModeTVs[GUIDE_VIEW_3D_INDEX].setTextColor(Color.parseColor("#999999"));
				mGuideViewModeTVs[GUIDE_VIEW_2D_INDEX].setTextColor(Color.parseColor("#3385ff"));	
			}
		} catch (Exception e) {}
	}
	
	/**
	 * 剩余路况 判断逻辑
	 */
	private boolean isOpenRemainingRoad() {
		int nMapSwitch = BNSettingManager.getIsShowMapSwitch();
		// Only 0 counts as on. onSettingsChange writes 0 for on and 2 for off, so any other stored
		// value shows as off.
		return nMapSwitch == 0 ? true : false;
	}
	
	/**
	 * 自动省电 判断逻辑
	 */
	private boolean isOpenAutoSavePower() {
		int nSavePower = BNSettingManager.getPowerSaveMode();		
		// Both 0 and 1 count as on, but saving writes 0 for on and 2 for off. For example, a
		// stored 1 shows as on; one tap writes 2 and a second tap writes 0.
		if (nSavePower == 0 ||
			nSavePower == 1) {								  
			return true;
		}
		return false;
	}

	private void updateView(int index) {
		// Every case makes the same call, so the switch only filters out indices outside 0..4.
		switch (index) {
		case REMAINING_ROAD_INDEX:
			updateCheckDrawable(REMAINING_ROAD_INDEX);
			break;
		case REAL_ENLARGE_INDEX:
			updateCheckDrawable(REAL_ENLARGE_INDEX);
			break;
		case DYNAMIC_3D_INDEX:
			updateCheckDrawable(DYNAMIC_3D_INDEX);
			break;
		case SCALE_INDEX:
			updateCheckDrawable(SCALE_INDEX);
			break;		
		case SAVE_POWER_INDEX:
			updateCheckDrawable(SAVE_POWER_INDEX);
			break;
		default:
			break;
		}
	}

	/*
	 * 配置项变更
	 */
	private void onSettingsChange(int index) {
		// This reads the flag already flipped by reverseItemCheck, saves it to BNSettingManager,
		// then redraws that switch.
		try {
			boolean isTrue;
			switch (index) {
			case REMAINING_ROAD_INDEX: //剩余路况
				isTrue = mIsChecked[index];
				// The remaining-road setting is an integer: 0 for on and 2 for off, which matches
				// the 0-only test in isOpenRemainingRoad.
				if (isTrue) { 
					BNSettingManager.setIsShowMapSwitch(0);
				} else {
					BNSettingManager.setIsShowMapSwitch(2);
				}
				break;
			case REAL_ENLARGE_INDEX: //实景放大图
				isTrue = mIsChecked[index];
				BNSettingManager.setPrefRealEnlargementNavi(isTrue);
				break;
			case DYNAMIC_3D_INDEX: //3D动态诱导
				isTrue = mIsChecked[index];
				BNSettingManager.setColladaStatus(isTrue);
				break;
			case SCALE_INDEX: //自动调节
				isTrue = mIsChecked[index];
				BNSettingManager.setAutoLevelMode(isTrue);
				break;
			case SAVE_POWER_INDEX: //自动省电
				isTrue = mIsChecked[index];				
				if (isTrue) {
					BNSettingManager.setPowerSaveMode(0);
				} else {
					BNSettingManager.setPowerSaveMode(2);
				}	
				break;
			}
			updateView(index);
		} catch (Throwable e) {
		}
	}

	private void reverseItemCheck(int index) {
		try {
					// An index outside the array throws and is caught, leaving all flags
					// unchanged.
					mIsChecked[index] = !mIsChecked[index];
		} catch (Exception e) {
		}
	}

	private void updateCheckDrawable(int index) {
		try {
			// The image follows mIsChecked. A checkbox left null by a failed lookup throws, and
			// the exception is caught.
			if (mIsChecked[index]) {
				mCheckboxs[index].setImageResource(R.drawable.setting_switch_on);
			} else {
				mCheckboxs[index].setImageResource(R.drawable.setting_switch_off);
			}
		} catch (Exception e) {
		}
	}
}
