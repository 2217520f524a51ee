/*
 * Question form for a point of interest, built on UserInputPage. onCreate reads a JSON string from
 * the "param" argument into the POI uid, POI name and callback before delegating to
 * super.onCreate. setData fixes the input limits, title, hint and a description built from the POI
 * name. checkParam blocks sending without a uid, and send posts the text through UserApi while a
 * progress dialog is shown.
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

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserQuestionPage extends UserInputPage {

	String mPoiUid;
	String mPoiName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if(bundle != null) {
			// A missing or empty param, or malformed JSON, leaves the fields unset, and checkParam
			// then refuses to send.
			String param = bundle.getString("param", "");
			if(!TextUtils.isEmpty(param)) {
				try {
					JSONObject params = new JSONObject(param);
					mPoiUid = params.optString("poi_uid", "");
					// A missing name falls back to "附近" for use in the description.
					mPoiName = params.optString("poi_name", "附近");
					mCallback = params.optString("callback");
				}catch(JSONException e) {
				}
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setData() {
		// Text length bounds of at most 50 and at least 5; the height is 150 dp converted to
		// pixels.
		mLimitNum = 50;
		mLimitMinNum = 5;
		mDescription = "我想提问关于" + mPoiName + "的问题";
		mTitleId = R.string.user_sys_question;
		mHintId = R.string.user_sys_question_hint;
		mHeight = DisplayUtil.dipToPxDefault(150);
	}

	@Override
	protected void send(String content) {
		 MProgressDialog.show(getActivity(), null);
		 UserApi.sendQuestion2(mPoiUid, content,
		         new TextHttpResponseHandler() {

		             @Override
		             public void onFailure(int statusCode, Header[] headers, String responseString,
		                                   Throwable throwable) {
		                 // Every failure is reported as a network problem; the dialog is dismissed
		                 // on both paths.
		                 MToast.show(getActivity(), R.string.no_network_txt);
		                 MProgressDialog.dismiss();
		             }

		             @Override
		             public void onSuccess(int statusCode, Header[] headers, String responseString) {
		                 MProgressDialog.dismiss();
		                 processResult(responseString);
		             }
		         });
	}
	@Override
	protected boolean checkParam() {
		if(TextUtils.isEmpty(mPoiUid)) {
			MToast.show(getActivity(), "参数错误");
			return false;
		}
		return true;
	}
	@Override
	protected void onRightBtnClick() {
		// Only a statistics event is logged here.
		ControlLogStatistics.getInstance().addLog("USAskQuestionPG.publish");
	}
}
