/*
 * Holds app-wide environment values in static fields: the Application, the chosen DcpsEnvironment
 * and host id, plus device, screen, network and app data. init must run first, because it stores
 * the Application that most other methods read, sets Log.LEVEL from the application flags and
 * fills the caches for app name, version, screen size and device id. Most getters compute a value
 * once and keep it in a static field. Setters let the host override the user agent, client name,
 * fallback id, city and HTTPS flag.
 */
package com.baidu.bainuo.component.environment;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.bainuo.component.debug.EnvSwitch;
import com.baidu.tuan.core.util.Log;

import java.util.UUID;

/**
 * app environment
 */
public final class AppEnvironment {
	// globals
	private static DcpsEnvironment environment;
    private static boolean debugMode;

	private static Application application;
	private static String deviceId;
	private static int screenWidth;
	private static int screenHeight;
	private static String cityId;
	private static ConnectivityManager connectivityManager;
	private static String hostId;
    private static String fallbackId;
    private static String sdkVersion;
    /**
     * volatile so a change made on one thread is seen by other threads calling isUseHttps.
     */
    private static volatile boolean useHttps;
    private static String customUserAgent;
    private static String deviceModel;
    private static String appVersion;
    private static String appName;
    private static String clientName;

    public static boolean isLogEnabled() {
        // True only once Log.LEVEL is below Integer.MAX_VALUE, as init sets it for an application
        // whose flag bit below is set.
        return Log.LEVEL < Integer.MAX_VALUE;
    }

    public static void init(Application app, DcpsEnvironment env, String hostId) {
        application = app;
        environment = env;
        AppEnvironment.hostId = hostId;

        // 检查应用是否是debug模式
        if ((application.getApplicationInfo().flags & 2) != 0) {
            Log.LEVEL = 2;
        } else {
            Log.LEVEL = Integer.MAX_VALUE;
        }

        // Called only to fill their caches; the returned values are dropped.
        getAppName();
        getAppVersion();
        initScreenSize();
        getDeviceId();
    }

    public static String getHostId() {
        return hostId;
    }

    public static void setUseHttps(boolean useHttps) {
        AppEnvironment.useHttps = useHttps;
    }

    public static boolean isUseHttps() {
        return AppEnvironment.useHttps;
    }

    public static void setCustomUserAgent(String userAgent) {
        customUserAgent = userAgent;
    }

	 public static void setDebugMode(boolean debugMode) {
	        AppEnvironment.debugMode = debugMode;
	    }

	    public static boolean isDebugMode() {
	        return debugMode;
	    }

	public static String getHost() {
		// Needs init to have set the environment; the value comes from DcpsEnvironment.getBaseUrl,
		// not from a stored host.
		return environment.getBaseUrl();
	}

	public static DcpsEnvironment getEnvironment() {
        return environment;
    }

	public static String getUserAgent() {
        // Example: with no custom agent and appName "Foo" this returns "dcps:Foo"; a null appName
        // gives "dcps:null".
        return TextUtils.isEmpty(customUserAgent) ? "dcps:" + appName : customUserAgent;
    }

	public static void setClientName(String clientName) {
	        AppEnvironment.clientName = clientName;
	}

	public static String getDeviceModel() {
	    if (deviceModel == null) {
	        // Cached after the first call; manufacturer "X" and model "Y" give "X Y".
	        deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
	    }
	    return deviceModel;
	}

	public static String getSdkVersion() {
	    if (sdkVersion == null) {
	        // For SDK_INT 19 this yields "SDK19".
	        sdkVersion = "SDK" + android.os.Build.VERSION.SDK_INT;
	    }
	    return sdkVersion;
	}

	public static String getClientName() {
	    if (clientName == null) {
	        // The default applies only while no name has been set; a non-null value from
	        // setClientName takes precedence.
	        clientName = "BDNuomiAppAndroid";
	    }
	    return clientName;
	}

