/*
 * Runs navigation commands on the main thread. Callers post a message through sendMessage2 or
 * sendMessageDelayed to one Handler bound to the main Looper, and handleMessage dispatches on
 * what. Code 0 moves a running navigation's destination to the endLat/endLon in the Bundle, 1
 * quits navigation, 2 sets the voice mode from an "onoff" flag, and 3 posts an ExitAppEvent on the
 * event bus. Quitting always ends by scheduling code 3, so the exit event follows the quit.
 */
package com.baidu.mecp.openapi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.baidu.baidumaps.common.event.ExitAppEvent;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.mecp.core.maplayer.MapLayerHelper;
import com.baidu.mecp.util.Logger;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.preset.mecp.AppContextHolder;

public class NavEventHandler {

	/**
	 * Bound to the main Looper, so commands sent from any thread call the navigation manager and
	 * show Toasts on the UI thread.
	 */
	private Handler handler = new NavMessageHandler(Looper.getMainLooper());

	private class NavMessageHandler extends Handler {

		public NavMessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Logger.log("NavEventHandler -> MyHandler handMessage() what:" + msg.what);
			switch (msg.what) {
			// Cases 0 and 2 cast msg.obj to Bundle, so callers must pass a Bundle or null; any
			// other object throws ClassCastException here.
			case 0:
				Bundle bundle = (Bundle) msg.obj;
				resetEndNode(bundle);
				break;
			case 1:
				quitNavigation();
				break;
			case 2:
				Bundle bundle2 = (Bundle) msg.obj;
				setVoiceMode(bundle2);
				break;
			case 3:
				postNavEvent();
				break;
			case 4:
				Bundle obj = (Bundle) msg.obj;
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Class initialization creates the single instance once, on the first getInstance call.
	 */
	private static final class InstanceHolder {
		public static final NavEventHandler instance = new NavEventHandler();
	}

	public static NavEventHandler getInstance() {
		return InstanceHolder.instance;
	}

	private NavEventHandler() {

	}

	private void resetEndNode(Bundle bundle) {
		// Both coordinates are required; a missing key only shows the invalid-coordinates Toast.
		if (bundle == null || !bundle.containsKey("endLat")
				|| !bundle.containsKey("endLon")) {
			Toast.makeText(AppContextHolder.getInstance().getContext(), "坐标无效，请重试", Toast.LENGTH_SHORT).show();
		} else {
			// The end node is reset only while navigation is running; otherwise the "navigation
			// not started" Toast is shown.
			if (!BaiduNaviManager.getInstance().isNaviBegin()) {
				Toast.makeText(AppContextHolder.getInstance().getContext(), "导航没有启动", Toast.LENGTH_SHORT).show();
			} else {
				double endX = bundle.getDouble("endLon");
				double endY = bundle.getDouble("endLat");
				// GeoPoint takes latitude first, hence (endY, endX); the point then goes through
				// convertToMc before the RouteNode is built.
				GeoPoint geoEnd = new GeoPoint(endY, endX);
				Point end = MapLayerHelper.convertToMc(geoEnd);

				RouteNode endNode = NavMapAdapter.getInstance().getRouteNode(
						NavMapAdapter.getInstance().getGeoPoint(end, false), "", null);
				endNode.mFromType = 1;
				// When "prefer" is present, the route preference is set before the end node is
				// reset, so the reset happens with that preference already in place; both branches
				// reset the node.
				if (bundle.containsKey("prefer")) {
					int interestPoint = bundle.getInt("prefer");
					BNRoutePlaner.getInstance().setCalcPrference(interestPoint);
					BaiduNaviManager.getInstance().resetEndNodeInNavi(endNode);
				} else {
					BaiduNaviManager.getInstance().resetEndNodeInNavi(endNode);
				}
			}
		}
	}

	private void setVoiceMode(Bundle bundle) {
		if (bundle != null && bundle.containsKey("onoff")) {
			// Only an explicit false selects mode 2 and true selects 0; a Bundle without "onoff"
			// changes nothing.
			boolean onOff = bundle.getBoolean("onoff", true);
			if (!onOff) {
				BaiduNaviManager.getInstance().setVoiceModeInNavi(2);
			} else {
				BaiduNaviManager.getInstance().setVoiceModeInNavi(0);
			}
		}
	}

	private void quitNavigation() {
		// A running navigation is force-quit and the exit event is scheduled 1000 ms later;
		// otherwise the exit event still goes through the queue, with no delay.
		if (BaiduNaviManager.getInstance().isNaviBegin()) {
			BaiduNaviManager.getInstance().forceQuitWithoutDialog();
			sendMessageDelayed(3, null, 1000);
		} else {
			sendMessageDelayed(3, null, 0);
		}
	}

	private void postNavEvent() {
		BMEventBus.getInstance().post(new ExitAppEvent());
	}

	public void sendMessage2(int what, Object obj) {
		Logger.log("NavEventHandler -> sendMessage()");
		// obtainMessage takes a Message from the pool already targeted at this handler.
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	public void sendMessageDelayed(int what, Object obj, long delayMillis) {
		Logger.log("NavEventHandler -> sendMessage()");
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessageDelayed(msg, delayMillis);
	}
}
