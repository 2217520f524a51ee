/*
 * Called on each accepted external fix once more than three consecutive indoor fixes arrive.
 */
package com.baidu.wnplatform.location;

public interface IndoorLocationStatusListener {
	/**
	 * 室内定位就绪
	 */
	public void onIndoorOk();
}
