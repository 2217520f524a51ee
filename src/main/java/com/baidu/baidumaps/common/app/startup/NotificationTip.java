/*
 * Prompts the user to turn on push messages and the system notification permission. shouldPrompt
 * returns false once the popup has been recorded as shown; otherwise it checks the permission,
 * stores it in notificationsEnabled and prompts if push receiving is off or notifications are
 * blocked. buildDialog picks its message from that field and records the popup as shown, and show
 * displays it except on Meizu builds. Accepting turns push receiving on and, when notifications
 * are blocked, opens the app's system details page.
 */
package com.baidu.baidumaps.common.app.startup;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.msgcenter.MsgCenterManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 提醒用户开启消息推送及通知权限
 */
public class NotificationTip extends StartupTip {

	BMAlertDialog dialog;
	BMAlertDialog.Builder dialogBuilder;
	/**
	 * Stays true until shouldPrompt runs, so a dialog built before that shows the short message.
	 */
	private boolean notificationsEnabled = true;
 
    public NotificationTip(Context context) {
		super(context);
	}


	@Override
	protected void show() {
		super.show();
		if(!GlobalConfig.getInstance().isMeizuVersion()){
			dialog.show();
		}
	}

	@Override
	boolean isRequired() {
		return false;
	}

	/**
	 * 弹窗弹出条件：尚未弹过，且未开启推送或没有打开消息通知
	 */
	@Override
	boolean shouldPrompt() {

		if (GlobalConfig.getInstance().getPushOpenPop()) {
			return false;
		} else {

			notificationsEnabled = areNotificationsEnabled(context);

			if (!GlobalConfig.getInstance().isReceivePush() || !notificationsEnabled) {
				// The CUID is reported with 0 only on the path that leads to prompting.
				MsgCenterManager.getInstance().reportCuid(SysOSAPIv2.getInstance().getCuid(), 0);
				return true;
			} else {
				return false;
			}

		}
	}



	/**
	 * 弹窗
	 */
	@Override
	void buildDialog() {
		final String  name = context.getPackageName();
		dialogBuilder = new BMAlertDialog.Builder(context);
		dialogBuilder.setTitle("设置");
        if(!notificationsEnabled){
			dialogBuilder.setMessage("每日出行信息早知道，地图推送告诉你。点击我的->下方设置->消息通知->允许通知");
		}else {
			dialogBuilder.setMessage("每日出行信息早知道，地图推送告诉你。");
		}

		dialogBuilder.setPositiveButton("点击拥有",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                    	ControlLogStatistics.getInstance().addLog(
                        "notification_remind_window_setting");
                    	onAccept();
						if (!GlobalConfig.getInstance().isReceivePush()){
							GlobalConfig.getInstance().setIsReceivePush(true);
						}
						if (!notificationsEnabled) {
							// A package Uri opens the system details page for this app, where
							// notifications can be allowed; if starting it throws, the error is
							// printed and ignored.
							Uri uri = Uri.fromParts("package", name, null);
							Intent it = new Intent( "android.settings.APPLICATION_DETAILS_SETTINGS", uri);
							try {
								context.startActivity(it);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
                    }
                });
		dialogBuilder.setNegativeButton("再说吧",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                    	ControlLogStatistics.getInstance().addLog(
                        "notification_remind_window_refuse");
                    	onDecline();
                    }
                });
		dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onDecline();
			}
		});
		dialog = dialogBuilder.create();
		// Recorded at build time, so shouldPrompt stays false afterwards even when show skips the
		// dialog on Meizu builds.
		GlobalConfig.getInstance().setPushOpenPop();
	}


	private static final String CHECK_OP_METHOD = "checkOpNoThrow";
	private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

	/**
	 * Looks up AppOpsManager.checkOpNoThrow and the OP_POST_NOTIFICATION constant by reflection
	 * and returns true only if the mode for this uid and package is MODE_ALLOWED. Below KITKAT, or
	 * when any reflective step throws, it returns true, leaving the prompt to depend on the push
	 * setting alone.
	 */
	public static boolean areNotificationsEnabled(Context context) {
		boolean result = true;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			AppOpsManager mAppOps = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
			ApplicationInfo appInfo = context.getApplicationInfo();
			String pkg = context.getApplicationContext().getPackageName();
			int uid = appInfo.uid;
			try {
				Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
				Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_METHOD, new Class[] { Integer.TYPE, Integer.TYPE, String.class });
				Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
				// The field is static, so the object passed to get is ignored.
				int value = (Integer) opPostNotificationValue.get(Integer.class);
				int re = (Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg);
				result = (re == AppOpsManager.MODE_ALLOWED);
		   		return result;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return result;
	}

}
