package com.baidu.baidumaps.ugc.usercenter.api;

import android.text.TextUtils;

import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.ufosdk.SubmitMessageCallBack;

/**
 * Told by the feedback SDK when the user has sent a feedback message; it logs the submission
 * (with the message length, not its text) for the statistics.
 */
public class FeedbackSubmitCallback implements SubmitMessageCallBack {

    private static final String TAG = "FeedbackSubmitCallback";

    @Override
    public void onSubmitMessage(String message) {
        int length = TextUtils.isEmpty(message) ? 0 : message.length();
        LogUtil2.d(TAG, "feedback submitted, length " + length);
        ControlLogStatistics.getInstance().addArg("len", length);
        ControlLogStatistics.getInstance().addLog("FeedbackPG.submit");
    }
}
