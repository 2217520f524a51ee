/*
 * Offers to download new offline navigation data and deletes the old navigation data folder.
 * shouldPrompt returns false when the no-tip or already-shown preference is set, and otherwise
 * requires the Wi-Fi setting to be on and BaiduMap/nav/grid_map/ to exist under the current
 * storage root, keeping that folder in navDataDir. show displays the dialog from buildDialog and,
 * when StorageState.getStorageState() returns 0, marks the tip shown and deletes the folder in the
 * background without waiting for the user's answer. Accepting opens the navigation download
 * activity; declining or cancelling calls onDecline.
 */
package com.baidu.baidumaps.common.app.startup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.provider.Settings;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.util.StorageState;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.map.config.Preferences;

import java.io.File;

/**
 * 提示下载新数据升级为离线导航，并删除旧的导航数据目录
 *
 */
public class OfflineNavUpgradeTip extends StartupTip{
	private static final String TAG = "OfflineNavUpgradeTip";
	private boolean isWifiOpen = false;
	private boolean noTip = false;

	/**
	 * Same key string as in NavNewVerDataTip.
	 */
	private static final String NO_TIP_KEY = "isSetNoTip";
	/**
	 * Set by markUpgradeTipShown; once true, shouldPrompt returns false.
	 */
	private static final String UPGRADE_TIP_KEY = "offlineNavUpgradeTip";
	/**
	 * Filled by findNavDataDir during shouldPrompt; deleteNavDataDirAsync does nothing while it is
	 * null.
	 */
	private File navDataDir = null;
	private Activity activity = null;
	private Preferences preferences = null;


	private BMAlertDialog dialog = null;

	public OfflineNavUpgradeTip(Activity activity) {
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
				LogUtil.e(TAG, "on cancel button clicked");
				onDecline();
			}
		};

		BMAlertDialog.Builder builder = new BMAlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("下载全新数据，升级为离线导航！\n系统将自动删除旧数据");
		builder.setPositiveButton("立即更新", okButtonListener);
		builder.setNegativeButton("稍后再说", cancelButtonListener);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				onDecline();
			}
		});
		dialog = builder.create();
	}
	
	@Override
	protected void show() {
		super.show();
		if (context != null && !((Activity) context).isFinishing()) {
			dialog.show();
			// For any other state the tip is shown but neither marked nor the folder deleted, so
			// it can appear again on a later start.
			if (StorageState.getStorageState() == 0) {
				markUpgradeTipShown();
				deleteNavDataDirAsync();
			}
		}
	}
	

	private void deleteNavDataDirAsync() {
		if (navDataDir != null && navDataDir.exists()) {
			// Deletion runs on a single background executor; an exception is logged and goes no
			// further.
			BMExecutorsManager.BACKGROUND_SINGLE_EXECUTOR_SERVICE.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        deleteRecursively(navDataDir);
                        LogUtil.e(TAG, "delete nav data dir succ, " + navDataDir.getAbsolutePath());
                    } catch (Exception e) {
						LogUtil.e(TAG,e.toString());
                    }
                }
            });
		}
	}
	
	/**
	 * Deletes children before their directory because File.delete removes only empty directories;
	 * a null listFiles result is skipped.
	 */
	private void deleteRecursively(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles != null) {
				for (File child : childFiles) {
					deleteRecursively(child);
				}
			}
			file.delete();
		}
	}

	@Override
	boolean isRequired() {
		return false;
	}

	@Override
	boolean shouldPrompt() {

		noTip = preferences.getBoolean(NO_TIP_KEY, false);
		boolean isTiped = preferences.getBoolean(UPGRADE_TIP_KEY, false);
		
		// The preferences are checked first, so Wi-Fi and the folder are not probed once the tip
		// is suppressed.
		if (noTip || isTiped) {
			LogUtil.e(TAG, "isEnabled: isSetNoTip=" + noTip + ", isTiped=" + isTiped);
			return false;
		}

		checkWifiState();
		boolean dirExists = findNavDataDir();
		if (!isWifiOpen || !dirExists) {
			LogUtil.e(TAG, "isEnabled: isWifiOpen=" + isWifiOpen + ", dirExists=" + dirExists);
		}
		
		return isWifiOpen && dirExists;
	}


	@Override
	void buildDialog() {
		createDialog();
	}

	private boolean findNavDataDir() {
		File sdDir = new File(StorageSettings.getInstance()
				.getCurrentStorage().getRootPath());

		if (sdDir != null) {
			// Example: a storage root of /sdcard gives /sdcard/BaiduMap/nav/grid_map/.
			String navDataPath = sdDir.getAbsolutePath() + "/BaiduMap/nav/grid_map/";
			// Assigned even when the folder is missing; deleteNavDataDirAsync checks existence
			// again before deleting.
			navDataDir = new File(navDataPath);
			if (navDataDir.exists()) {
				return true;
			}

		}

		return false;
	}

	public void checkWifiState() {
		String wifi_on = "wifi_on";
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
	
	private void markUpgradeTipShown() {
		boolean isTiped = preferences.getBoolean(UPGRADE_TIP_KEY, false);
		if (!isTiped) {
			preferences.putBoolean(UPGRADE_TIP_KEY, true);
		}
	}

}
