/*
 * Shows a notification for a map-layer push message and, on a tap request, turns on the requested
 * layers and opens the map page. parseMessage fills a LayerPushMessage; showMessage posts a
 * notification whose entry intent carries toBundle's fields, the layer list under "lyr" among
 * them. handleRequest reads that list back, applies each known layer, then redirects to
 * MapFramePage through PageHandler, logging click before and arrival after.
 */
package com.baidu.baidumaps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.event.flag.LayerEvent;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.push2.LayerPushMessage;
import com.baidu.baidumaps.push2.PushMessage;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.BMEventBus;

/**
 * 打开图层类型的消息处理
 * 
 */
public class LayerPushHandler extends BasePushHandler {
	
	/**
	 * 0.3 * 1000 gives 300 ms, the delay for the LayerEvent posted when "its" is requested.
	 */
	private final static int STICKY_DELAY_MS = (int) (0.3 * 1000);

	/**
	 * 构造函数
	 * 
	 */
	public LayerPushHandler(Context context) {
		super(context);
	}

	@Override
	public void showMessage(PushMessage rawMessage) {
		if (rawMessage == null || !(rawMessage instanceof LayerPushMessage)) {
			return;
		}

		LayerPushMessage message = (LayerPushMessage) rawMessage;

		// With no alert text there is nothing to use as title or ticker, so no notification is
		// posted.
		if (TextUtils.isEmpty(message.alert)) {
			return;
		}

		NotificationManager nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
				.setSmallIcon(R.drawable.meizu_notification_icon)
				.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon))
				.setTicker(message.alert)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(message.alert)
				.setContentText(message.content);
		Notification notification = builder.build();

		Intent intent = buildIntent(message);
		if (intent == null) {
			return;
		}
		// The request code equals the fixed notification id, which UrlPushHandler also uses, so a
		// newer notification from either replaces the current one; FLAG_UPDATE_CURRENT refreshes
		// extras of a still-live PendingIntent with an equal intent.
		PendingIntent pintent = PendingIntent
				.getActivity(mContext, R.layout.undefined_push_notification, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pintent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 设置声音提示
		if (!TextUtils.isEmpty(message.sound)) {
			// Only "default" enables the system sound; other non-empty values add none.
			if ("default".equals(message.sound)) {
				notification.defaults = Notification.DEFAULT_SOUND;
			}
		}

		int notificationId = getNotificationId();
		nm.notify(notificationId, notification);
	}

	@Override
	public void handleRequest(Bundle data, OpenApiController controller) {
		StatisticsManager.getInstance().addLog("layermsgclick");
		logClick(data);

		// With no bundle or no "lyr" key there is no layer to apply, so loadUrl("") runs and
		// arrival is still logged before returning.
		if (data == null || !data.containsKey("lyr")) {
			controller.loadUrl("");
			logArrive(data);
			return;
		}
		String layer = data.getString("lyr");
		try {
			// The value is comma-separated: "its,sat" posts the LayerEvent after 300 ms and also
			// switches to satellite, while unknown tokens such as "abc" are skipped and the map
			// page still opens.
			String[] arrLayers = layer.split(",");
			for (String realLayer : arrLayers) {
				if ("its".equals(realLayer)) {
					BMEventBus.getInstance().postStickyDelay(new LayerEvent(true, true), STICKY_DELAY_MS);
				} else if ("sat".equals(realLayer)) {
					// The mode is recorded in MapViewConfig and applied to the current map view.
					MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode.SATELLITE);
					MapViewFactory.getInstance().getMapView().setSatellite(true);
				}
			}
			PageHandler pageRedirector = new PageHandler(controller,
					EntryUtils.EntryMode.NORMAL_MODE);
			pageRedirector.openPageFromBaidu(MapFramePage.class);
		} catch (Exception e) {
			controller.loadUrl("");
		}
		logArrive(data);
	}

	@Override
	public PushMessage parseMessage(String content, PushMessage.PushChannel channel) {
		LayerPushMessage message = new LayerPushMessage();
		message.parse(content, channel);
		return message;

	}

	@Override
	protected Intent buildIntent(PushMessage rawMessage) {
		Intent intent = EntryUtils.getEntryIntent();
		Bundle data = toBundle(rawMessage);
		intent.putExtras(data);
		return intent;
	}

	@Override
	public Bundle toBundle(PushMessage rawMessage) {
		// Requires a LayerPushMessage with a non-null channel, or the cast or toString() throws.
		LayerPushMessage message = (LayerPushMessage) rawMessage;
		Bundle dataBundle = new Bundle();

		// 消息类型
		dataBundle.putString("push_type", getClassName());

		// 消息来源
		dataBundle.putString("push_channel",
				rawMessage.channel.toString());

		// 消息接到的时间戳
		long timestamp = System.currentTimeMillis();
		dataBundle.putLong("timestamp", timestamp);

		// 图层
		dataBundle.putString("lyr", message.layer);

		// 图层是否开启
		dataBundle.putInt("on", message.enabled);

		// 服务端传回的 msg_info
		dataBundle.putString("mi", message.msgInfo);

		// 消息id
		dataBundle.putString("mid", message.messageId);

		return dataBundle;
	}

	@Override
	protected int getNotificationId() {
		return R.layout.undefined_push_notification;// 客户端写死
	}

	@Override
	protected String getUsageTag() {
		return "lyr_notification_used";
	}

}
