/*
 * Shows the user one tip about why locating failed. It registers for sticky LocationDiagnostic
 * events when its state is created and unregisters when it is destroyed. Each event goes through
 * onEvent to handleLocationResult, which picks a toast or the location-service dialog by
 * diagnosticType. tipShown keeps this helper from showing a second tip.
 */
package com.baidu.baidumaps.common.locationtip;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.util.BMEventBus;

/**
 * 监听定位事件 针对不同定位失败原因提示用户
 */
public class LocationTipHelper implements Stateful,BMEventBus.OnEvent {

	/**
	 * Kept per instance, so a new helper can tip again; set only when a case actually shows
	 * something.
	 */
	private boolean tipShown=false;
	private Context context;

	public LocationTipHelper(SimpleMapLayout mapLayout) {
		context = mapLayout.getContext();
	}

	@Override
	public void onStateCreate() {
		BMEventBus.getInstance().registSticky(this, LocationDiagnostic.class);
	}

	@Override
	public void onStateDestroy() {
		BMEventBus.getInstance().unregist(this);
	}

	@Override
	public void onEvent(Object event) {
		if (event instanceof LocationDiagnostic) {
			handleLocationResult((LocationDiagnostic) event);
		}
	}

	private void handleLocationResult(LocationDiagnostic locationDiagnostic) {
		// Removed first, before any early return, so the stored sticky diagnostic is cleared even
		// when no tip is shown.
		BMEventBus.getInstance().removeStickyEvent(LocationDiagnostic.class);
		if (locationDiagnostic == null)
			return;
		if (context == null) {
			return;
		}
		if(tipShown)return;//避免重复提醒用户
		// Types 3 and 6 share the WLAN toast. A type not listed, such as 4, shows nothing and
		// leaves tipShown false, so a later diagnostic can still show a tip.
		switch (locationDiagnostic.diagnosticType) {
		case 3:
		case 6:
			MToast.show(context, "打开WLAN，获取精准定位服务");
			ControlLogStatistics.getInstance().addLog("andr_wifi_on_toast");
			tipShown=true;
			break;
		case 5:
			showLocationDialog(context);
			tipShown=true;
			break;
		case 7:
			MToast.show(context,"定位失败，请关闭飞行模式");
			ControlLogStatistics.getInstance().addLog("andr_airplane_mode_toast");
			tipShown=true;
			break;
		case 9:
			ControlLogStatistics.getInstance().addLog("andr_locate_fail_unknow_toast");
			MToast.show(context,"定位异常，暂无法获取异常原因");
			tipShown=true;
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is shown before its window is customized. Its width comes from the header image's
	 * pixel width, and its content comes from layout_tip_nolocation.
	 */
	private void showLocationDialog(final Context mContext) {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.setCancelable(true);
		dialog.show();
		//定位服务不可用 弹框
		ControlLogStatistics.getInstance().addLog("andr_location_alert_show");
		Window window = dialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();  // 获取对话框当前的参数值
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.alert_location_fail_head);
		p.width = bitmap.getWidth();  // 宽度设置为头图的宽度
		window.setAttributes(p);
		window.setContentView(R.layout.layout_tip_nolocation);
		window.setBackgroundDrawableResource(R.color.transparent);
		TextView tipText=((TextView) window.findViewById(R.id.tv_location_fail_tiptext));
		tipText.setText("开启位置服务，获取精准定位");
		final TextView no_tip_btn = (TextView) window.findViewById(R.id.tv_notip_btn);
		final TextView open_btn = (TextView) window.findViewById(R.id.tv_open_btn);
		//不提醒，暂将定位服务不可用弹窗关闭。
		no_tip_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				//定位服务不可用 弹框点击取消
				ControlLogStatistics.getInstance().addLog("andr_location_alert_cancel");
			}
		});
		//打开设置，进入设置页
		open_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//定位服务不可用 弹框点击设置
				ControlLogStatistics.getInstance().addLog("andr_location_alert_confirm");
				dialog.cancel();
				// Uses the context the dialog was built with to open the system location source
				// settings.
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				mContext.startActivity(intent);
			}
		});
	}

}
