/*
 * Supplies a route-result card entry. When tapped, it logs a click, opens the route book page with
 * an empty bundle and clears the entry's red-point marker. Its active state lives in the
 * RouteBookPrefs singleton's entry red-point flag, which every instance shares.
 */
package com.baidu.baidumaps.route.result;

import android.os.Bundle;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baiduwalknavi.routebook.page.RouteBookPage;
import com.baidu.baiduwalknavi.routebook.config.RouteBookPrefs;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContextHolder;

public class RouteBookItem extends RouteCardItem
{
	public String title;
	public String description;
	public int iconRes;
	public View.OnClickListener clickListener;
	
	public RouteBookItem()
	{
		title = "骑行路书";
		description = "自由定制你的骑行路线";
		iconRes = R.drawable.icon_route_book;
		// Built once per item; getClickListener returns this same listener each time.
		clickListener = new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				openRouteBook();
			}
		};
		
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public int getIconRes() {
		return iconRes;
	}

	@Override
	public View.OnClickListener getClickListener() {
		return clickListener;
	}
	
	private void openRouteBook()
	{
		ControlLogStatistics.getInstance().addLog("RouteSearchPG.routeBookClick");
		Bundle bundle = new Bundle();		
		TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(), RouteBookPage.class.getName(), bundle);
		
		// After the page opens, isActive reports false until the preference is set again.
		setActive(false);
	}
	
	@Override
	public boolean isActive() {
		return RouteBookPrefs.getInstance().isEntryRedPoint();
	}

	@Override
	public void setActive(boolean flag) {
		RouteBookPrefs.getInstance().setEntryRedPoint(flag);		
	}
}
