/*
 * Configures the inherited input page for posting an answer or a comment reply for a POI and sends
 * the text to the server. The target is read from a JSON string in the "param" argument before the
 * superclass onCreate runs. commentType then chooses the title, the hint and the statistics log
 * key. send shows a progress dialog around UserApi.sendAnswer2 and hands a successful response to
 * processResult.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.ugc.usercenter.api.UserApi;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionAnswerPage extends UserInputPage {
    
    String poiUid;
    String question;
    String commentId;
    int commentType;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Fields keep their defaults when the argument is missing, empty or not valid JSON,
            // since the catch blocks swallow the error; optInt leaves commentType at 0 when the
            // key is absent.
            String param = args.getString("param", "");
            if (!TextUtils.isEmpty(param)) {
                try {
                    JSONObject json = new JSONObject(param);
                    poiUid = json.optString("poi_uid", "");
                    String rawQuestion = json.optString("question", "");
                    // A question that is not valid URL encoding, such as a lone percent sign,
                    // makes decode throw IllegalArgumentException, so the raw text is kept.
                    try {
                        question = URLDecoder.decode(rawQuestion, "UTF-8");
                    } catch (IllegalArgumentException e) {
                        question = rawQuestion;
                    }
                    commentId = json.optString("commentid", "");
                    commentType = json.optInt("comment_type");
                    this.mCallback = json.optString("callback");
                } catch (JSONException e) {
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setData() {
        // Limits of 200 and at least 1, with the question shown as the description; type 2 selects
        // answer strings and any other type comment strings.
        mLimitNum = 200;
        mLimitMinNum = 1;
        this.mDescription = question;
        if (commentType == 2) {
            mTitleId = R.string.user_sys_answer;
            mHintId = R.string.user_sys_answer_hint;
        } else {
            mTitleId = R.string.user_sys_comment;
            mHintId = R.string.user_sys_comment_hint;
        }
        // 150 dp converted to pixels for the current screen.
        mHeight = DisplayUtil.dipToPxDefault(150);
    }

    @Override
    protected void send(String str) {
        // The dialog is dismissed in both callbacks; failures show the no-network toast whatever
        // the status code.
        MProgressDialog.show(getActivity(), null);
        UserApi.sendAnswer2(
                poiUid, commentId, commentType, str,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] responseHeaders,
                            String responseBody, Throwable e) {
                        MToast.show(getActivity(), R.string.no_network_txt);
                        MProgressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] responseHeaders,
                            String responseBody) {
                        MProgressDialog.dismiss();
                        processResult(responseBody);
                    }
                });
    }

    @Override
    protected boolean checkParam() {
        // Both the POI uid and the comment id must be present before sending.
        if (TextUtils.isEmpty(poiUid) || TextUtils.isEmpty(commentId)) {
            MToast.show(getActivity(), "参数错误");
            return false;
        }
        return true;
    }

    @Override
    protected void onRightBtnClick() {
        if (commentType == 3) {
            ControlLogStatistics.getInstance().addLog("USCommentReplyPG.publish");
        } else {
            ControlLogStatistics.getInstance().addLog("USAddAnswerPG.publish");
        }
    }

}
