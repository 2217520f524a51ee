/*
 * Turns a navigation-launch Bundle into start and end points and passes them, with names and a
 * route preference, to a NavLauncherRedirector in map mode. Coordinates are read as lon/lat pairs
 * and converted with convertToMc unless "isMc" is true, in which case they are used as given.
 * Without a start pair, the current point and the name "我的位置" are used.
 */
package com.baidu.mecp.openapi.parse;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.ParserBase;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mecp.core.maplayer.MapLayerHelper;
import com.baidu.mecp.openapi.redirect.NavLauncherRedirector;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;

public class NavLauncherParser extends ParserBase {

	public NavLauncherParser(OpenApiController mController) {
		super(mController);
	}

	public void parser(Bundle bundle) {
		launchNav(bundle);
	}

	public void launchNav(Bundle bundle) {
		// The end pair is mandatory; without it loadUrl receives "参数错误" and no navigation is
		// started.
		if (bundle != null && bundle.containsKey("endLat")
				&& bundle.containsKey("endLon")) {
			double startX;
			double startY;
			Point start;
			String startName;
			if (bundle.containsKey("startLat") && bundle.containsKey("startLon")) {
				startX = bundle.getDouble("startLon");
				startY = bundle.getDouble("startLat");
				// The same "isMc" flag governs both start and end, so both points are either
				// converted or both used raw.
				if (bundle.containsKey("isMc") && bundle.getBoolean("isMc")) {
					start = new Point(startX, startY);
				} else {
					// GeoPoint takes latitude first, hence (startY, startX).
					GeoPoint geoStart = new GeoPoint(startY, startX);
					start = MapLayerHelper.convertToMc(geoStart);
				}
				startName = bundle.getString("startName");
			} else {
				start = EntryUtils.getCurrentPoint();
				startName = "我的位置";
			}

			double endX = bundle.getDouble("endLon");
			double endY = bundle.getDouble("endLat");
			String endName;
			Point end;
			// Bundle.getString gives null when "endName" (or "startName" above) is absent, and
			// that null is passed on as the name.
			endName = bundle.getString("endName");
			if (bundle.containsKey("isMc") && bundle.getBoolean("isMc")) {
				end = new Point(endX, endY);
			} else {
				end = MapLayerHelper.convertToMc(new GeoPoint(endY, endX));
			}

			int pre;
			// A missing "prefer" defaults to 1.
			if (bundle.containsKey("prefer")) {
				pre = bundle.getInt("prefer");
			} else {
				pre = 1;
			}
			NavLauncherRedirector redirector = new NavLauncherRedirector(mController, EntryUtils.EntryMode.MAP_MODE);
			redirector.redirector(start, end, startName, endName, pre);
		} else {
			mController.loadUrl("参数错误");
		}
	}
}
