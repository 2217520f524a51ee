/*
 * Starts the navigation engine in the background and then brings up the modules that depend on it.
 * A call to initBaseEngine posts a message to CommonHandlerThread. The child-thread callback then
 * runs initBaseEngineStepOne, which loads the native libraries, prepares paths and context, and
 * calls initBaseEngineStepTwoForEngine to start the engine. Progress is tracked in three static
 * flags on BaiduNaviManager and reported to the starting listener plus any listeners queued
 * meanwhile. After a successful start, message 51 runs delayInitModule, which sets up TTS, offline
 * data, location and recovery, and schedules more work on mHandler.
 */
package com.baidu.baidunavis.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.navi.TrajectoryUploader;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavLocationManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.NavNetworkListener;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.navirecover.NaviRecoveryManager;
import com.baidu.baidunavis.navirecover.NaviRecoveryModel;
import com.baidu.baidunavis.stat.NavUserBehaviour;
import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.baidunavis.tts.OnTTSVoiceDataSwitchListener;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.mapframework.tts.OnTTSStateChangedListener;
import com.baidu.mapframework.tts.TTSInitializer;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.commontool.BNRecoverNaviHelper;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;
import com.baidu.navisdk.comapi.tts.TTSPlayerControl;
import com.baidu.navisdk.jni.nativeif.JNIGuidanceControl;
import com.baidu.navisdk.jni.nativeif.JNIOfflineDataControl;
import com.baidu.navisdk.jni.nativeif.JNITTSPlayer;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.model.datastruct.EngineCommonConfig;
import com.baidu.navisdk.module.cloudconfig.CloudConfigObtainManager;
import com.baidu.navisdk.module.tingphone.control.TingPhoneFileManager;
import com.baidu.navisdk.ui.download.BNDownloadNotifyManager;
import com.baidu.navisdk.ui.download.BNDownloadUIManager;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.util.common.CommonHandlerThread;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PackageUtil;
import com.baidu.navisdk.util.common.SysOSAPI;
import com.baidu.navisdk.util.http.HttpURLManager;
import com.baidu.navisdk.util.logic.BNSysLocationManager;
import com.baidu.navisdk.util.statistic.PerformStatItem;
import com.baidu.navisdk.util.statistic.PerformStatisticsController;
import com.baidu.navisdk.util.statistic.RespTimeStatItem;
import com.baidu.navisdk.util.statistic.userop.UserOPController;
import com.baidu.navisdk.vi.VDeviceAPI;
import com.baidu.platform.loader.LibraryLoader;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class NavInitControllerForCruiser {

	public final static String TAG = NavInitControllerForCruiser.class
			.getSimpleName();
	/**
	 * Created on the first getInstance call and reused after that, so every piece of listener and
	 * handler state below belongs to this one object.
	 */
	private static NavInitControllerForCruiser sInstance = null;
	/**
	 * Listener of the call that actually started initialization. The start, success and fail
	 * handlers notify it directly, and a message with what 100 reuses it.
	 */
	private NaviEngineInitListener mOutNaviEngineInitListener = null;
	/**
	 * Listeners from calls made while an initialization was already running. Success and failure
	 * drain them in reverse order, so the last one added is notified first, and they are only
	 * accessed under mNaviEngineInitListenerObj.
	 */
	private List<NaviEngineInitListener> mNaviEngineInitListeners = new ArrayList<NaviEngineInitListener>();
	/**
	 * Guards the check-and-set of the three BaiduNaviManager init flags in step one, so two
	 * concurrent starts cannot both begin initialization.
	 */
	private Object mInitObj = new Object();
	private Object mNaviEngineInitListenerObj = new Object();
	private static final int MSG_UPDATE_SWITCH_TTS_RESULT = 0;
	private static final int MSG_INIT_CLOUD_CONFIG = 2;
	private static final int MSG_CLEAN_TINGPHONE_FILE = 3;
	public static final int MSG_INIT_BASE_ENGINE_INNER = 100;
	
	private NavInitControllerForCruiser() {
	}

	public static NavInitControllerForCruiser getInstance() {
		if (sInstance == null) {
			sInstance = new NavInitControllerForCruiser();
		}
		return sInstance;
	}
	
	/**
	 * Runs a network update check on a new thread. If the network is up and checkNewVer returns
	 * true, the chain stops. Otherwise it reposts itself on mHandler after 43,200,000 ms (twelve
	 * hours), so it repeats until a check succeeds.
	 */
	private Runnable checkNewVersionForxijiangRunnable = new Runnable() {
		public void run() {
			try {
				new Thread("checkNewVersionForxijiang") {
					@Override
					public void run() {
						try {
							if (NetworkUtils.isNetworkAvailable(NavCommonFuncModel.getInstance().getActivity())) {
								if (JNIOfflineDataControl.getInstance().checkNewVer(new Bundle(), new int[35])) {
									return;
								}
							}
							// A null or false check result, an unavailable network, and a missing
							// activity all end up here and reschedule the check.
							if (mHandler != null) {
								mHandler.postDelayed(checkNewVersionForxijiangRunnable, 
										43200000);
							}
						} catch (Throwable e2) {
							e2.printStackTrace();
						}
					}
				}.start();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Runs on the CommonHandlerThread looper. It is the handler given to initEngine, and it also
	 * receives the TTS switch result and the delayed cloud-config and cleanup messages that
	 * delayInitModule sends.
	 */
	private Handler mHandler = new Handler(CommonHandlerThread.getInstance()
			.getLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A message with what 100 reruns engine start-up with the listener stored at the
			// start, so it goes through the same success and failure handling as the first
			// attempt.
			if(msg.what == MSG_INIT_BASE_ENGINE_INNER) {
				initBaseEngineStepTwoForEngine(mOutNaviEngineInitListener);
			} else if(msg.what == MSG_UPDATE_SWITCH_TTS_RESULT) {
				BNVoice.getInstance().handleVoiceDataSwitchResult(msg.arg1 == 1);
			} else if(msg.what == MSG_INIT_CLOUD_CONFIG) {
				CloudConfigObtainManager cloudConfigObtainManager = new CloudConfigObtainManager();
				cloudConfigObtainManager.initCloudConfigOutline();
			} else if(msg.what == MSG_CLEAN_TINGPHONE_FILE) {
				TingPhoneFileManager.cleanPathFileAndConfig();
			}
		}
	};
	
	/**
	 * Moves the TTS switch result onto mHandler, encoding success as arg1 = 1 and failure as 0.
	 * The handler then passes arg1 == 1 back to BNVoice.
	 */
	private OnTTSVoiceDataSwitchListener mTtsSwitchListener = new OnTTSVoiceDataSwitchListener() {
		@Override
		public void onTTSVoiceDataSwitched(boolean successed) {
			if (mHandler != null) {
				final Message message = mHandler.obtainMessage();
				message.what = MSG_UPDATE_SWITCH_TTS_RESULT;
				message.arg1 = (successed ? 1 : 0);
				mHandler.sendMessage(message);
			}
		}
	};
	
	/**
	 * Turns BNVoice switch requests into BaseTTSPlayer calls. The result of each switch arrives
	 * later through mTtsSwitchListener rather than through the return value.
	 */
	private BNVoice.VoiceDataSwitchListener mSwitchTTSListener = new BNVoice.VoiceDataSwitchListener() {
		@Override
		public boolean onVoiceDataSwitch(BNVoice.VoiceSwitchData vcSwitchData) {
			if (vcSwitchData == null) {
				LogUtil.e("BNVoice", "onVoiceDataSwitch data is null");
				return false;
			}

			LogUtil.e("BNVoice", "onVoiceDataSwitch id :" + vcSwitchData.taskId);
			LogUtil.e("BNVoice", "onVoiceDataSwitch mainPath :" + vcSwitchData.mainPath
					+ " subPath:" + vcSwitchData.subPath);

			// Type 0 turns custom data off, clears the custom resource and switches with a null
			// main path.
			if (vcSwitchData.type == 0) {
				BaseTTSPlayer.getInstance().setCustomParams(false);
				BaseTTSPlayer.getInstance().loadCustomResource("");
				BaseTTSPlayer.getInstance().switchTTSVoiceData(null,
						mTtsSwitchListener);
			} else if (2 == vcSwitchData.type) {
				// Type 2 turns custom data on and loads mainPath as the custom resource while
				// switching with a null main path. The three results are only logged, and true is
				// still returned.
				boolean isCustomDataLoaded = BaseTTSPlayer.getInstance()
						.setCustomParams(true);
				boolean isPath = BaseTTSPlayer.getInstance()
						.loadCustomResource(vcSwitchData.mainPath);
				boolean switch1 = BaseTTSPlayer.getInstance()
						.switchTTSVoiceData(null, mTtsSwitchListener);

				if (!isPath || !isCustomDataLoaded || !switch1) {
					LogUtil.e("BNVoice", "onVoiceDataSwitch result :"
							+ isPath + isCustomDataLoaded + switch1);
				}
			} else if ((1 == vcSwitchData.type)
					|| (3 == vcSwitchData.type)) {
				// Types 1 and 3 clear any custom resource and switch to mainPath as the main voice
				// data.
				BaseTTSPlayer.getInstance().setCustomParams(false);
				BaseTTSPlayer.getInstance().loadCustomResource("");
				BaseTTSPlayer.getInstance().switchTTSVoiceData(vcSwitchData.mainPath,
						mTtsSwitchListener);
			} else if (4 == vcSwitchData.type) {
				// Type 4 loads subPath as the custom resource and mainPath as the main data. Any
				// type not handled above changes nothing but still returns true.
				BaseTTSPlayer.getInstance().setCustomParams(true);
				BaseTTSPlayer.getInstance()
						.loadCustomResource(vcSwitchData.subPath);
				BaseTTSPlayer.getInstance().switchTTSVoiceData(vcSwitchData.mainPath,
						mTtsSwitchListener);
			}
			return true;
		}

		@Override
		public boolean onFreeCustom(BNVoice.VoiceSwitchData vcSwitchData) {
			// When custom data is already off there is nothing to free, so this reports success
			// without touching the player.
			if (BaseTTSPlayer.getInstance().getTTSVoiceDataCustom() == false) {
				LogUtil.e(TAG, "onFreeCustom custom is false");
				return true;
			}

			boolean setParams = BaseTTSPlayer.getInstance().setCustomParams(false);
			boolean resultSetPath = BaseTTSPlayer.getInstance().loadCustomResource("");
			LogUtil.e(TAG, "onFreeCustom :" + setParams+" resultSetPath"+resultSetPath);
			// Memory is freed only after custom mode was switched off. If switching it off failed,
			// false is returned and the data stays loaded.
			if (setParams) {
				//free memory
				return BaseTTSPlayer.getInstance().freeCustomTTSVoiceData(vcSwitchData.subPath,
						mTtsSwitchListener);
			} else {
				return false;
			}
		}

		@Override
		public boolean onLoadCustom(BNVoice.VoiceSwitchData vcSwitchData) {

			// A null request is refused before any state changes.
			if (vcSwitchData == null) {
				LogUtil.e("BNVoice", "onLoadCustom data is null");
				return false;
			}
			LogUtil.e("BNVoice", "onLoadCustom mainPath :" + vcSwitchData.mainPath
					+ " subPath:" + vcSwitchData.subPath);

			// if it has been loaded
			if (BaseTTSPlayer.getInstance().getTTSVoiceDataCustom()
					&& vcSwitchData.subPath != null
					&& vcSwitchData.subPath.equals(BaseTTSPlayer.getInstance()
							.getCustomVoiceDataPath())) {
				LogUtil.e(TAG, "onLoadCustom has loaded");
				return true;
			}

			// Reached unless custom data is on and its current path equals subPath, in which case
			// loading again is skipped. Both enabling custom mode and loading the resource must
			// succeed before the voice data is loaded.
			boolean setParams = BaseTTSPlayer.getInstance().setCustomParams(true);

			boolean resultSetPath = BaseTTSPlayer.getInstance().loadCustomResource(
					vcSwitchData.subPath);

			LogUtil.e(TAG, "onLoadCustom :" + setParams+" resultSetPath "+resultSetPath);

			if (setParams && resultSetPath) {
				return BaseTTSPlayer.getInstance().loadCustomTTSVoiceData(
						vcSwitchData.subPath, mTtsSwitchListener);
			} else {
				return false;
			}

		}

		@Override
		public boolean isCanSwitchVoice() {
			return BaseTTSPlayer.getInstance().canSwitchVoice();
		}
	};
	private BNVoice.VoiceAccountListener mAccountListener = new BNVoice.VoiceAccountListener() {
		@Override
		public String onGetAccountBduss() {
			String bduss = NavMapAdapter.getInstance().getBduss();
			// Normalizes an empty BDUSS string to null, so callers only need a null check.
			if (TextUtils.isEmpty(bduss)) {
				bduss = null;
			}
			return bduss;
		}

		@Override
		public void asynGetAccountHeadUrl() {
		}
	};

	/**
	 * Copies the company string from ScreenOutNaviController into the SDK's app-source field, then
	 * asks the SDK to update it.
	 */
	public void handleAppSource() {
		final String str;
		str = ScreenOutNaviController.getInstance().getCompany();
		BNaviModuleManager.sAppSourceStr = str;
		BNaviModuleManager.updateAppSource();
	}

    /**
     * Runs once after a successful engine start, in a fixed order: app source, navigation events,
     * route planner init and its statistics URL, route-plan controller, common callback. The SDK
     * init time is recorded last.
     */
    private void initAfterEngineInited() {
        handleAppSource();
        NavCommonFuncController.getInstance().registerNaviEventListener();
        BNRoutePlaner.getInstance().init(BNaviModuleManager.getContext());
        setRoutePlanStatistcsUrl();
        // A failure in the route-plan controller is caught so that the common callback and the
        // timing below still run.
        try {
            NavRoutePlanController.getInstance().init();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        BNaviModuleManager
                .setupNaviCommonCallBackListener(NavCommonFuncController
                        .getInstance().mNaviCommonCallBack);
		// Closes the timing started by startCountSDKInitTime in step one.
		RespTimeStatItem.getInstance().addSDKInitTime();
    }

	/**
	 * Connects the SDK's TTS requests to BaseTTSPlayer, then connects the player's end-of-play
	 * event back to the native player and guidance. The listener is set before
	 * TTSPlayerControl.init is called.
	 */
	private void initNaviTTSListener() {
		TTSPlayerControl
				.setTTSPlayerListener(new IBNTTSPlayerListener() {

					@Override
					public void phoneHangUp() {
					}

					@Override
					public void phoneCalling() {
						// An incoming call stops both speech and any other sound, while
						// phoneHangUp does nothing, so nothing resumes on its own.
						BaseTTSPlayer.getInstance().stopTTS();
						BaseTTSPlayer.getInstance().stopSound();
					}

					@Override
					public void pauseTTS() {
						BaseTTSPlayer.getInstance().pauseTTS();
						LogUtil.e(TAG, "tts -- pauseTTS");
					}

					@Override
					public void releaseTTSPlayer() {
					}
					
					@Override
					public void initTTSPlayer() {
					}

					@Override
					public void resumeTTS() {
						// Resuming also signals guidance that playback ended.
						BaseTTSPlayer.getInstance().resumeTTS();
						JNIGuidanceControl.getInstance().setTTSPlayEnd();
						LogUtil.e(TAG, "tts -- resumeTTS");
					}

					@Override
					public void stopTTS() {
						BaseTTSPlayer.getInstance().stopTTS();
						LogUtil.e(TAG, "tts -- stopTTS");
					}

					// The SDK passes preempt as an int, and only the value 1 counts as true: 1
					// gives true, while 0 or 2 give false.
					@Override
					public int playTTSText(String text, String speechId, int preempt) {
						LogUtil.e(TAG, "tts -- playTTSText arg0 = " + text
								+ ", arg1 = " + preempt + ", arg2 = " + speechId);
						// preempt equal to 1 becomes the boolean flag.
						return BaseTTSPlayer.getInstance().playTTSText(text,
								speechId, (preempt == 1));
					}

					// This overload has no @Override and no speech id, and it uses the same
					// preempt == 1 rule.
					public int playTTSText(String text, int preempt) {
						LogUtil.e(TAG, "tts -- playTTSText arg0 = " + text
								+ ", arg1 = " + preempt);
						return BaseTTSPlayer.getInstance().playTTSText(text,
								preempt == 1);
					}

					@Override
					public int getTTSState() {
						return BaseTTSPlayer.getInstance().getTTSState();
					}

					@Override
					public int playAudio(String filename, AudioPlayerListener listener) {
						return BaseTTSPlayer.getInstance().playAudio(filename, listener);
					}

					@Override
					public int cancelAudio() {
						return BaseTTSPlayer.getInstance().cancelAudio();
					}
				});
		TTSPlayerControl.init();

		BaseTTSPlayer.getInstance().setOnTTSStateChangedListener(
				new OnTTSStateChangedListener() {
					
					@Override
					public void onPlayStart() {
						LogUtil.e(TAG, "tts -- onPlayStart");
					}

					@Override
					public void onPlayEnd() {
						// Tells both the native TTS player and guidance that playback finished.
						JNITTSPlayer.sInstance.PlayOver();
						JNIGuidanceControl.getInstance().setTTSPlayEnd();
						LogUtil.e(TAG, "tts -- onPlayEnd");
					}

					@Override
					public void onPlayError(int code, String message) {
					}
				});
	}

	/**
	 * Only queues the work. Message 50 carries the listener to CommonHandlerThread, and the
	 * callback, once registered, runs initBaseEngineStepOne there. The context argument is not
	 * used; step one reads the context from NavCommonFuncModel instead.
	 */
	public void initBaseEngine(Context context,
			NaviEngineInitListener naviEngineInitListener) {
		// The callback field is set by its initializer when the object is built, so this check
		// passes once an instance exists.
		if(mChildThreadCallback != null) {
			CommonHandlerThread.getInstance().registerCallback(mChildThreadCallback);
			if(PerformStatItem.sUserTest) {
				PerformStatisticsController.peByType(3, 
						"ad_init_start", 
						System.currentTimeMillis());
			}
			// The listener travels as msg.obj. Case 50 passes it to step one only when it is a
			// NaviEngineInitListener.
			CommonHandlerThread.getInstance().sendMessage(
					50, 0,
					0, naviEngineInitListener, 0L);
		}
	}
	
	/**
	 * Tries the full set of native libraries at most twice. Within one try the && chain stops at
	 * the first load that fails.
	 */
	public void loadNaviSO(){
		for(int i = 0; i < 2; i++) {
			try {
				// Example: if the third library fails on the first try, the second try starts
				// again from the first library. The flag ends true only when all six load in the
				// same try, and an exception counts as a failure.
				if(LibraryLoader.getInstance().load("gnustl_shared") &&
						LibraryLoader.getInstance().load("app_BaiduVIlib") &&
						LibraryLoader.getInstance().load("BDSpeechDecoder_V1") &&
						LibraryLoader.getInstance().load("etts_domain_data_builder") &&
						LibraryLoader.getInstance().load("app_BaiduNaviApplib") &&
						LibraryLoader.getInstance().load("audiomessage-jni")
						){
					BaiduNaviManager.sIsNaviSoLoadSuccess = true;
					break;
				} else {
					BaiduNaviManager.sIsNaviSoLoadSuccess = false;
				}
			} catch (Throwable e) {
				BaiduNaviManager.sIsNaviSoLoadSuccess = false;
			}
		}
		NavLogUtils.e(TAG, "static load so. sIsNaviSoLoadSuccess="+BaiduNaviManager.sIsNaviSoLoadSuccess);
	}
	
	/**
	 * Fails at once on a null context. Otherwise the result comes from preparing the model's
	 * parameters.
	 */
	private boolean init(Context context) {
		if (context == null) {
			return false;
		}
		return NavCommonFuncModel.getInstance()
				.initParamsForCruiserService(context);
	}
	
	/**
	 * Runs on the CommonHandlerThread callback. It loads libraries again on every call, even if
	 * the engine is already up.
	 */
	private void initBaseEngineStepOne(Context context, NaviEngineInitListener naviEngineInitListener) {
		NavLogUtils.e(TAG, "initBaseEngineStepOne() ");
		loadNaviSO();
		if (BaiduNaviManager.isNaviSoLoadSuccess() && context != null) {
			// Under mInitObj there are three outcomes: already initialized (report success and
			// return), initializing (queue the listener and return), or neither (mark as
			// initializing and store the listener as the owner).
			synchronized (mInitObj) {
				if (BaiduNaviManager.sIsBaseEngineInitialized) {
					if (naviEngineInitListener != null) {
						naviEngineInitListener.engineInitSuccess();
					}
					NavLogUtils.e(TAG, "initBaseEngine() return 2 inited");
					return;
				}
				// A caller that arrives while initialization is running sees a toast, and any
				// listener it passed is queued to hear the result later.
				if (BaiduNaviManager.sIsBaseEngineInitial) {
					NavMapAdapter.getInstance().showMToast(
							AppContextHolder.getContext(),
							R.string.nav_engine_is_initializing);
					if (naviEngineInitListener != null) {
						// 正在初始化时，把监听加入列表，初始化结束后回调
						NavLogUtils
								.e(TAG,
										"initBaseEngine() return 3 , listen is added to list.");
						synchronized (mNaviEngineInitListenerObj) {
							mNaviEngineInitListeners.add(naviEngineInitListener);
						}
					}
					NavLogUtils.e(TAG, "initBaseEngine() return 3 is initing.");
					return;
				}
				// From here the engine is in progress: initial is true, while initialized and
				// failed are false.
				BaiduNaviManager.sIsBaseEngineInitial = true;
				BaiduNaviManager.sIsBaseEngineInitialized = false;
				BaiduNaviManager.sIsEngineInitialFailed = false;
				mOutNaviEngineInitListener = naviEngineInitListener;
			}
			// Without external storage the start is reported as failed. handleEngineInitFailed
			// clears the in-progress flag and notifies the owner and queued listeners.
			if (!NavMapAdapter.getInstance().isExternalStorageEnabled()) {
				// 如果没有sd卡，初始化失败
				Log.d("gzq", "没有SD卡，导航初始化失败");
				handleEngineInitFailed();
				NavLogUtils.e(TAG, "initBaseEngine() return 4 sdcard error.");
			} else {
				// 统计开始初始化的时间
				RespTimeStatItem.getInstance().setStartAppTime();
				// Paired with addSDKInitTime in initAfterEngineInited.
				RespTimeStatItem.getInstance().startCountSDKInitTime();
				if (!getInstance().init(context)) {
					// 初始化失败后回调初始化失败
					handleEngineInitFailed();
					NavLogUtils.e(TAG, "initBaseEngine() return 5");
				} else {
					// Java logging, CUID, map listeners, SD-card paths and module context are all
					// set before the engine starts, because step two builds its configuration from
					// these paths.
					com.baidu.navisdk.util.common.LogUtil.LOGGABLE = BNSettingManager.isShowJavaLog();
					PackageUtil.setCuid(SysOSAPIv2.getInstance().getCuid());

					BNaviModuleManager.initListenersForMap(context);
					
					String sdcardPath = SysOSAPIv2.getInstance().getSdcardPath();
					SysOSAPI.getInstance().setAppFolderName(NavMapAdapter.getInstance().getDataFolderName());
					SysOSAPI.getInstance().initSDcardPath(sdcardPath);
					
					BNaviModuleManager.initContext(context);
					
					initBaseEngineStepTwoForEngine(mOutNaviEngineInitListener);
				}
				
			}
		} else {
			// Library load failure or a null context only notifies the listener passed in this
			// call, not mOutNaviEngineInitListener or the queued listeners.
			BaiduNaviManager.sIsBaseEngineInitial = false;
			BaiduNaviManager.sIsBaseEngineInitialized = false;
			BaiduNaviManager.sIsEngineInitialFailed = true;
			if(naviEngineInitListener != null) {
				naviEngineInitListener.engineInitFail();
			}
			NavLogUtils.e(TAG,
					"initBaseEngine() return 1 so not loaded or activity is null");
		}
		
	}
	
	/**
	 * The start event goes to the owner and to the queued listeners, but queued ones are not
	 * removed, because they still wait for success or failure.
	 */
	private void handleEngineInitStart() {
		LogUtil.e(TAG, "handleEngineInitStart()");
		if (mOutNaviEngineInitListener != null) {
			mOutNaviEngineInitListener.engineInitStart();
		}
		if (mNaviEngineInitListeners.size() > 0) {
			synchronized (mNaviEngineInitListenerObj) {
				for (int i = mNaviEngineInitListeners.size() - 1; i >= 0; i--) {
					mNaviEngineInitListeners.get(i).engineInitStart();
				}
			}
		}
	}
	
	/**
	 * Sets the initialized flags before the follow-up setup and before notifying anyone, so
	 * listeners see the engine as ready.
	 */
	private void handleEngineInitSuccess() {
		LogUtil.e(TAG, "handleEngineInitSuccess()");
		// 测试导航资源是否加载成功，目前是默认测试成功
		if (testNaviResourceLoad()) {
			BaiduNaviManager.sIsBaseEngineInitial = false;
			BaiduNaviManager.sIsBaseEngineInitialized = true;
			BaiduNaviManager.sIsEngineInitialFailed = false;
			try {
				BNaviModuleManager.setup(true);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// engine初始化完成之后的一些初始化流程
			getInstance().initAfterEngineInited();
			if(PerformStatItem.sUserTest) {
				PerformStatisticsController.peByType(
						3,
						"ad_init_ok",
						System.currentTimeMillis());
			}
			// The owner is notified first, then queued listeners from newest to oldest, each
			// removed right after its callback so the list ends empty.
			if (mOutNaviEngineInitListener != null) {
				mOutNaviEngineInitListener.engineInitSuccess();
			}
			if (mNaviEngineInitListeners.size() > 0) {
				synchronized (mNaviEngineInitListenerObj) {
					for (int i = mNaviEngineInitListeners.size() - 1; i >= 0; i--) {
						NavLogUtils.e(TAG,
								"handleEngineInitSuccess() dispatch to listen"
										+ i);
						mNaviEngineInitListeners.get(i).engineInitSuccess();
						mNaviEngineInitListeners.remove(i);
					}
				}
			}
			// Message 51 starts the deferred module setup in delayInitModule on the child thread.
			CommonHandlerThread.getInstance().sendMessage(51, 0, 0, null, 0L);
		} else {
			LogUtil.e(TAG, "failed to load jar resource.");
			handleEngineInitFailed();
		}
	}
	
	/**
	 * Logs a user-op record, marks the engine as failed, and clears the pending list the same way
	 * success does, so later calls can start over.
	 */
	private void handleEngineInitFailed() {
		LogUtil.e(TAG, "handleEngineInitFailed()");
		UserOPController.getInstance().add("7.2" , "1", null, null);
		BaiduNaviManager.sIsBaseEngineInitial = false;
		BaiduNaviManager.sIsBaseEngineInitialized = false;
		BaiduNaviManager.sIsEngineInitialFailed = true;
		if(PerformStatItem.sUserTest) {
			PerformStatisticsController.peByType(
					3,
					"ad_init_failed",
					System.currentTimeMillis());
		}
		if (mOutNaviEngineInitListener != null) {
			mOutNaviEngineInitListener.engineInitFail();
		}
		synchronized (mNaviEngineInitListenerObj) {
			for (int i = mNaviEngineInitListeners.size() - 1; i >= 0; i--) {
				mNaviEngineInitListeners.get(i).engineInitFail();
				mNaviEngineInitListeners.remove(i);
			}
		}

	};
	
	private boolean testNaviResourceLoad() {
		// TODO 暂时返回成功，需要修改
		return true;
	}
	
	/**
	 * Reports the start, then builds the configuration and starts the engine with mHandler. A
	 * false return or any throwable both lead to the failure handler.
	 */
	private void initBaseEngineStepTwoForEngine(NaviEngineInitListener naviEngineInitListener) {
		handleEngineInitStart();
		try {
			EngineCommonConfig engineCommonConfig = getEngineCommonConfig();
			if (BNaviEngineManager.getInstance().initEngine(engineCommonConfig,
					mHandler)) {
				handleEngineInitSuccess();
			} else {
				handleEngineInitFailed();
			}
		} catch (Throwable e) {
			handleEngineInitFailed();
		}
	}
	
	private void delayInitModule() {
		// 增加错误捕获
		try {
			// 即使MMD初始化失败 不应该影响其他模块的初始化
			{
				// TTS setup sits in its own try, so a failure here does not stop the offline-data,
				// location and recovery steps below.
				Context context = AppContextHolder.getContext();
				Log.d("gzq", "TTS开始初始化");
				TTSInitializer.init(context);
				// 初始化TTS监听
				initNaviTTSListener();
				BNVoice.getInstance().setVoiceDataSwitchListener(mSwitchTTSListener);
				BNVoice.getInstance().setVoiceAccountListener(mAccountListener);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// 增加错误捕获
		try {
			// 初始化下载断点续传等信息
			BNOfflineDataManager.getInstance().initDownloadInfo(true);
			// 检查离线数据的更新
			if (NavCommonFuncModel.getInstance().getActivity() != null) {
				// Checking for offline-data updates needs an activity, so it is skipped when none
				// is held, while the city map download still runs.
				NavMapAdapter.getInstance().checkNewVerData(NavCommonFuncModel.getInstance().getActivity());
			}
			// 下载当前城市的离线地图数据
			BaiduNaviManager.getInstance().downLoadCityMapData(NavCommonFuncController.getInstance().getLocationCityId());
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// 初始化定位
		try {
			// Only the location manager init is guarded. The listener registration and the GPS
			// notification run even if it fails.
			BNSysLocationManager.getInstance().init(BNaviModuleManager.getContext());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		NavLocationManager.getInstance().addLocationListener();
		if (BaiduNaviManager.getInstance().mIsMapUseGPS) {
			BaiduNaviManager.getInstance().notifyMapGPSEnable(true);
		}
		// Settings import and recovery-helper init need an activity, and both are skipped for
		// entry 7.
		if (NavCommonFuncModel.getInstance().getActivity() != null
				&& NavRoutePlanModel.getInstance().getEntry() != 7) {
			NavMapAdapter.importSettingToNaviSDK(
					NavCommonFuncModel.getInstance().getActivity());
			// 初始化中途退出的信息(引导进行中、路线规划中)，取出缓存信息
			BNRecoverNaviHelper.getInstance().init();
		}
		// Recovery from an interrupted session is tried only when the entry is not 7, no route has
		// been calculated and the dialog is allowed. In every other case the stored crash and kill
		// times are reset.
		if (NavRoutePlanModel.getInstance().getEntry() != 7
				&& !NaviRecoveryModel.getInstance().hasCalcRoute()
				&& NavMapAdapter.getInstance().isAllowNavRecoveryDialogShow()) {
			// 崩溃，中途退出
			NaviRecoveryManager.getInstance().recoverNavi(NavCommonFuncModel.getInstance().getActivity());
		} else {
			NaviRecoveryManager.getInstance().resetCrashAndKillTime(NavCommonFuncModel.getInstance().getActivity());
		}
		NavMapManager.getInstance().init();
		// 初始化url的SDK
		HttpURLManager.getInstance().initUrlData();
		NavNetworkListener.getInstance().registNetworkTypeChangeEvent();
		{
			try {
				NavDayNightController.getInstance().init();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// 延迟10s更新轨迹的用户信息
		CommonHandlerThread.getInstance().sendMessage(55, 0, 0, null, 10000L);
		
		// Message 55, sent just above, updates the trajectory user info after 10 s. Then the
		// update-check chain starts after twelve hours, cloud config loads after 1 s, and the
		// cleanup runs after 12 s.
		if (mHandler != null) {
			mHandler.postDelayed(checkNewVersionForxijiangRunnable, 43200000);
			mHandler.sendEmptyMessageDelayed(MSG_INIT_CLOUD_CONFIG, 1000);
			// 12秒延迟清理tingphone的file
			mHandler.sendEmptyMessageDelayed(MSG_CLEAN_TINGPHONE_FILE, 12000);
		}
		
		// The monkey flag from settings is copied into NavMapAdapter before deciding whether to
		// run the monkey routine.
		NavMapAdapter.sMonkey = BNSettingManager.isMonkey();
		if (NavMapAdapter.sMonkey) {
			try {
			NavRouteGuideController.getInstance().runMonkey();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		// Uploads stored trajectories on each deferred init, then records a user-op entry.
		TrajectoryUploader trajectoryUploader = new TrajectoryUploader(null);
		trajectoryUploader.uploadAllSavedTrajectories();
		
		UserOPController.getInstance().add("8.2.8" , "3", null, null);
		
		// Clears the restore flag, so the restore statistic is added once per restore.
		if (NavCommonFuncModel.getInstance().mIsOnRestoreInstanceData) {
			NavCommonFuncModel.getInstance().mIsOnRestoreInstanceData = false;
			UserOPController.getInstance().add("1.q");
		}
		
		// 仅测试使用
		if (PerformStatItem.sBatchTestNetworkAndServerTime) {
			// Test-only batch timing: ten seconds later it starts the batch test and, if an
			// activity exists, shows a toast.
			if (mHandler != null) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PerformStatisticsController.getInstance()
								.startBatchTestNetworkAndServer();
						if (NavCommonFuncModel.getInstance().getActivity() != null) {
							Toast.makeText(
									NavCommonFuncModel.getInstance().getActivity(),
									"开始批量测试百度网络和服务端耗时",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, 10000);
			}
		}
	}
	
	private void setRoutePlanStatistcsUrl() {
		// Builds a query fragment in which each field starts with "&". URLEncoder turns spaces
		// into "+", so a phone type of "A B" becomes "&mb=A+B".
		String strUrl = "";
		try {
			strUrl += "&mb="
					+ URLEncoder
							.encode(VDeviceAPI.getPhoneType(), "UTF-8");
			strUrl += "&sv="
					+ URLEncoder.encode(VDeviceAPI.getAppPackageVersion(),
							"UTF-8");
			strUrl += "&pcn="
					+ URLEncoder.encode(VDeviceAPI.getAppPackageName(), "UTF-8");
			strUrl += "&kv="
					+ URLEncoder.encode(VDeviceAPI.getSDKVersion(), "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// If encoding throws, the fields not yet added are skipped, but os, net and channel are
		// still appended.
		strUrl += "&os=android";
		strUrl += "&net=" + com.baidu.vi.VDeviceAPI.getCurrentNetworkType();
		strUrl += "&channel=" + SysOSAPIv2.getInstance().getChannel();
		NavRoutePlanModel.getInstance().routePlanStatistcsUrl = strUrl;
		BNRoutePlaner.getInstance().setRoutePlanStatistcsUrl(strUrl);

		NavLogUtils.e(TAG,
				"setRoutePlanStatistcsUrl() url=" + strUrl);
	}
	
	/**
	 * Only the search net mode comes from preferences; guidance, map and other modes stay 0. The
	 * SysOSAPI paths are reset here as well, so the configuration matches even when step two is
	 * reached through message 100.
	 */
	private EngineCommonConfig getEngineCommonConfig() {
		String rootPath = SysOSAPIv2.getInstance().getSdcardPath();
		int searchMode = BNSettingManager.getPrefSearchMode();
		int guidanceMode = 0;
		int mapEngineMode = 0;
		int otherEngineMode = 0;
		SysOSAPI.getInstance().setAppFolderName(NavMapAdapter.getInstance().getDataFolderName());
		SysOSAPI.getInstance().initSDcardPath(rootPath);
		String mSdcardPath = rootPath;
		EngineCommonConfig engineCommonConfig = new EngineCommonConfig();
		engineCommonConfig.mSearchNetMode = searchMode;
		engineCommonConfig.mGuidanceNetMode = guidanceMode;
		engineCommonConfig.mMapEngineNetMode = mapEngineMode;
		engineCommonConfig.mOtherEngineNetMode = otherEngineMode;
		engineCommonConfig.mStrProductName = "baiduNavi_SDK_FOR_Map";
		engineCommonConfig.mRootPath = mSdcardPath;
		engineCommonConfig.mStrMapPath = NavMapAdapter.getInstance()
				.getDataPath();
		engineCommonConfig.mStrAppFolderName = NavMapAdapter.getInstance()
				.getDataFolderName();
		// 初始化萌萌哒资源目录
		try {
			// If the path lookup throws, the field keeps its default and the configuration is
			// still returned.
			engineCommonConfig.mMengMengDaTTSPath = NavMapAdapter.getInstance().getMengMengDaTTSPath();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return engineCommonConfig;
	}
	
	/**
	 * Tears down the network listener, route planner and modules, then resets all three flags to
	 * false, so the next initBaseEngine passes the state checks in step one and starts from
	 * scratch.
	 */
	public void uninitEngine() {
		LogUtil.e("uninitEngine", null);
		NavNetworkListener.getInstance().unregistNetworkTypeChangeEvent();
		BNRoutePlaner.destory();
		BNaviModuleManager.destory();
		BaiduNaviManager.sIsBaseEngineInitial = false;
		BaiduNaviManager.sIsBaseEngineInitialized = false;
		BaiduNaviManager.sIsEngineInitialFailed = false;
		NavCommonFuncController.getInstance().unregisterNaviEventListener();
	}
	
	// 子线程回调
	private CommonHandlerThread.Callback mChildThreadCallback = new CommonHandlerThread.Callback() {

		@Override
		public String getName() {
			return "Navi-SDK-Init";
		}

		// Subscribes to the four codes this class posts to CommonHandlerThread; no other messages
		// reach execute.
		@Override
		public void careAbouts() {
			careAbout(50);
			careAbout(51);
			careAbout(55);
			careAbout(150);
		}

		@Override
		public void execute(Message msg) {
			switch (msg.what) {
			case 50: {
				Log.d("gzq", "MSG_NAVI_INIT_A 准备初始化导航引擎");
				// With no context in the model, message 50 does nothing, and its listener is never
				// called.
				if (NavCommonFuncModel.getInstance().getContext() != null) {
					// A non-listener or null obj starts initialization with no owner listener.
					if (msg.obj != null
							&& msg.obj instanceof NaviEngineInitListener) {
						initBaseEngineStepOne(NavCommonFuncModel.getInstance()
										.getContext(),
								(NaviEngineInitListener) msg.obj);
					} else {
						initBaseEngineStepOne(NavCommonFuncModel.getInstance()
										.getContext(), null);
					}
				}
				break;
			}
			case 51:
				delayInitModule();
				break;
			case 55:
				NavLogUtils.e(TAG, "initAfterEngineInited()  updateUserInfo, uid="
						+ NavMapAdapter.getInstance().getUid() + ", islogin="
						+ (NavMapAdapter.getInstance().isLogin() ? 1 : 0));
				try {
					JNITrajectoryControl.sInstance.updateUserInfo(NavMapAdapter.getInstance().getBduss(),
							NavMapAdapter.getInstance().getUid(),
							NavMapAdapter.getInstance().isLogin() ? 1 : 0);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			case 150:
				try {
					// Starts trajectory recording from a Bundle. Messages whose obj is not a
					// Bundle are ignored.
					if (msg.obj != null && msg.obj instanceof Bundle) {
						Bundle data = (Bundle) msg.obj;
						// Missing string keys fall back to an empty string, and Bundle getters
						// return 0 or false for missing int and boolean keys.
						String userId = "";
						if (data.containsKey("userId")) {
							userId = data.getString("userId");
						}
						String startPointName = "";
						if (data.containsKey("startPointName")) {
							startPointName = data.getString("startPointName");
						}
						int fromType = data.getInt("fromType");
						boolean selfRegisterLocation = data.getBoolean("selfRegisterLocation");
						boolean notInputStartEndGeo = data.getBoolean("notInputStartEndGeo");
						NavTrajectoryController.getInstance().startRecordInner(userId,
								startPointName, fromType, selfRegisterLocation, notInputStartEndGeo);
						NavLogUtils.e(TAG, "initAfterEngineInited()  MSG_START_RECORD_TRAJECTORY");
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Static teardown that pauses downloads, clears their notification, releases the
	 * user-behaviour stats if they were set up, and finally asks BaiduNaviManager to uninit the
	 * engine.
	 */
	public static void destroy() {
		// 断点续传相关
		BNDownloadUIManager.pauseAllDownload();
		BNDownloadNotifyManager.getInstance().clearNotification();

		if (NavUserBehaviour.isInitialized()) {
			NavUserBehaviour.destory();
		}
		BaiduNaviManager.getInstance().uninitEngineForCruiserService();
	}
}
