/*
 * Builds and drives the control panel that sits over the walking-navigation map: the normal layout
 * with its bottom bar, the AR layout with its own bar, two slide-in switch panels, the location
 * button and a calorie badge. The constructor looks up every view and wires the listeners, and
 * switchMode then shows the normal or AR layout according to WorkModeConfig. In AR mode the panel
 * also manages a 3D NPC through the NpcSDKManager singleton. A request goes through
 * downNpcAndInit, which either downloads the model (downloadNpc) or uses the local copy. initNpc
 * then calls setUpNpc and npcOnCreate, and the SDK answers through handleCallback, where a
 * successful create runs the entry script and queryNpcUpdate. The user's choices persist in the
 * navigator's preferences under WALKNAVI_* keys. The fields hasNpcUpdate, npcHasBeCleaned,
 * mLocalPath and lastTimeStamp carry state between these steps.
 */
package com.baidu.walknavi.ui.subui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.walknavi.R;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.jninative.tts.WNaviTTSPlayer;
import com.baidu.walknavi.npc.INpcCallback;
import com.baidu.walknavi.npc.INpcDownloadListener;
import com.baidu.walknavi.npc.NpcPauseListener;
import com.baidu.walknavi.npc.NpcSDKManager;
import com.baidu.walknavi.segmentbrowse.WRouteShowMode;
import com.baidu.walknavi.segmentbrowse.WSegmentBrowseUtil;
import com.baidu.walknavi.tts.MediaPlayerCallBack;
import com.baidu.walknavi.ui.WalkUIController;
import com.baidu.walknavi.ui.model.WNavConfig;
import com.baidu.walknavi.ui.util.CalroieUtil;
import com.baidu.walknavi.widget.NpcSkinCircleProgressBar;
import com.baidu.wnplatform.log.WLog;
import com.baidu.wnplatform.operate.BaseWalkOperateModel;
import com.baidu.wnplatform.settting.WorkModeConfig;
import com.baidu.wnplatform.statistics.WNaviStatistics;
import com.baidu.wnplatform.util.ScreenUtils;
import com.baidu.wnplatform.util.WNMediaPlayer;

import java.io.File;
import java.util.HashMap;

/**
 * 操作面板：地图比例尺，视图缩放按钮，回车位按钮等，以及顶部和底部的视图
 * 
 */