	public static String getAppName() {
	        if (appName == null) {
	            try {
	                // Returns "" without caching, so a call after init can still resolve the
	                // label; if the package lookup fails, appName stays null and null is returned.
	                if (application == null) {
	                    return "";
	                }
	                PackageManager packageManager = application.getPackageManager();
	                appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(
	                        application.getPackageName(), 0));
	            } catch (PackageManager.NameNotFoundException e) {
	                e.printStackTrace();
	            }
	        }
	        return appName;
	    }

	public static String getAppVersion() {
        if (appVersion == null) {
            try {
                // There is no null check on application here, so this needs init first; a failed
                // lookup leaves appVersion null and the next call tries again.
                PackageManager packageManager = application.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(),
                        PackageManager.GET_CONFIGURATIONS);
                appVersion = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appVersion;
    }

	@SuppressLint("NewApi")
	private static void initScreenSize() {
		// Skips the lookup once both sizes are known; Display.getSize exists from API 13, and
		// older versions use getWidth and getHeight.
		if (screenWidth == 0 || screenHeight == 0) {
			WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			if (Build.VERSION.SDK_INT >= 13) {
				Point size = new Point();
				display.getSize(size);
				screenWidth = size.x;
				screenHeight = size.y;
			} else {
				screenWidth = display.getWidth();
				screenHeight = display.getHeight();
			}
		}
	}

	public static int getScreenWidth() {
		// A zero value, even one the display itself reported, triggers a fresh lookup on every
		// call.
		if (screenWidth == 0) {
			initScreenSize();
		}
		return screenWidth;
	}

	public static int getScreenHeight() {
		if (screenHeight == 0) {
			initScreenSize();
		}
		return screenHeight;
	}

	public static String getDeviceId() {
		try {
			if (deviceId == null) {
				if (application == null) {
					return "";
				}

				TelephonyManager tm = (TelephonyManager)application.getSystemService(Context.TELEPHONY_SERVICE);

				// Concatenating with "" turns a null result into the text "null", so the hashCode
				// calls below never see null.
				String tmDevice = "" + tm.getDeviceId();
				String tmSerial = "" + tm.getSimSerialNumber();
				String androidId = "" + Settings.Secure.getString(
						application.getContentResolver(), Settings.Secure.ANDROID_ID);
				// The UUID's high half is the Android id's hash; the low half shifts the device
				// id's hash into the upper 32 bits and ORs in the SIM serial's hash.
				UUID deviceUuid = new UUID((long)androidId.hashCode(), (long)tmDevice.hashCode() << 32 | tmSerial.hashCode());
				deviceId = deviceUuid.toString();

			}
		} catch (Exception e) {
			// Any exception stores the fallback id in deviceId, so later calls return it without
			// trying again.
			deviceId = getFallbackId();
		}
		return deviceId;
	}

    public static String getFallbackId() {
        // Starts as "" unless setFallbackId supplied a value; a null set later is replaced by ""
        // here.
        if (fallbackId == null) {
            fallbackId = "";
        }
        return fallbackId;
    }

	public static String getCityId() {
		return cityId;
	}

	public static void setFallbackId(String fallbackId) {
		AppEnvironment.fallbackId = fallbackId;
	}

	public static void setCityId(String cityId) {
		AppEnvironment.cityId = cityId;
	}

	public static String getNetworkType() {
		try {
			if (application == null) {
				return "non";
			}

			// The manager is looked up once and cached; if that fails it stays null, the call
			// below throws and the outer catch returns "non".
			if (connectivityManager == null) {
				try {
					connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
				} catch (Exception e) {
					Log.w("env", "connectivity manager init fail", e);
				}
			}

			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isAvailable()) {
				return "non";
			}

			// Mobile subtypes map to "2G", "3G" or "4G", and Wi-Fi gives "wifi"; unknown subtypes,
			// other network types and any exception give "non".
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				switch (networkInfo.getSubtype()) {

				case TelephonyManager.NETWORK_TYPE_GPRS: // 2G network
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return "2G";

				case TelephonyManager.NETWORK_TYPE_LTE: // 4G
					return "4G";

				case TelephonyManager.NETWORK_TYPE_UMTS: // 3G
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					return "3G";

				default:
					return "non";
				}
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			}

			return "non";

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "non";
	}

	public static Context getContext() {
		// Same value as getApplicationContext, which is null until init runs.
		return getApplicationContext();
	}

	public static Context getApplicationContext() {
		return application;
	}

	public static int getResourceId(String name, String type) {
		// -1 means no application is set yet; a name that is not found makes getIdentifier return
		// 0, so callers can see either value for a missing resource.
		int resId = -1;

		if (application != null) {
			String packageName = application.getPackageName();
			resId = application.getResources().getIdentifier(name, type, packageName);
		}

		return resId;
	}

	public static String getAppPackage() {
        // With no application, and also when EnvSwitch.enabled is set, "com.nuomi" is reported;
        // otherwise the real package name is returned.
        if (application == null) {
            return "com.nuomi";
        }

        String pkg = null;
        if (EnvSwitch.enabled && application != null) {
            pkg = "com.nuomi";
        } else {
            pkg = application.getPackageName();
        }

        return pkg;
	}
}
