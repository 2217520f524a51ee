package com.baidu.bainuo.component.debug;

/**
 * Global switch read by AppEnvironment.getAppPackage. The field is not volatile, so a write on one
 * thread may be seen late on another.
 */
public final class EnvSwitch {
  // when set, the app package is reported as "com.nuomi"
	public static boolean enabled = false;
}
