/*
 * Turns off a WebView night-mode setting by invoking, through reflection, a method that exists
 * only on some WebSettings implementations.
 */
package com.baidu.baidumaps.common.util;

import android.util.Log;
import android.webkit.WebSettings;

import java.lang.reflect.Method;

public class WebViewNightModeHelper {
    /**
     * 关闭Meizu夜间模式
     */
    public static void disableNightMode( WebSettings webSettings ){
        try {
            // getDeclaredMethod throws instead of returning null when the method is absent, so on
            // other devices the catch block logs and nothing changes.
            Method getWebViewNightModeMethod = webSettings.getClass().getDeclaredMethod( "setUseWebViewNightMode", boolean.class );
            if( getWebViewNightModeMethod != null ){
                getWebViewNightModeMethod.invoke( webSettings, false);
            }
        }catch( Exception e ){
            Log.i("MeizuSystemNight", e.getMessage() );
        }
    }
}
