/*
 * Base for the navigation UI controller module. It receives GPS status, guide info, guide
 * sub-status and route plan callbacks through the four interfaces it implements. It declares the
 * screen operations a concrete controller must supply: locating, compass position, indoor bar,
 * voice, pause and resume, and exiting navigation.
 */
package com.baidu.wnplatform.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.baidu.walknavi.WModule;
import com.baidu.walknavi.ui.subui.ISubUiListener;
import com.baidu.wnplatform.location.IGpsStatusListener;
import com.baidu.wnplatform.routeguider.IGuideInfoListener;
import com.baidu.wnplatform.routeguider.IGuideSubStatusListener;
import com.baidu.wnplatform.routeplan.IWRoutePlanListener;

public abstract class BaseUiController extends WModule implements
		IGpsStatusListener, IGuideInfoListener, IGuideSubStatusListener,
		IWRoutePlanListener {

	/**
	 * Always reports ready, so this module never holds up the others being brought up.
	 */
	@Override
	public boolean ready() {
		return true;
	}

	/**
	 * Empty by default; subclasses holding views or handlers override it to release them.
	 */
	@Override
	public void release() {

	}

	public abstract Handler getHandler();

	public abstract void setLocateIcon(int resId);

	public abstract void autoLocCar(int autoLocCar);

	public abstract void cancelLocCar();

	public abstract float getCurSpeed();

	public abstract int getCompassX();

	public abstract int getCompassY();

	/**
	 * 获取填充view的容器view
	 */
	public abstract View getContainerView();

	public abstract void showUiLog(String message);
	
	public abstract void autoHideControlPanelView();

	public abstract void enableVoice(boolean enable);

	public abstract void onBackPressed();

	public abstract void pause();

	public abstract void resume();

	public abstract void stop();

	public abstract void exitNavi();

	public abstract boolean checkNull();

	public abstract void showIndoorBar(Bundle data);

	public abstract void setSubUiListener(ISubUiListener listener);
	
	public abstract void hideIndoorBar();
	
	public abstract int getTopUIHeight();
	
	public abstract int getGuideMaxWordCnt();
	
	public abstract boolean isIndoorBarShow();
	
	public abstract void initFirstRGInfo();
	
	public abstract void setOverviewView(boolean isOverview);
}
