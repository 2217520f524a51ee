/*
 * Supplies a route-result card entry. When tapped, it logs a click, opens a web shell page on a
 * fixed insurance link and clears the entry's red-point marker. The item keeps no active state of
 * its own: isActive and setActive read and write the entry red-point flag of the
 * BikeInsuranceSwitch singleton, so every instance sees the same value.
 */
package com.baidu.baidumaps.route.result;

import android.os.Bundle;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baiduwalknavi.insurance.BikeInsuranceSwitch;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.AppContextHolder;

public class BikeInsuranceItem extends RouteCardItem {

	public String title;
	public String description;
	public int iconRes;
	public View.OnClickListener clickListener;
	
	public BikeInsuranceItem()
	{
		title = "骑行保险";
		description = "保障你的出行安全";
		iconRes = R.drawable.icon_bike_insur;
		// The listener is built once per item and getClickListener returns this same object, so
		// each tap goes through openInsurancePage.
		clickListener = new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				openInsurancePage();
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
	
	private static final String INSURANCE_URL = "http://insurance.example/webapp/info.html?pid=ZHONGAN&pname=%e4%bc%97%e5%ae%89%e9%aa%91%e8%a1%8c%e4%bf%9d";

	private void openInsurancePage()
	{
		ControlLogStatistics.getInstance().addLog("RouteSearchPG.bikeInsurClick");
		Bundle bundle = new Bundle();
		bundle.putString("webview_url", INSURANCE_URL);
		TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(), WebShellPage.class.getName(), bundle);
		
		// Clearing the flag after navigation makes isActive return false until something sets the
		// switch again.
		setActive(false);
	}
	
	@Override
	public boolean isActive() {
		return BikeInsuranceSwitch.getInstance().isEntryRedPoint();
	}

	@Override
	public void setActive(boolean flag) {
		BikeInsuranceSwitch.getInstance().setEntryRedPoint(flag);
	}

}
