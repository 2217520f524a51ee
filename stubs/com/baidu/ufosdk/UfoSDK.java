// Stand-in for the outside user-feedback SDK. No feedback server is there: the settings are kept,
// and the feedback intent opens a page that says feedback cannot be sent.
package com.baidu.ufosdk;

import android.content.Context;
import android.content.Intent;

import com.baidu.ufosdk.ui.FeedbackInputActivity;

import java.util.HashMap;

public class UfoSDK {
    static Context appContext;
    static SubmitMessageCallBack submitCallBack;
    static boolean robotAnswer;
    static boolean inputContactSwitch;
    static boolean contactWayEnable;
    static String userName;
    static String cuid;
    static String customLocation;

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static void openRobotAnswer() {
        robotAnswer = true;
    }

    public static void openInputContactSwitch() {
        inputContactSwitch = true;
    }

    public static void setSubmitMessageCallBack(SubmitMessageCallBack callBack) {
        submitCallBack = callBack;
    }

    public static void setContactWayEnable(boolean enable) {
        contactWayEnable = enable;
    }

    public static void setCurrentUserName(String name) {
        userName = name;
    }

    public static void setBaiduCuid(String baiduCuid) {
        cuid = baiduCuid;
    }

    public static void setCustomLocation(String location) {
        customLocation = location;
    }

    public static Intent getFeedbackInputIntent(Context context) {
        return new Intent(context, FeedbackInputActivity.class);
    }

    public static Intent getFeedbackInputIntent(Context context, HashMap<String, String> extras, int source) {
        Intent intent = getFeedbackInputIntent(context);
        if (extras != null) {
            intent.putExtra(FeedbackInputActivity.EXTRA_CUSTOM_PARAMS, extras);
        }
        intent.putExtra(FeedbackInputActivity.EXTRA_SOURCE, source);
        return intent;
    }
}
