/*
 * Offers to open the offline navigation download page. shouldPrompt allows the tip only when the
 * system Wi-Fi setting is on and the no-tip preference is unset; buildDialog creates the dialog
 * and show displays it if the activity is not finishing. Accepting launches the navigation
 * download activity and then calls onAccept, while the negative button and cancelling both call
 * onDecline.
 */
package com.baidu.baidumaps.common.app.startup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.provider.Settings;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.map.config.Preferences;

/**
 * 提示离线导航资源包有更新，询问是否立即查看
 *
 */
public class NavNewVerDataTip extends StartupTip{
	private static final String TAG = "NavNewVerDataTip";
	private boolean isWifiOpen = false;
	private boolean noTip = false;

	/**
	 * The same key string is used by OfflineNavUpgradeTip.
	 */
	private static final String NO_TIP_KEY = "isSetNoTip";
	private Activity activity = null;
	private Preferences preferences = null;


	private BMAlertDialog dialog = null;

	public NavNewVerDataTip(Activity activity) {
		super(activity);
		this.activity = activity;
		preferences = Preferences.build(activity);
	}

	private void createDialog(){
		
		OnClickListener okButtonListener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				LogUtil.e(TAG,"on ok button clicked");
				BaiduNaviManager.getInstance().launchDownloadActivity(activity, null);
				onAccept();
			}
		};

		OnClickListener cancelButtonListener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				onDecline();
			}
		};

		BMAlertDialog.Builder builder = new BMAlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("检测到有离线导航资源包更新，是否立即查看？");
		builder.setPositiveButton("立即查看", okButtonListener);
		builder.setNegativeButton("以后再说", cancelButtonListener);
		// Dismissing the dialog without a button counts as declining, the same as the negative
		// button.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				onDecline();
			}
		});
		dialog = builder.create();
	}
	
	@Override
	public void show() {
		super.show();
		// dialog is created only in buildDialog, which must have run first; the cast requires
		// context to be an Activity.
		if (context != null && !((Activity) context).isFinishing()) {
			dialog.show();
		}
	}
	
	@Override
	boolean isRequired() {
		return false;
	}

	@Override
	public boolean shouldPrompt() {
		
		// isWifiOpen and noTip are refreshed on every call, so each check reflects the current
		// settings.
		checkWifiState();
		noTip = preferences.getBoolean(NO_TIP_KEY, false);
		LogUtil.e(TAG,"setNoTip=" + noTip +", isWifiOpen=" + isWifiOpen);
		return !noTip && isWifiOpen;

	}


	@Override
	void buildDialog() {
		createDialog();
	}




	public void checkWifiState() {
		String wifi_on = "wifi_on";
		// A missing setting reads as the default 0 (off); any non-zero value counts as on.
		int getWiFi = Settings.Secure.getInt(BaiduMapApplication.getInstance()
				.getContentResolver(), wifi_on, 0);
		isWifiOpen = (getWiFi != 0);
	}

	/**
	 * 选择了以后不再显示
	 *
	 */
	public void onNoTipChecked(boolean isChecked) {
		// Sets the flag to true whatever isChecked is; nothing in this class clears it again.
		boolean isSetNoTip = preferences.getBoolean(NO_TIP_KEY, false);
		if (!isSetNoTip) {
			preferences.putBoolean(NO_TIP_KEY, true);
		}
	}

}