public class UIPanel extends UIBaseView implements
		CompoundButton.OnCheckedChangeListener, INpcCallback, MediaPlayerCallBack {

	/**
	 * Hide button of the AR skin panel; its click closes the panel through npcMorePanelOut.
	 */
	Button mSwitchHideBtn;
	CheckBox mSoundCheck;//语音
	/**
	 * Voice switch of the AR skin panel; it writes the same WALKNAVI_VOICE_ON_OFF preference as
	 * mSoundCheck.
	 */
	private CheckBox mArSoundCheck;
	CheckBox mPanoCheck;//全景
	CheckBox mThreeDCheck;//3d

	/**
	 * Codes for the FSM event the location button sends. setLocateIcon sets mLocBtnId from the
	 * drawable it shows. Until then mLocBtnId is 0, so a click outside segment browsing sends
	 * nothing.
	 */
	private final int CAR_3D_BTN = 1;
	private final int NORTH_2D_BTN = 2;
	private final int LOC_CAR_BTN = 3;
	private int mLocBtnId;

	private static final int PLAY = 1;
	private static final int PAUSE = 2;
	/**
	 * Model size passed to handleWarning, which formats it into the download and update dialog
	 * strings.
	 */
	private static final int npcSize = 4;

	/**
	 * Levels cycled by changeSpeed in the order NORMAL, MIDDLE, HIGH and back to NORMAL.
	 */
	private static final int SPEED_LEVEL_NORMAL = 1;
	private static final int SPEED_LEVEL_MIDDLE = 2;
	private static final int SPEED_LEVEL_HIGH = 3;

	private ImageButton mSpeedSetBtn;
	private int mSpeedLevel = SPEED_LEVEL_NORMAL;
	private int mDemoGuideState = PLAY;


	private RelativeLayout mLightMapContainer = null;

	private Context mContext;
	private Handler mHandler;
	private WalkUIController mWalkUIController;

	/**
	 * Full fade-out and fade-in; the constructor sets both to 300 ms.
	 */
	private AlphaAnimation disAppearAnimation = new AlphaAnimation(1.0f, 0.0f);
	private AlphaAnimation appearAnimation = new AlphaAnimation(0.0f, 1.0f);

	/**
	 * Opens the AR skin panel. It dismisses the first-time guide, syncs the voice switch with the
	 * preference, slides the panel in and shows the top overlay, whose tap closes the panel again.
	 */
	private final View.OnClickListener npcMoreListener = new OnClickListener() {

		public void onClick(View v) {
			
			// Clearing the first-click flag keeps the NPC guide hidden on later visits;
			// showNpcUserGuide reads the same flag.
			if(WNavigator.getInstance().getWNaviFirstClickArBarMore()) {
				mArNpcUserGuide.setVisibility(View.GONE);
				WNavigator.getInstance().setWNaviFirstClickArBarMore(false);
			}

			// In navi mode 4 the switch is always shown off. Otherwise it mirrors
			// WALKNAVI_VOICE_ON_OFF, which defaults to on. setChecked notifies onCheckedChanged
			// only when the state actually changes, and for this switch that pauses or resumes TTS
			// and rewrites the preference.
			if (WNavigator.getInstance().getNaviMode() == 4) {
				mArSoundCheck.setChecked(false);
			} else {
				if (WNavigator.getInstance().getPreference()
						.getBoolean("WALKNAVI_VOICE_ON_OFF", true)) {
					mArSoundCheck.setChecked(true);
				} else {
					mArSoundCheck.setChecked(false);
				}
			}

			// A failure to load the slide-in animation is swallowed, so the panel still becomes
			// visible below.
			try {
				Animation animation = AnimationUtils.loadAnimation(mContext,
						R.anim.wsdk_anim_rg_down_in);
				mArNpcSkinSwitchPanel.setAnimation(animation);
			} catch (Exception e) {
			}
			mArNpcSkinSwitchPanel.setVisibility(View.VISIBLE);
			mArPanelTopLy.setVisibility(View.VISIBLE);
		}

	};
	/**
	 * Set when queryNpcUpdate reports an update. It then forces downNpcAndInit to download again,
	 * turns a finished download into a toast instead of initNpc, keeps the skin panel open at 100%
	 * progress and stops the cancel button of the dialog from resetting the radios.
	 */
	private boolean hasNpcUpdate;
	private View mUserGuidanceCloseBtn;
	private RelativeLayout mGreenTeaUserGuidanceLayout;
	/**
	 * Hides the AR entry guide. showOFlowView posts it 5000 ms ahead; the entry click and destory
	 * remove it.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			mAr0FlowLayout.setVisibility(View.GONE);
		}
	};
	private RelativeLayout mClassicaItemlLy;
	private RelativeLayout mNpcItemLy;
	private RadioButton mClassicalLayerButton;
	private RadioButton mArNpcLayerButton;
	private RelativeLayout mCommonSwitchPanel;
	private RelativeLayout mArNpcSkinSwitchPanel;
	/**
	 * Pause to apply once NPC creation completes. npcPauseAfterCreate sets it and handleCallback
	 * runs it after a successful create; switchMode into AR and npcDestroy clear it.
	 */
	public NpcPauseListener mNpcPauseListener = null;

	/**
	 * 常规导航模式布局
	 */
	private RelativeLayout mNormalLayout;

	/**
	 * AR模式布局
	 */
	private RelativeLayout mArLayout;
	private RelativeLayout mArClose;
	private ImageView mArEntryView;
	private RelativeLayout mAr0FlowLayout;

	private RelativeLayout mRlLocation;
	private ImageButton mLocationBtn;

	/**
	 * 常规导航底部信息栏
	 */
	private RelativeLayout mBarLayout;
	private ImageButton mBarQuitBtn;
	private RelativeLayout mBarQuit;
	private TextView mBarText;
	/**
	 * True while the bottom text offers the overview, false while it offers to continue; the bar
	 * click flips it and setOverviewView assigns it directly.
	 */
	private boolean mBarTextOverViewNow;
	private RelativeLayout mBarTextLayout;
	private ImageButton mBarMore;
	private RelativeLayout mBarMoreRelativeLayout;

	private RelativeLayout mArBarLayout;
	private ImageButton mArBarMore;
	private RelativeLayout mArBarMoreRelativeLayout;
	private TextView mArRemainDistanceTextView;
	private TextView mArRemainTimeTextView;

	/**
	 * Download progress ring; setMax(100) matches the progress == 100 completion check in
	 * downloadNpc.
	 */
	private final NpcSkinCircleProgressBar mNpcCircleProgressBar;



	private UIScaleLevel mUiScaleLevel;

	private RelativeLayout mArNpcUserGuide;
	private RelativeLayout mArPanelTopLy;
	/**
	 * Tap-to-close overlay shown behind the common switch panel while it is open.
	 */
	private final RelativeLayout mNormalPanelTopLy;

	/**
	 * Opens the common switch panel after setting each of the three switches from its preference,
	 * each defaulting to on, with voice forced off in mode 4. Any switch whose state changes runs
	 * onCheckedChanged, so opening the panel can write preferences and log statistics.
	 */
	private final View.OnClickListener moreListener = new OnClickListener() {

		public void onClick(View v) {
			if (WNavigator.getInstance().getNaviMode() == 4) {
				mSoundCheck.setChecked(false);
			} else {
				if (WNavigator.getInstance().getPreference()
						.getBoolean("WALKNAVI_VOICE_ON_OFF", true)) {
					mSoundCheck.setChecked(true);
				} else {
					mSoundCheck.setChecked(false);
				}
			}

			if (WNavigator.getInstance().getPreference()
					.getBoolean("WALKNAVI_STREET_POI_ON_OFF", true)) {
				mPanoCheck.setChecked(true);
			} else {
				mPanoCheck.setChecked(false);
			}

			if (WNavigator.getInstance().getPreference()
					.getBoolean("WALKNAVI_THREED_MAP_ON_OFF", true)) {
				mThreeDCheck.setChecked(true);
			} else {
				mThreeDCheck.setChecked(false);
			}

			try {
				Animation animation = AnimationUtils.loadAnimation(mContext,
						R.anim.wsdk_anim_rg_down_in);
				mCommonSwitchPanel.setAnimation(animation);
			} catch (Exception e) {
			}
			mCommonSwitchPanel.setVisibility(View.VISIBLE);
			mNormalPanelTopLy.setVisibility(View.VISIBLE);
		}

	};

	/**
	 * Bottom slide-out and slide-in animations. The constructor sets fillAfter so the view keeps
	 * the last frame, and switchMode reuses inimation when it shows a layout.
	 */
	Animation outanimation;
	Animation inimation;
	View mPanoLayout;
	/**
	 * Street-view layout and divider references; nothing in this class assigns them.
	 */
	ImageView mDividLine;


	/**
	 * AR导航NPC模型显示布局
	 */
	private FrameLayout mARNpclayout;
	/**
	 * 热量动画相关view
	 */
	//执行热量动画的 layout
	private View mCalorieAnimateLayout;
	//热量动画的 proxyview
	private View mWalkCalorieBtn;
	//热量动画的 bar
	private View mWalkCalorieBar;
	//热量动画的 文案
	private TextView mWalkCalorieTextView;
	//热量动画的 图标
	private ImageView mWalkCalorieImageView;
	//热量动画的 次数
	private TextView mWalkCalorieTimesTextView;
	//用于存储npc的路径
	private String mNpcPath;
	//是否需要下载npc（本地没有资源时为true）
	private boolean npcDownloadNeeded;




	//判断npc是否已经被清理
	private boolean npcHasBeCleaned;
	/**
	 * Start time in ms of the current NPC display; 0 means no timing is running. npcPause and
	 * destory report a duration only while it is positive.
	 */
	private long lastTimeStamp = 0;
	/**
	 * Local NPC resource directory as last returned by queryLocalResource in needDownLoadNpc;
	 * downNpcAndInit appends "ar" to it.
	 */
	private String mLocalPath;
	/**
	 * Last download or update confirmation dialog built by handleWarning.
	 */
	private BMAlertDialog mDelDialog;
	/**
	 * Every view is found under rootView, so the layout must contain all the ids used here.
	 * setupArNpcSwitchUI must run before skinSwitchPanel, which checks its radio buttons.
	 * Listeners that read fields assigned further down, such as mNpcCircleProgressBar or
	 * mArPanelTopLy, only run on clicks after construction.
	 */
	public UIPanel(Context context, WalkUIController walkUIController, View rootView, Handler handler) {
		mContext = context;
		mHandler = handler;

		// 初始化fadeout,fadein动画
		outanimation = AnimationUtils.loadAnimation(mContext, R.anim.wsdk_anim_rg_down_out);
		// fillAfter keeps the faded-out or faded-in frame after the animation ends, so the layout
		// does not snap back.
		outanimation.setFillAfter(true);
		inimation = AnimationUtils.loadAnimation(mContext, R.anim.wsdk_anim_rg_down_in);
		inimation.setFillAfter(true);

		disAppearAnimation.setDuration(300);
		appearAnimation.setDuration(300);


		mWalkUIController = walkUIController;
		// UIScaleLevel works on the same root view; updateView and destory forward to it.
		mUiScaleLevel = new UIScaleLevel(context, rootView);

		initCalorieAnimateView(rootView);

		mNormalLayout = (RelativeLayout) rootView.findViewById(R.id.normal_layout);
		mArLayout = (RelativeLayout) rootView.findViewById(R.id.ar_layout);
		mCommonSwitchPanel = (RelativeLayout) rootView.findViewById(R.id.common_switch_panel);
		setupCommonSwitchUI(mCommonSwitchPanel);
		mArNpcSkinSwitchPanel = (RelativeLayout) rootView.findViewById(R.id.npc_switch_panel);
		setupArNpcSwitchUI(mArNpcSkinSwitchPanel);
		mLightMapContainer = (RelativeLayout) rootView.findViewById(R.id.light_view);
		mArClose = (RelativeLayout) rootView.findViewById(R.id.ar_close_ly);
		mArEntryView = (ImageView) rootView.findViewById(R.id.ar_entry);
		mAr0FlowLayout = (RelativeLayout) rootView.findViewById(R.id.ar_0_flow_rl);
		
		initNpcViews(rootView);


		// The AR entry icon and its first-run guide appear only on devices that report a rotation
		// vector sensor.
		if(WNavigator.getInstance().hasRotationVectorSensor()) {
			mArEntryView.setVisibility(View.VISIBLE);

			showOFlowView();
		} else {
			mArEntryView.setVisibility(View.GONE);
			mAr0FlowLayout.setVisibility(View.GONE);
		}

		mArEntryView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On the first use of the entry, the pending auto-hide is cancelled and the guide
				// is hidden now, so it is not shown again.
				if(WNavigator.getInstance().getWNaviFirstClickNormalEntrance()) {
					mHandler.removeCallbacks(mRunnable);
					mAr0FlowLayout.setVisibility(View.GONE);
					WNavigator.getInstance().setWNaviFirstClickNormalEntrance(false);
				}
				ControlLogStatistics.getInstance().addLog("FootNaviPG.arEntry");

				
				// Mode 2 is set and bit 4 of the current extra work mode is kept. For example, an
				// extra mode of 5 gives 5 & 4 = 4, so arMode = 2 | 4 = 6; an extra mode of 3 gives
				// 0, so arMode stays 2.
				int extraWorkmode = WorkModeConfig.getInstance().getExtraWorkMode();
				int arMode = 2;
				
				// 保留当前附加模式中的第 4 位
				if((extraWorkmode & 4) != 0) {
					arMode = arMode | 4;
				}
				WNavigator.getInstance().setWalkNaviMode(arMode, false);
				// After the mode switch, route guidance resumes, browse status is cleared and the
				// rotate mode is reset to 0.
				WNavigator.getInstance().getNaviGuidance().resumeRouteGuide();
				WNavigator.getInstance().getNaviGuidance().setBrowseStatus(false);
				WNavigator.getInstance().getNaviGuidance().setRotateMode(0);
			}
		});

		mRlLocation = (RelativeLayout) rootView.findViewById(R.id.bnav_rg_location_layout);
		mLocationBtn = (ImageButton) rootView.findViewById(R.id.bnav_rg_btn_location);
		mLocationBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				WNaviStatistics.getInstance().addLog("FootNaviPG.turnDire");
				WLog.e("yang13", "loc click:"+WSegmentBrowseUtil.getRouteShowMode());

				// While segments are being browsed from guidance, the button returns to guidance
				// and resets the bottom label instead of sending an FSM event.
				if(WSegmentBrowseUtil.getRouteShowMode() == WRouteShowMode.GUIDING_TO_SEGMENTBROWSE) {
					WSegmentBrowseUtil.setRouteShowMode(WRouteShowMode.REFRESH_GUIDANCE);
					WNavigator.getInstance().getNaviGuidance().resumeRouteGuide();
					setOverviewView(true);					
				} else {
					// Each icon state sends its own FSM event: 3D heading-up, 2D north-up, or back
					// to the current position.
					switch (mLocBtnId) {
						case CAR_3D_BTN:
							WNavigator.getInstance().getGuideFSM().run("[3D车头向上]按钮点击");
							break;
						case NORTH_2D_BTN:
							WNavigator.getInstance().getGuideFSM().run("[2D正北]按钮点击");
							break;
						case LOC_CAR_BTN:
							WNavigator.getInstance().getGuideFSM().run("[回车位]按钮点击");
							break;
						default:
							break;
					}
				}

				
			}
		});

		if(WNavConfig.pNaviMode == 2) {
		}

		mBarLayout = (RelativeLayout) rootView.findViewById(R.id.bnav_rg_bar_layout);
		mBarQuitBtn = (ImageButton) rootView.findViewById(R.id.bnav_rg_bar_icon);
		// The quit icon and its container both leave navigation through quitByDis.
		mBarQuitBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (mWalkUIController != null) {
					mWalkUIController.quitByDis();
				}
			}
		});

		mBarQuit = (RelativeLayout) rootView.findViewById(R.id.bnav_rg_bar_quit);
		mBarQuit.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (mWalkUIController != null) {
					mWalkUIController.quitByDis();
				}

			}
		});

		mBarText = (TextView) rootView.findViewById(R.id.bnav_rg_bar_text);
		// The bar starts by offering the overview.
		mBarTextOverViewNow = true;
		mBarTextLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_bar_ly);

		mBarTextLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Entering the overview sends the overview FSM event and flips the label to
				// "continue". It logs st 2 in mode 4 and st 1 otherwise, then stops the control
				// panel from hiding on its own.
				if (mBarTextOverViewNow) {
					WNavigator.getInstance().getGuideFSM().run("[查看全览]按钮点击");
					if (mBarText != null) {
						mBarText.setTextColor(0xff3385ff);
						mBarText.setText("继续");
					}
					mBarTextOverViewNow = !mBarTextOverViewNow;
					if (WNavigator.getInstance().getNaviMode() == 4) {
						
						WNaviStatistics.getInstance().addArg("st", 2);
						WNaviStatistics.getInstance().addLog("FootNaviPG.overview");
						
					} else {
						WNaviStatistics.getInstance().addArg("st", 1);
						WNaviStatistics.getInstance().addLog("FootNaviPG.overview");
					}

					if (mWalkUIController != null) {
						mWalkUIController.cancleAutoHideControlPanel();
					}

				} else {
					// Leaving the overview. In mode 4 the map animates back through animateToSeg.
					// Otherwise it logs st 1 for guiding states or st 3 when coming from segment
					// browsing, sends the 3D event and resumes guidance. setOverviewView(true)
					// then repaints the label blue over the grey set here.
					if (mBarText != null) {
						mBarText.setTextColor(0xff7a7c80);
						mBarText.setText("查看全览");
					}
					mBarTextOverViewNow = !mBarTextOverViewNow;
					
					if (WNavigator.getInstance().getNaviMode() == 4) {
						
						WNaviStatistics.getInstance().addArg("st", 2);
						WNaviStatistics.getInstance().addLog("FootNaviPG.continue");
						animateToSeg();
					} else {
						
						if (WSegmentBrowseUtil.getRouteShowMode() == WRouteShowMode.REFRESH_GUIDANCE ||
								WSegmentBrowseUtil.getRouteShowMode() == WRouteShowMode.GUIDING) {
							WNaviStatistics.getInstance().addArg("st", 1);
							WNaviStatistics.getInstance().addLog("FootNaviPG.continue");
						} else if(WSegmentBrowseUtil.getRouteShowMode() == WRouteShowMode.GUIDING_TO_SEGMENTBROWSE) {
							WNaviStatistics.getInstance().addArg("st", 3);
							WNaviStatistics.getInstance().addLog("FootNaviPG.continue");
						}

						WNavigator.getInstance().getGuideFSM().run("[3D车头向上]按钮点击");
						WSegmentBrowseUtil.setRouteShowMode(WRouteShowMode.REFRESH_GUIDANCE);
						WNavigator.getInstance().getNaviGuidance().resumeRouteGuide();
						setOverviewView(true);
					}
	

				}
			}
		});

		mBarMore = (ImageButton) rootView.findViewById(R.id.bnav_rg_bar_more);
		mBarMoreRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.bnav_rg_bar_more_ly);
		// The icon and its larger container both open the common panel through the shared
		// listener.
		mBarMoreRelativeLayout.setOnClickListener(moreListener);
		mBarMore.setOnClickListener(moreListener);

		mArBarLayout = (RelativeLayout) rootView.findViewById(R.id.bnav_ar_bar_layout);
		mArBarMore = (ImageButton) rootView.findViewById(R.id.bnav_ar_bar_more);
		mArBarMoreRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.bnav_ar_bar_more_ly);
		mArBarMore.setOnClickListener(npcMoreListener);
		mArBarMoreRelativeLayout.setOnClickListener(npcMoreListener);

		mArRemainDistanceTextView = (TextView) rootView.findViewById(R.id.ar_remain_distance);
		mArRemainTimeTextView = (TextView) rootView.findViewById(R.id.ar_remain_time);
		// Remaining distance and time are copied once at construction; when the navigator has no
		// bundle the texts stay as laid out.
		Bundle remainInfoBundle = WNavigator.getInstance().getRemainInfoBundle();
		if (remainInfoBundle != null) {
			mArRemainDistanceTextView.setText(remainInfoBundle.getString("distance"));
			mArRemainTimeTextView.setText(remainInfoBundle.getString("time"));
		}
		// Restores the classic or NPC radio choice from WALKNAVI_AR_NPC_IS_SWITCH_ON_OFF.
		skinSwitchPanel();
		mNpcCircleProgressBar = (NpcSkinCircleProgressBar) rootView.findViewById(R.id.tutu_download_progress);
		mNpcCircleProgressBar.setMax(100);
		
		mArNpcUserGuide = (RelativeLayout) rootView.findViewById(R.id.ar_npc_user_guide);
		
		// Tapping the guide does what npcMoreListener does on a first click, but it does not
		// resync the voice switch.
		mArNpcUserGuide.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mArNpcUserGuide.setVisibility(View.GONE);
				WNavigator.getInstance().setWNaviFirstClickArBarMore(false);
				try {
					Animation animation = AnimationUtils.loadAnimation(mContext,
							R.anim.wsdk_anim_rg_down_in);
					mArNpcSkinSwitchPanel.setAnimation(animation);
				} catch (Exception e) {
				}
				mArNpcSkinSwitchPanel.setVisibility(View.VISIBLE);
				mArPanelTopLy.setVisibility(View.VISIBLE);
			}
		});
		
		mArPanelTopLy = (RelativeLayout) rootView.findViewById(R.id.ar_panel_top_ly);
		// Tapping outside the AR skin panel closes it.
		mArPanelTopLy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				npcMorePanelOut();
			}
		});
		mNormalPanelTopLy = (RelativeLayout) rootView.findViewById(R.id.normal_panel_top_ly);
		mNormalPanelTopLy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// After destory clears mContext, the tap does nothing and the panel stays as it
				// is.
				if (mContext != null) {
					Animation animation = AnimationUtils.loadAnimation(mContext,
							R.anim.wsdk_anim_rg_down_out);
					mCommonSwitchPanel.setAnimation(animation);
					
					mCommonSwitchPanel.setVisibility(View.GONE);
					mNormalPanelTopLy.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onShow() {

	}

	@Override
	protected void onHide() {

	}

	public RelativeLayout getLightMapContainer() {
		return mLightMapContainer;
	}

	public RelativeLayout getArClose() {
		return mArClose;
	}
	/**
	 * Binds the sound, street-view and 3D switches of the common panel to onCheckedChanged, and
	 * its hide button to closing the panel.
	 */
	private void setupCommonSwitchUI(RelativeLayout commonSwitchPanel) {
		mSoundCheck = (CheckBox) commonSwitchPanel.findViewById(R.id.sound_check);
		mPanoCheck = (CheckBox) commonSwitchPanel.findViewById(R.id.pano_check);
		mThreeDCheck = (CheckBox) commonSwitchPanel.findViewById(R.id.threeD_check);
		mSoundCheck.setOnCheckedChangeListener(this);
		mPanoCheck.setOnCheckedChangeListener(this);
		mThreeDCheck.setOnCheckedChangeListener(this);
		// The hide button is optional in this layout; when it is absent, only the top overlay
		// closes the panel.
		View hideBtn = commonSwitchPanel.findViewById(R.id.switch_hide_btn);
		if (hideBtn != null) {
			hideBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mCommonSwitchPanel.setVisibility(View.GONE);
					mNormalPanelTopLy.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Wires the AR skin panel: the voice switch, the classic and NPC rows and the hide button. In
	 * mode 4 the voice switch is made unclickable, so it keeps the state npcMoreListener gives it.
	 */
	private void setupArNpcSwitchUI(RelativeLayout mArNpcSwitchPanel) {
		mArSoundCheck = (CheckBox) mArNpcSwitchPanel.findViewById(R.id.npc_sound_check);
		mArSoundCheck.setOnCheckedChangeListener(this);
		if (WNavigator.getInstance().getNaviMode() == 4) {

			mArSoundCheck.setClickable(false);
		}
		mClassicaItemlLy = (RelativeLayout) mArNpcSwitchPanel.findViewById(R.id.classical_item);
		mNpcItemLy = (RelativeLayout) mArNpcSwitchPanel.findViewById(R.id.npc_tutu_item);
		mClassicalLayerButton = (RadioButton) mArNpcSwitchPanel.findViewById(R.id.classical_check_layer);
		mArNpcLayerButton = (RadioButton) mArNpcSwitchPanel.findViewById(R.id.npc_check_layer);
		
		// Choosing classic. If the model never finished downloading, any download is cancelled,
		// the progress is reset, the NPC row is re-enabled and the switch preference is cleared.
		// Otherwise an existing NPC is paused as a user pause, which clears the preference in AR
		// mode.
		mClassicaItemlLy.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mClassicalLayerButton.setChecked(true);
				mArNpcLayerButton.setChecked(false);
				if(!(WNavigator.getInstance().getPreference().getBoolean("WALKNAVI_AR_NPC_HAS_Download", false))){
					NpcSDKManager.getInstance().downloadCancel();
					mNpcCircleProgressBar.setProgress(0);
					mNpcItemLy.setClickable(true);
					isSwitchNpcModle(false);
				} else{
					if(NpcSDKManager.getInstance().hasCreateArManager()){
						npcPauseAfterCreate(true);
					}
				}
			}
		});

		// Choosing the NPC. An existing AR manager is resumed; a model downloaded earlier is set
		// up from disk; otherwise doChangeSkinCheck decides, based on the network, whether to
		// download.
		mNpcItemLy.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mClassicalLayerButton.setChecked(false);
				mArNpcLayerButton.setChecked(true);
				if (NpcSDKManager.getInstance().hasCreateArManager()) {
					// 已经创建过
					npcResume();
					isSwitchNpcModle(true);
				} else {
					if(WNavigator.getInstance().getPreference().getBoolean("WALKNAVI_AR_NPC_HAS_Download", false)){
						// 已经下载过
						downNpcAndInit();		
						isSwitchNpcModle(true);
					} else{
						// 没有下载过
						doChangeSkinCheck();
					}
				}
			}
		});
		// The hide button must exist in this panel, because its listener is set without a null
		// check.
		mSwitchHideBtn = (Button) mArNpcSwitchPanel.findViewById(R.id.npc_switch_hide_btn);
		mSwitchHideBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				npcMorePanelOut();
			}
		});
	}
	
	/**
	 * 收起AR更多切换皮肤面板
	 */
	private void npcMorePanelOut(){
		if (mContext != null) {
			// Any running slide-in is cleared first, so the slide-out set next is the one attached
			// when the panel goes away.
			mArNpcSkinSwitchPanel.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(mContext,
					R.anim.wsdk_anim_rg_down_out);
			mArNpcSkinSwitchPanel.setAnimation(animation);
			mArNpcSkinSwitchPanel.setVisibility(View.GONE);
			mArPanelTopLy.setVisibility(View.GONE);
		}
	}

	private void skinSwitchPanel() {
		// The preference defaults to false, so a fresh install shows classic selected.
		if (WNavigator.getInstance().getPreference().getBoolean("WALKNAVI_AR_NPC_IS_SWITCH_ON_OFF", false)) {
			mClassicalLayerButton.setChecked(false);
			mArNpcLayerButton.setChecked(true);
		} else {
			mClassicalLayerButton.setChecked(true);
			mArNpcLayerButton.setChecked(false);
		}

	}

	private void doChangeSkinCheck() {
		// Without a network, only a toast is shown. On Wi-Fi the download starts at once and the
		// switch is turned on. On any other network the user must confirm in a dialog that shows
		// the model size.
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			//无网络
			MToast.show(mContext, mContext.getString(R.string.wsdk_string_arnpc_dialog_no_network));
		} else {
		
			if (NetworkUtil.isWifiState(mContext)) {
				//wifi状态
				downNpcAndInit();
				isSwitchNpcModle(true);
			} else {
				handleWarning(mContext.getString(R.string.wsdk_string_arnpc_dialog_npc_download), npcSize);
				
			}
		}
		
		
		
	}
	
	private void handleWarning(String tip,int npcModelSize) {
		
		// The tip resource is a format string that receives npcSize, so the dialog shows the size
		// 4 in place of its placeholder.
		String mTip = String.format(tip, npcModelSize);
		mDelDialog = new BMAlertDialog.Builder(mContext).setTitle("提示").setMessage(mTip)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming sets the switch on and then starts the download, or the
						// update when hasNpcUpdate is set.
						isSwitchNpcModle(true);
						downNpcAndInit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						//没有模型更新时，恢复经典模式选中状态
						if (!hasNpcUpdate) {
							mClassicalLayerButton.setChecked(true);
							mArNpcLayerButton.setChecked(false);
						}
					}
				}).create();
		mDelDialog.show();
	}
	
	/**
	 * 修改切换npc状态
	 * @param isSwitch
	 */
	public void isSwitchNpcModle(boolean isSwitch) {
		// This preference is read by skinSwitchPanel and by switchMode when entering AR, and it
		// decides whether the NPC is resumed or created there.
		WNavigator.getInstance().getPreference().putBoolean(
				"WALKNAVI_AR_NPC_IS_SWITCH_ON_OFF", isSwitch);
	}
	

	

	/***********************************下载npc模型---初始化---开始***********************************************/
	
	@Override
	public void finished(boolean isDestroyBySelf) {
		
		// When the SDK reports that it ended by itself and an AR manager exists, NPC voice
		// playback is marked off.
		if(isDestroyBySelf) {
			if(NpcSDKManager.getInstance().hasCreateArManager()) {
				NpcSDKManager.getInstance().setNpcVoicePlay(false);
			}

		}
	}
	
	/**
	 * Result of downloadNpc. downloadFinished receives the resource path ending in "ar";
	 * downloadFail is called only for response codes that downloadNpc does not handle.
	 */
	public interface DownLoadNpcCallBack{
		void downloadFail();
		void downloadFinished(String path);
	}
	
	
	
	public void downNpcAndInit(){
		// The NPC model is shown in guidance before any loading starts.
		WNavigator.getInstance().getNaviGuidance().ShowNPCModel(true);
		// needDownLoadNpc is evaluated first in this condition, so mLocalPath is refreshed on
		// every call before the else branch uses it. A pending update or a failed create forces a
		// fresh download even when a local copy exists.
		if (needDownLoadNpc() || hasNpcUpdate || npcHasBeCleaned) {
			downloadNpc(new DownLoadNpcCallBack() {

				@Override
				public void downloadFinished(String path) {
					// With an update, the new files are not loaded now; only the toast says they
					// apply next time.
					if (hasNpcUpdate) {
						MToast.show(mContext, "模型更新成功，下次进入时即可生效");
					} else {
						initNpc(path);						
					}
				}

				@Override
				public void downloadFail() {
					
				}
			});
		} else {
			String path = mLocalPath + File.separator + "ar";
			initNpc(path);
		}
	}
	
	/**
	 * 首次进入常规导航时显示AR入口引导弹框
	 */
	private void showOFlowView() {
		// The guide shows only in normal mode, on the first use of the entry, and with a rotation
		// vector sensor. It hides itself after 5000 ms through mRunnable.
		if (WorkModeConfig.getInstance().isNormalMode()
				&& WNavigator.getInstance().getWNaviFirstClickNormalEntrance()
				&& WNavigator.getInstance().hasRotationVectorSensor()
				) {
			mAr0FlowLayout.setVisibility(View.VISIBLE);
			mHandler.postDelayed(mRunnable, 5000);
		} else {
			mAr0FlowLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 首次在AR导航中显示NPC用户引导
	 */
	private void showNpcUserGuide() {
		// The NPC guide shows only in AR mode until the AR "more" button or the guide itself has
		// been tapped once.
		if (WorkModeConfig.getInstance().isArMode()
				&& WNavigator.getInstance().getWNaviFirstClickArBarMore()
				) {
			mArNpcUserGuide.setVisibility(View.VISIBLE);
		} else {
			mArNpcUserGuide.setVisibility(View.GONE);
		}
	}



	/**
	 * 初始化AR导航NPC布局
	 */
	private void initNpcViews(View v) {
		// Container into which setUpNpc adds the SDK's AR view and whose size npcOnCreate passes
		// on.
		mARNpclayout = (FrameLayout) v.findViewById(R.id.user_npc);
	}

	private boolean needDownLoadNpc() {
		mLocalPath = NpcSDKManager.getInstance().queryLocalResource();
		// A null or empty path from queryLocalResource (TextUtils.isEmpty) means no local model,
		// so a download is needed.
		if(TextUtils.isEmpty(mLocalPath)) {
			npcDownloadNeeded = true;
		} else {
			npcDownloadNeeded = false;
		}

		return npcDownloadNeeded;
	}

	public void queryNpcUpdate() {

		// Asks the SDK whether a newer model exists; only onUpdate acts, and progress and
		// responses are only logged.
		NpcSDKManager.getInstance().queryNpcUpdate(new INpcDownloadListener() {
			@Override
			public void onProgress(int progress) {

				WLog.e("aaaaa progress: " + progress);

			}

			@Override
			public void onUpdate(boolean isUpdate, float npcUpdateSize) {
				if (isUpdate) {
					// Once set, hasNpcUpdate stays true for the life of this panel, because
					// nothing here resets it.
					hasNpcUpdate = isUpdate;
					// The dialog and the download touch views, so the work is posted to the main
					// looper.
					Handler mHandler = new Handler(Looper.getMainLooper());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Off Wi-Fi the user confirms the update through the dialog. On Wi-Fi,
							// downNpcAndInit downloads at once, and because hasNpcUpdate is set it
							// ends in a toast, not initNpc.
							if (!NetworkUtil.isWifiState(mContext)) {
								if (mContext != null) {
									handleWarning(mContext.getString(R.string.wsdk_string_arnpc_dialog_npc_update), npcSize);
								}
								
							}else{
								downNpcAndInit();
							}
						}
					});
				}
			}

			@Override
			public void onResponse(int responseCode, String responseMessage) {

				WLog.e("aaaaa responseCode = " + responseCode + ", responseMessage = " + responseMessage);

			}
		});

	}

	private void downloadNpc(final DownLoadNpcCallBack callBack) {
		WNaviStatistics.getInstance().addLog("FootNaviPG.npcDownLoad");
		// onUpdate is left empty here; update reporting goes through queryNpcUpdate instead.
		NpcSDKManager.getInstance().startDownload(new INpcDownloadListener() {
			@Override
			public void onUpdate(boolean isUpdate, float npcUpdateSize) {
				//将更新放入queryUpdate中
			}

			@Override
			public void onProgress(int progress) {
				WLog.e("process = " + progress);
				// While npcHasBeCleaned is set after a failed create, progress updates skip the UI
				// and the NPC row is not disabled.
				if(!npcHasBeCleaned) {
					mNpcItemLy.setClickable(false);
					mNpcCircleProgressBar.setProgress(progress);
					// At 100 the NPC row is usable again and the ring is hidden. On a first
					// download the skin panel also closes; during an update it stays open.
					if (progress == 100) {
						mNpcItemLy.setClickable(true);
						if (!hasNpcUpdate) {
							npcMorePanelOut();
						}
						mNpcCircleProgressBar.setVisibility(View.GONE);
					}					
				}

			}

			@Override
			public void onResponse(int responseCode, String responseMessage) {
				WLog.e("responseCode = " + responseCode + ", responseMessage = " + responseMessage);

				// Code 0 is success: the path is the response message plus "/ar", and the
				// downloaded preference is set after the callback, so later picks reuse the local
				// copy. Codes 2, 3 and 4 show an unsupported-phone toast, 1 a network toast, and
				// 5, 6 and -1 a failure toast. Codes 0 and any unlisted code call the callback;
				// codes 8 and 7 only show a switching toast.
				if (responseCode == 0) {
					mNpcPath = responseMessage + File.separator + "ar";
					// 开始加载
					callBack.downloadFinished(mNpcPath);
					
					WNavigator.getInstance().getPreference().putBoolean("WALKNAVI_AR_NPC_HAS_Download", true);
				} else if (responseCode == 2 || responseCode == 4 || responseCode == 3) {
					MToast.show(mContext, "您的手机暂不支持图图导航");
				} else if (responseCode == 7) {
					// Code 7 cancels the current download and calls downNpcAndInit again on the
					// main thread.
					NpcSDKManager.getInstance().downloadCancel();
					MToast.show(mContext, "正在为您切换至图图导航");
					ThreadUtil.runOnMainThread(new Runnable() {						
						@Override
						public void run() {
							downNpcAndInit();
						}
					});
					
				} else if (responseCode == 8) {
					MToast.show(mContext, "正在为您切换至图图导航");
				} else if (responseCode == 1) {
					MToast.show(mContext, "当前网络异常，请稍候再试");
				} else if (responseCode == 6 || responseCode == 5|| responseCode == -1) {
					MToast.show(mContext, "下载失败，请稍候再试");
				} 
				else {
					//提示"无法运行"等信息
					callBack.downloadFail();
					MToast.show(mContext, responseMessage);
				}
			}
		});

	}

	private void initNpc(final String mNpcPath) {

		// The AR view is attached and the SDK resumed before creation is requested.
		setUpNpc();
		NpcSDKManager.getInstance().onResume();

		// npcOnCreate is deferred to a later message on the current thread's looper, so the
		// container size it reads is taken after the AR view has been added.
		Handler mHandler = new Handler(Looper.myLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				npcOnCreate(mNpcPath);
			}
		});
		// A successful init marks the NPC as the chosen skin.
		isSwitchNpcModle(true);

	}


	/***********************************下载npc模型---初始化---结束***********************************************/

	/***********************************初始化bduavie--开始***********************************************/
	private void setUpNpc() {
		// Registers this panel for handleCallback and finished, sets 30 fps and adds the AR view.
		// Its height is computed with integer division, so for a 1920 px screen it is 1920 / 9 * 5
		// = 213 * 5 = 1065 px.
		NpcSDKManager.getInstance().setArCallback(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getScreenHeigth() / 9 * 5);
		NpcSDKManager.getInstance().getBaiduArView().setFrameRate(30);
		mARNpclayout.addView(NpcSDKManager.getInstance().getBaiduArView(), layoutParams);
	}

	private int getScreenHeigth() {
		return ScreenUtils.getScreenHeight(mContext);
	}

	/**
	 * 暂停NPC；若NPC尚未创建完成，则在创建完成后再暂停
	 * @param isPauseByUser 
	 */
	public void npcPauseAfterCreate(final boolean isPauseByUser){

		// Pauses now if creation has finished. A user pause in AR mode also clears the switch
		// preference, so returning to AR leaves the NPC off.
		if (NpcSDKManager.getInstance().getNpcHasCreateFinished()) {
			npcPause(isPauseByUser);
			if(isPauseByUser && WorkModeConfig.getInstance().isArMode() ){
				isSwitchNpcModle(false);
			}
		} else {
			// Otherwise the pause waits until handleCallback reports a completed create; a later
			// call replaces the waiting listener, so only the last request applies.
			mNpcPauseListener =  new NpcPauseListener() {

				@Override
				public void onNpcPauseAfterCreate() {
					ThreadUtil.runOnMainThread(new Runnable() {

						@Override
						public void run() {
							npcPause(isPauseByUser);
							
						}
					});
					
				}
			};
		}


	}
	/**
	 * 未下载完成时取消下载，重置下载进度
	 */
	private void npcDownloadCancel(){
		// Only a model that never finished downloading has its download cancelled and its progress
		// UI reset.
		if(!(WNavigator.getInstance().getPreference().getBoolean("WALKNAVI_AR_NPC_HAS_Download", false))){
			NpcSDKManager.getInstance().downloadCancel();
			mNpcCircleProgressBar.setProgress(0);
			mNpcItemLy.setClickable(true);
		}
	}
	
	public void npcPause(boolean isNpcPauseByUser){
		// A user pause hides the NPC and its container, reports the display time if timing is
		// running, stops the timer and turns off NPC voice. Otherwise only the SDK is paused and
		// the view stays visible.
		if (isNpcPauseByUser) {
			WNavigator.getInstance().getNaviGuidance().ShowNPCModel(false);
			// npc不可见
			mARNpclayout.setVisibility(View.GONE);
			NpcSDKManager.getInstance().onPauseByUser();

			// 存储暂停时间
			if(lastTimeStamp > 0) {
				handleNpcDurTimeStatics(false);
				
			}
			lastTimeStamp = 0;
			NpcSDKManager.getInstance().setNpcVoicePlay(false);
		} else{
			NpcSDKManager.getInstance().onPause();
		}
	}
	

	public void npcResume(){
		// Resuming shows the NPC and restarts display timing from now, with NPC voice marked off.
		WNavigator.getInstance().getNaviGuidance().ShowNPCModel(true);
		// npc可见
		mARNpclayout.setVisibility(View.VISIBLE);
		NpcSDKManager.getInstance().onResumeByUser();
		// 记录初始时长
		handleNpcDurTimeStatics(true);
		NpcSDKManager.getInstance().setNpcVoicePlay(false);
	}
	
	public void npcDestroy(){
		// Teardown runs only when an AR manager exists. It empties the container, drops any
		// pending pause and resets the creation and Lua flags before destroying the SDK instance.
		if (NpcSDKManager.getInstance().hasCreateArManager()) {
			npcDownloadCancel();
			// 将旧的清理
			mARNpclayout.removeAllViews();
			mNpcPauseListener = null;
			NpcSDKManager.getInstance().setNpcHasCreareFinished(false);
			NpcSDKManager.getInstance().setLuaEnable(false);
			NpcSDKManager.getInstance().onDestroy();
		}
		
	}

	private void npcOnCreate(String mNpcPath) {
		// The SDK receives the container's current pixel size.
		NpcSDKManager.getInstance().onCreate(mNpcPath,mARNpclayout.getWidth(),mARNpclayout.getHeight() );
		WNaviStatistics.getInstance().addLog("FootNaviPG.npcShow");
	}
	
	/***********************************初始化bduavie--结束***********************************************/


	/** 切换模式：常规导航或AR导航
	 * @param mode
	 * @param isInit
	 */

	public void switchMode(int mode, boolean isInit) {

		// The branch is chosen from WorkModeConfig. isInit true skips the clear and start
		// animation steps used when switching during navigation.
		if (WorkModeConfig.getInstance().isNormalMode()) {
			mCalorieAnimateLayout.setVisibility(View.VISIBLE);
			mBarLayout.setVisibility(View.VISIBLE);
			// 显示常规模式
			mNormalLayout.setVisibility(View.VISIBLE);
			mArLayout.setVisibility(View.GONE);
			mArBarLayout.setVisibility(View.GONE);
	    //取消下载，如果已创建NPC，则调暂停函数
			npcDownloadCancel();
			// An NPC left from AR mode is paused as a user pause, immediately or once its creation
			// finishes.
			if(NpcSDKManager.getInstance().hasCreateArManager()){
				npcPauseAfterCreate(true);
			}
			
			// Entry animations play only on later switches, never on the first layout at start-up.
			if (!isInit) {
				mArLayout.clearAnimation();
				mBarLayout.clearAnimation();
				mArBarLayout.clearAnimation();

				mBarLayout.startAnimation(inimation);
				mNormalLayout.startAnimation(inimation);
			}
			showOFlowView();

			mArNpcUserGuide.setVisibility(View.GONE);
		} else if (WorkModeConfig.getInstance().isArMode()) {
			// The NPC model is hidden first, and any stale pending pause is dropped so it cannot
			// hide the NPC after entering AR.
			WNavigator.getInstance().getNaviGuidance().ShowNPCModel(false);
			showNpcUserGuide();
			
			mArNpcSkinSwitchPanel.clearAnimation();
			mCalorieAnimateLayout.setVisibility(View.GONE);
			mNpcPauseListener = null;
			
			// If the NPC was chosen, an existing AR manager is resumed. When none exists, voice is
			// enabled, the model is shown, it is downloaded or loaded, and timing starts.
			if(NpcSDKManager.getInstance().hasCreateArManager()){
				if (WNavigator.getInstance().getPreference().getBoolean("WALKNAVI_AR_NPC_IS_SWITCH_ON_OFF",false)) {
					npcResume();
				}
			}
			else {
				if (WNavigator.getInstance().getPreference().getBoolean("WALKNAVI_AR_NPC_IS_SWITCH_ON_OFF",false)) {
					NpcSDKManager.getInstance().setNpcVoicePlay(true);
					WNavigator.getInstance().getNaviGuidance().ShowNPCModel(true);
					downNpcAndInit();
					handleNpcDurTimeStatics(true);
				}
			}
			
			
			// On the first layout the AR views are simply shown. Later switches also make the NPC
			// container visible and slide the AR layout and bar in.
			if (isInit) {
				mBarLayout.setVisibility(View.GONE);
				mNormalLayout.setVisibility(View.GONE);
				//显示AR导航
				mArLayout.setVisibility(View.VISIBLE);
				mArBarLayout.setVisibility(View.VISIBLE);
			} else {
				mARNpclayout.setVisibility(View.VISIBLE);
				mNormalLayout.clearAnimation();
				mNormalLayout.setVisibility(View.GONE);
				
				mBarLayout.clearAnimation();
				mBarLayout.setVisibility(View.GONE);
				
				//显示AR导航
				mArLayout.setVisibility(View.VISIBLE);
				mArBarLayout.setVisibility(View.VISIBLE);

				mArBarLayout.startAnimation(inimation);
				mArLayout.startAnimation(inimation);

			}
			
		}
	}

	

	/***********************************界面大小切换--开始***********************************************/
	public void updateView() {
		// Only the scale level needs refreshing when the view size changes.
		updateScale();
	}

	private void updateScale() {
		mUiScaleLevel.updateScale();
	}

	/***********************************界面大小切换--结束***********************************************/

	

	/**
	 * 设置路线规划界面上的信息
	 * 
	 * @param message
	 */
	public void updateRoutePlanMessage(int message) {
		switch (message) {

		}
	}

	/**
	 * 设置 option为true代表全览状态下，底部按钮的状态, 为false代表步行导航状态下
	 * 
	 * @param overviewView
	 */
	public void setOverviewView(boolean overviewView) {

		// Both states use the same blue; only the label differs.
		mBarTextOverViewNow = overviewView;
		if (mBarTextOverViewNow) {
			mBarText.setTextColor(0xff3385ff);
			mBarText.setText("查看全览");
		} else {
			mBarText.setTextColor(0xff3385ff);// 蓝色
			mBarText.setText("继续");
		}

	}

	public void setLocateIcon(int resId) {
		// Only these three drawables are recognised; any other resource id leaves the icon and
		// mLocBtnId unchanged.
		if (resId == R.drawable.wsdk_drawable_rg_ic_walk_bike3d) {
			mLocationBtn.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.wsdk_drawable_rg_ic_walk_bike3d));
			mLocBtnId = CAR_3D_BTN;
		} else if (resId == R.drawable.wsdk_drawable_rg_ic_north_walk_bike2d) {
			mLocationBtn.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.wsdk_drawable_rg_ic_north_walk_bike2d));
			mLocBtnId = NORTH_2D_BTN;
		} else if (resId == R.drawable.wsdk_drawable_rg_ic_locate_walk_bike_point) {
			mLocationBtn.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.wsdk_drawable_rg_ic_locate_walk_bike_point));
			mLocBtnId = LOC_CAR_BTN;
		}
	}

	public void showMoreBtn(boolean bShow) {

	}

	public void showLocationBtn(boolean isShow) {
		// INVISIBLE keeps the button's space in the layout, so neighbouring views do not shift.
		if (isShow) {
			mRlLocation.setVisibility(View.VISIBLE);
		} else {
			mRlLocation.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean isVisibility() {
		// Always reports not visible.
		return false;
	}

	@Override
	public void destory() {
		// The pending guide hide is cancelled, the scale level released, mContext cleared and the
		// SDK destroyed. NPC display time is reported if timing was still running.
		mHandler.removeCallbacks(mRunnable);
		mUiScaleLevel.destory();
		// Callbacks that may still arrive, such as the calorie fade and the panel close taps,
		// check mContext and skip their work once it is null.
		mContext = null;
		NpcSDKManager.getInstance().onDestroy();
		if(lastTimeStamp>0) {
			handleNpcDurTimeStatics(false);
		}


	}



	private void onClickDemoGPS() {
	}

	private void changeSpeed() {

		// Each press moves to the next level and shows that level's icon: NORMAL becomes MIDDLE
		// with icon 2, MIDDLE becomes HIGH with icon 3, and HIGH becomes NORMAL with icon 1.
		switch (mSpeedLevel) {
		case SPEED_LEVEL_NORMAL:
			mSpeedSetBtn.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.wsdk_drawable_rg_ic_speed_2));
			mSpeedLevel = SPEED_LEVEL_MIDDLE;
			break;
		case SPEED_LEVEL_MIDDLE:
			mSpeedSetBtn.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.wsdk_drawable_rg_ic_speed_3));
			mSpeedLevel = SPEED_LEVEL_HIGH;
			break;
		case SPEED_LEVEL_HIGH:
			mSpeedSetBtn.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.wsdk_drawable_rg_ic_speed_1));
			mSpeedLevel = SPEED_LEVEL_NORMAL;
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

		// One listener serves all four switches and tells them apart by view id. Each switch
		// stores its state in a preference and logs it to FootNaviPG.
		if (compoundButton.getId() == R.id.sound_check) {
			// In mode 4 the common voice switch changes nothing, neither TTS nor the preference.
			if (WNavigator.getInstance().getNaviMode() != 4) {
				WLog.bugTrackLog("yang12", "onCheckedChanged:sound_check:"+isChecked);
				if (isChecked) {
					if (WNavigator.getInstance().getNaviMode() != 4) {
						WNaviStatistics.getInstance().addArg("sound", 1);
						WNaviStatistics.getInstance().addLog("FootNaviPG");
					}
					WNaviTTSPlayer.resumeVoiceTTSOutput();
					WNavigator.getInstance().getPreference()
							.putBoolean("WALKNAVI_VOICE_ON_OFF", true);
				} else {
					if (WNavigator.getInstance().getNaviMode() != 4) {
						WNaviStatistics.getInstance().addArg("sound", 0);
						WNaviStatistics.getInstance().addLog("FootNaviPG");
					}
					WNaviTTSPlayer.pauseVoiceTTSOutput();
					WNavigator.getInstance().getPreference()
							.putBoolean("WALKNAVI_VOICE_ON_OFF", false);

				}
			}

		} else if (compoundButton.getId() == R.id.pano_check) {
			WLog.bugTrackLog("yang12", "onCheckedChanged:panocheck:"+isChecked);
			if (isChecked) {
				// 添加到偏好设置中
				WNavigator.getInstance().getPreference()
						.putBoolean("WALKNAVI_STREET_POI_ON_OFF", true);
				// Street POI panorama images follow the switch through needShowPoiPanoImage.
				WNavigator.getInstance().getNaviGuidance().needShowPoiPanoImage(true);
				
				WNaviStatistics.getInstance().addArg("streetPoi", 1);
				WNaviStatistics.getInstance().addLog("FootNaviPG");
			} else {
				WNavigator.getInstance().getPreference()
						.putBoolean("WALKNAVI_STREET_POI_ON_OFF", false);
				//是否显示街景图
				WNavigator.getInstance().getNaviGuidance().needShowPoiPanoImage(false);
				WNaviStatistics.getInstance().addArg("streetPoi", 0);
				WNaviStatistics.getInstance().addLog("FootNaviPG");
			}
		} else if (compoundButton.getId() == R.id.threeD_check) {
			// The 3D switch stores its state and tilts the map.
			if (isChecked) {
				// 添加到偏好设置中
				WNavigator.getInstance().getPreference()
						.putBoolean("WALKNAVI_THREED_MAP_ON_OFF", true);
				// 执行地图3D的动画
				threeDMapAnimate(true);
				// 统计
				WNaviStatistics.getInstance().addArg("threeD", 1);
				WNaviStatistics.getInstance().addLog("FootNaviPG");
			} else {
				WNavigator.getInstance().getPreference()
						.putBoolean("WALKNAVI_THREED_MAP_ON_OFF", false);
				// 执行地图2D的动画
				threeDMapAnimate(false);
				// 统计
				WNaviStatistics.getInstance().addArg("threeD", 0);
				WNaviStatistics.getInstance().addLog("FootNaviPG");
			}
		} else if (compoundButton.getId() == R.id.npc_sound_check) {
			// Unlike the common switch, the AR voice switch acts in every mode; only its
			// statistics are skipped in mode 4.
			if (isChecked) {

				if (WNavigator.getInstance().getNaviMode() != 4) {
					WNaviStatistics.getInstance().addArg("sound", 1);
					WNaviStatistics.getInstance().addLog("FootNaviPG");
				}
				WNaviTTSPlayer.resumeVoiceTTSOutput();
				WNavigator.getInstance().getPreference()
						.putBoolean("WALKNAVI_VOICE_ON_OFF", true);
			} else {
				if (WNavigator.getInstance().getNaviMode() != 4) {
					WNaviStatistics.getInstance().addArg("sound", 0);
					WNaviStatistics.getInstance().addLog("FootNaviPG");
				}
				WNaviTTSPlayer.pauseVoiceTTSOutput();
				WNavigator.getInstance().getPreference()
						.putBoolean("WALKNAVI_VOICE_ON_OFF", false);
			}
		}

	}
	private void threeDMapAnimate(boolean isThreeDMap) {
		// With no map status, neither the map nor the stored overlooking changes.
		MapStatus st = WNavigator.getInstance().getNaviMap().getMapStatus();
		if(st != null){
			if (isThreeDMap) {
				
				// 3D uses an overlooking of -50 and 2D uses 0; the value is also stored as the
				// navigator's original overlooking.
				st.overlooking = -50;
				WNavigator.getInstance().setOriNaviOverlooking(-50);
			} else {
				st.overlooking = 0;
				WNavigator.getInstance().setOriNaviOverlooking(0);
			}
			// The tilt change animates over 1300 ms.
			WNavigator.getInstance().getNaviMap().animateTo(st, 1300);
		}
	}
	/**
	 * 对NPC回调方法的处理
	 */
	@Override
	public void handleCallback(int msgId, HashMap<String, Object> map) {
		// Every callback is logged first, with its action name when the map carries one.
		if (map != null) {
			if (map.containsKey("action_name")) {
				WLog.d("handleCallback",map.get("action_name") + ":messageType:" + msgId);
			} else {
				WLog.d("handleCallback", "messageType:" + msgId);
			}
		}
		switch (msgId) {
		// Message 2 reports an animation that ended, named by action_name. Most names re-enable
		// Lua control; some also set the handle-success flag.
		case 2:
			// 动作回调
			if (map != null && !map.isEmpty() && map.containsKey("action_name")) {
				String resStr = (String)map.get("action_name");

				switch (resStr) {
				// After the entry animation, Lua and success flags are set and a looping (repeat
				// -1) stopBreath idle animation starts. The script reports each completion and
				// taps on the scene back to the SDK.
				case "enter":
					NpcSDKManager.getInstance().setHandleSuccess(true);
					NpcSDKManager.getInstance().setLuaEnable(true);
					String enterScript = "\n" +
							"local token = dfk7fghdsf7d33e\n" +
							"local pod_name = \"stopBreath\"\n" +
							"\n" +
							"local cfg = ae.ActionPriorityConfig:new()\n" +
							"cfg.forward_logic = 1\n" +
							"cfg.backward_logic = 0\n" +
							"local param = ae.PodAnimationParam:new()\n" +
							"param._speed = 0.5\n" +
							"param._repeat_count = -1\n" +
							"param._name = pod_name\n" +
							"local id_play_pod = pod_node:play_pod_animation_all(param, cfg)\n" +
							"local podFinishedHandlerId = lua_handler:register_handle(\"onPlayPodFinished\")\n" +
							"pod_node:set_action_completion_handler(id_play_pod, podFinishedHandlerId)\n" +
							"function onPlayPodFinished(state, action_id)\n" +
							"    local mapData = ae.MapData:new()\n" +
							"    mapData:put_string(\"action_id\", action_id)\n" +
							"    mapData:put_string(\"action_type\", \"animation_end\")\n" +
							"    mapData:put_string(\"token\", token)\n" +
							"    mapData:put_int(\"state\", state)\n" +
							"    lua_handler:send_message_tosdk(mapData)\n" +
							"end\n" +
							" \n" +
							"local onClickHandler = lua_handler:register_handle(\"onClick\")\n" +
							"current_scene:set_event_handler(0, onClickHandler)\n" +
							"function onClick()\n" +
							"    local mapData = ae.MapData:new()\n" +
							"    mapData:put_string(\"action_type\", \"click\")\n" +
							"    mapData:put_string(\"name\", pod_name)\n" +
							"    lua_handler:send_message_tosdk(mapData)\n" +
							"end\n";
					NpcSDKManager.getInstance().runScript(enterScript, "stopBreath");
					break;
				case "stopBreath":
					break;
				case "walk":
					break;
				case "turnAndCry":
					NpcSDKManager.getInstance().setLuaEnable(true);
					break;
				case "turnAndSayHi":
					NpcSDKManager.getInstance().setHandleSuccess(true);
					NpcSDKManager.getInstance().setLuaEnable(true);
					break;
				case "turnLeft":
					NpcSDKManager.getInstance().setLuaEnable(true);
					NpcSDKManager.getInstance().setHandleSuccess(true);
					break;
				case "turnRight":
					NpcSDKManager.getInstance().setLuaEnable(true);
					NpcSDKManager.getInstance().setHandleSuccess(true);
					break;
				// On reaching the goal, the NPC is turned forward and Lua control and success are
				// switched off.
				case "achieveGoal":
					NpcSDKManager.getInstance().setNpcForward();
					NpcSDKManager.getInstance().setLuaEnable(false);
					NpcSDKManager.getInstance().setHandleSuccess(false);
					break;
				case "withoutGPS":
					NpcSDKManager.getInstance().setLuaEnable(true);
					break;
				case "helpless":
					NpcSDKManager.getInstance().setLuaEnable(true);
					break;

				default:
					break;
				}
			}
			break;
		case 1:
			// 创建完成
			boolean npcStatus = ((Integer) map.get("succeeded")).intValue() == 1;

			// Message 1 reports the create result; a "succeeded" value of 1 means success.
			if (npcStatus == true) {
				NpcSDKManager.getInstance().setFrustum();
				npcHasBeCleaned = false;
				// After a successful create, the cleaned flag is cleared, an update check starts
				// and the NPC faces forward.
				queryNpcUpdate();
				NpcSDKManager.getInstance().setNpcForward();

				// The entry script restarts start.mp3, clears the scene's click handler and plays
				// "enter" once. Its completion comes back as message 2 with action_name "enter".
				String enterScript = "\n" +
						"local token = dfk7fghdsf7d33e\n" +
						"local pod_name = \"enter\"\n" +
						"\n" +
						"pod_node:stop_action(id_play_music)\n" +
						"id_play_music = pod_node:play_audio(\"res/media/start.mp3\", -1, 0)\n" +
						"\n" +
						"local cfg = ae.ActionPriorityConfig:new()\n" +
						"cfg.forward_logic = 1\n" +
						"cfg.backward_logic = 2\n" +
						"current_scene:set_event_handler(0, 0)\n" +
						"local param = ae.PodAnimationParam:new()\n" +
						"param._speed = 0.5\n" +
						"param._repeat_count = 1\n" +
						"param._name = pod_name\n" +
						"local id_play_pod = pod_node:play_pod_animation_all(param, cfg)\n" +
						"local podFinishedHandlerId = lua_handler:register_handle(\"onPlayPodFinished\")\n" +
						"pod_node:set_action_completion_handler(id_play_pod, podFinishedHandlerId)\n" +
						"function onPlayPodFinished(state, action_id)\n" +
						"    local mapData = ae.MapData:new()\n" +
						"    mapData:put_string(\"action_id\", action_id)\n" +
						"    mapData:put_string(\"action_type\", \"animation_end\")\n" +
						"    mapData:put_string(\"action_name\", \"enter\")\n" +
						"    mapData:put_string(\"token\", token)\n" +
						"    mapData:put_int(\"state\", state)\n" +
						"    lua_handler:send_message_tosdk(mapData)\n" +
						"end\n";
				NpcSDKManager.getInstance().runScript(enterScript, "enter");
				// The creation-finished flag is set before the pending pause runs, so
				// npcPauseAfterCreate calls made later pause at once.
				NpcSDKManager.getInstance().setNpcHasCreareFinished(true);

				if(mNpcPauseListener != null){
					mNpcPauseListener.onNpcPauseAfterCreate();
				}
				WLog.e("MSG_CREATE_COMPLETED");
			} else {
				// 创建失败，清理npc后重新下载
				npcHasBeCleaned = true;
				// npcDestroy is posted to the main looper. The npcHasBeCleaned flag set above
				// makes the downNpcAndInit call below download again instead of reusing the local
				// copy.
				Handler mHandler = new Handler(Looper.getMainLooper());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						npcDestroy();
					}
				});
				downNpcAndInit();				
			}
			break;

		// Message 3 is a tap on the NPC. It logs the tap, turns the NPC forward, clears the
		// success flag and plays "turnAndSayHi" once, which reports back as message 2.
		case 3:
			// 点击NPC
			WNaviStatistics.getInstance().addLog("FootNaviPG.npcClick");

			NpcSDKManager.getInstance().setNpcForward();
			NpcSDKManager.getInstance().setHandleSuccess(false);
			String infoStr = "\n" +
					"local token = dfk7fghdsf7d33e\n" +
					"local pod_name = \"turnAndSayHi\"\n" +
					"\n" +
					"local cfg = ae.ActionPriorityConfig:new()\n" +
					"cfg.forward_logic = 1\n" +
					"cfg.backward_logic = 1\n" +
					"local param = ae.PodAnimationParam:new()\n" +
					"param._speed = 0.5\n" +
					"current_scene:set_event_handler(0, 0)\n" +
					"param._repeat_count = 1\n" +
					"param._name = pod_name\n" +
					"local id_play_pod = pod_node:play_pod_animation_all(param, cfg)\n" +
					"local podFinishedHandlerId = lua_handler:register_handle(\"onPlayPodFinished\")\n" +
					"pod_node:set_action_completion_handler(id_play_pod, podFinishedHandlerId)\n" +
					"function onPlayPodFinished(state, action_id)\n" +
					"    local mapData = ae.MapData:new()\n" +
					"    mapData:put_string(\"action_id\", action_id)\n" +
					"    mapData:put_string(\"action_type\", \"animation_end\")\n" +
					"    mapData:put_string(\"action_name\", \"turnAndSayHi\")\n" +
					"    mapData:put_string(\"token\", token)\n" +
					"    mapData:put_int(\"state\", state)\n" +
					"    lua_handler:send_message_tosdk(mapData)\n" +
					"end\n";
			NpcSDKManager.getInstance().runScript(infoStr, "turnAndSayHi");
			break;

		// Message 4 carries a voice URL. It plays only when voice is on, and only when any operate
		// model has neither a start nor an end voice path. Playback reports to this panel as the
		// MediaPlayerCallBack.
		case 4:
			// NPC语音
			if(map.containsKey("url")) {
				String url = (String) map.get("url");
				BaseWalkOperateModel walkOperateModel = WNavigator.getInstance().getWalkOperateModel();
				if(walkOperateModel != null) {
					String startTtsText = walkOperateModel.getStartVoicePath();
					String endTtsText = walkOperateModel.getEndVoicePath();
					if(TextUtils.isEmpty(startTtsText)
							&&TextUtils.isEmpty(endTtsText)){

						if (WNavigator.getInstance().getPreference().getBoolean("WALKNAVI_VOICE_ON_OFF", true)) {
							NpcSDKManager.getInstance().setNpcVoicePlay(true);
							WNMediaPlayer.getInstance().play(url, this);
						}
					}

				} else {
					if (WNavigator.getInstance().getPreference().getBoolean("WALKNAVI_VOICE_ON_OFF", true)) {
						NpcSDKManager.getInstance().setNpcVoicePlay(true);
						WNMediaPlayer.getInstance().play(url, this);
					}
				}
			}


			break;

		default:
			break;
		}
	}

	public void setmNpcPauseListener(NpcPauseListener mNpcPauseListener) {
		// Replaces any pause waiting for creation; null cancels it.
		this.mNpcPauseListener = mNpcPauseListener;
	}

	private void initCalorieAnimateView(View rootView){

		// All calorie views come from the shared root; mCalorieAnimateLayout is shown only in
		// normal mode.
		mCalorieAnimateLayout = rootView.findViewById(R.id.calorie_animation_layout);
		mWalkCalorieBtn = rootView.findViewById(R.id.walk_calorie_btn);
		mWalkCalorieBar = rootView.findViewById(R.id.walk_calorie_bar);
		mWalkCalorieTextView =  (TextView) rootView.findViewById(R.id.walk_calorie_tv);
		mWalkCalorieImageView = (ImageView) rootView.findViewById(R.id.walk_calorie_iv);
		mWalkCalorieTimesTextView = (TextView) rootView.findViewById(R.id.walk_calorie_times_tv);

	}
	/**
	 * 更新大卡信息
	 * @param calorie
	 */
	public void updateCalorieInfo(int calorie) {
		// update calorie value
		mWalkCalorieTextView.setText("" + calorie);
		CalroieUtil.getInstance().handleCalroieInfo(calorie, new CalroieUtil.calorielevelcallback() {

			@Override
			public void oncalorielevelchanged(int curlevel, int times) {
				// A level of -1 means no change to show; after destory the badge is not touched.
				if (curlevel != -1 && mContext != null) {
					
					WNaviStatistics.getInstance().addLog("FootNaviPG.calorieAnimation");

					int drawable = CalroieUtil.getInstance().getDrawable(curlevel);
					//等级
					if (drawable != -1) {
						mWalkCalorieImageView.setImageResource(drawable);
					}
					//倍数
					if (times >= 1) {
						mWalkCalorieTimesTextView.setVisibility(View.VISIBLE);
						mWalkCalorieTimesTextView.setText("×" + times);
					} else {
						mWalkCalorieTimesTextView.setVisibility(View.GONE);
					}
					// The slide-in and the fade only start when the bar is hidden, so level
					// changes during the 4000 ms display do not restart it.
					if (mWalkCalorieBar.getVisibility() == View.GONE) {
						Animation animation = AnimationUtils.loadAnimation(mContext,
								R.anim.wsdk_anim_rg_rightside_in);
						mWalkCalorieBar.setAnimation(animation);
						mWalkCalorieBar.setVisibility(View.VISIBLE);
						// After 4000 ms the bar fades away and is set GONE when the fade ends,
						// which lets the next level change show it again.
						mWalkCalorieBar.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if (mContext!=null) {
									final Animation animation_out = AnimationUtils.loadAnimation(mContext,
											R.anim.wsdk_anim_fadeaway);
									mWalkCalorieBar.startAnimation(animation_out);
									animation_out.setAnimationListener(new AnimationListener() {
										
										@Override
										public void onAnimationStart(Animation animation) {
											
										}
										
										@Override
										public void onAnimationRepeat(Animation animation) {
										}
										
										@Override
										public void onAnimationEnd(Animation animation) {
											mWalkCalorieBar.setVisibility(View.GONE);
										}
									});
								}
								
							}
						}, 4000);
					}

				}
			}
		});
	
	}

	/**
	 * NPC显示时长统计：开始时记录时间戳，结束时上报停留时长
	 * @param isStart
	 */
	private void handleNpcDurTimeStatics(boolean isStart){
		// Start stores the current time. Stop logs whole seconds since then; for example, a
		// difference of 125000 ms gives 125. Callers reset lastTimeStamp themselves.
		if(isStart){
			lastTimeStamp = System.currentTimeMillis();

		}else{
			long curTime = System.currentTimeMillis();

			//显示停留时间间隔
			int stayTime = (int) (curTime - lastTimeStamp) / 1000;
			// The duration in seconds is sent with the FootNaviPG.npcDurTime event.
			ControlLogStatistics.getInstance().addArg("time", stayTime);
			ControlLogStatistics.getInstance().addLog("FootNaviPG.npcDurTime");
			WLog.e("stay:" + "npcDurTime" + stayTime);
		}


	}
	
	
	private void animateToSeg() {
		// With no current segment uid (0), the map returns to the route start. Otherwise the
		// current segment is highlighted.
		if (WSegmentBrowseUtil.getCurUid() == 0) {
			MapStatus st = WNavigator.getInstance().getNaviMap().getMapStatus();
			if (st != null) {

				st.xOffset = 0;
				// The centre is shifted up by a quarter of the window height minus 75. For a 1000
				// px window that is (1000 - 75) * 0.25 = 231.25, cast to -231.
				st.yOffset = (long) (0 - (Math.abs(st.winRound.bottom
						- st.winRound.top) - 75) * 0.25);

				st.overlooking = 0;
				// The view is flattened to overlooking 0 at level 19 and centred on the start
				// point when one exists, then animated over 1700 ms.
				st.level = 19;
		
				Point pMoPoint = WNavigator.getInstance().getStartPoint();
				if (pMoPoint != null) {
					st.centerPtX = pMoPoint.getDoubleX();
					st.centerPtY = pMoPoint.getDoubleY();
				}

				WNavigator.getInstance().getNaviMap().animateTo(st, 1700);
			}
		} else {
			WSegmentBrowseUtil.setMapHighLightByUid(WSegmentBrowseUtil.getCurUid());
		}

	}
}
