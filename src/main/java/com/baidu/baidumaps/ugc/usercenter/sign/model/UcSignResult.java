/*
 * Parses a sign-in response string into error fields and, when err_no is 0, a SignInfo with the
 * streak and points data. parse is the only way to get an instance, because the constructor is
 * private.
 */
package com.baidu.baidumaps.ugc.usercenter.sign.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到接口返回结果
 */
public class UcSignResult {

	public int errNo = -1;

	public String errMsg = "";

	public SignInfo signInfo = null;
	
	public long uid = -1;

	private UcSignResult() {
	}

	/**
	 * 解析json string
	 */
	public static UcSignResult parse(String resultStr) {

		// A result is always returned; for an empty string every field keeps its default, with
		// errNo -1 and signInfo null.
		UcSignResult ucSignResult = new UcSignResult();
		if (!TextUtils.isEmpty(resultStr)) {
			try {
				JSONObject jsObj = new JSONObject(resultStr);
				// getInt, getString and getLong throw when a key is missing, and the catch below
				// keeps whatever was set before that; err_no read but uid missing, for example,
				// leaves uid at -1.
				ucSignResult.errNo = jsObj.getInt("err_no");
				ucSignResult.errMsg = jsObj.getString("err_msg");
				ucSignResult.uid = jsObj.getLong("uid");

				if (ucSignResult.errNo == 0) {
					// signInfo is assigned before result is read, so a missing result object
					// leaves a non-null SignInfo holding its defaults; keys missing from result
					// become 0 through optInt, not the -1 defaults.
					ucSignResult.signInfo = ucSignResult.new SignInfo();

					JSONObject resultObj = jsObj.getJSONObject("result");
					ucSignResult.signInfo.isSign = resultObj.optBoolean("is_sign", true);
					ucSignResult.signInfo.signDays = resultObj.optInt("sign_days");
					ucSignResult.signInfo.integralToday = resultObj.optInt("integral_today");
					ucSignResult.signInfo.integralNext = resultObj.optInt("integral_next");
					ucSignResult.signInfo.nextPeriod = resultObj.optBoolean("next_period", false);
					ucSignResult.signInfo.userId = resultObj.optInt("uid");
					ucSignResult.signInfo.integralTotal = resultObj.optInt("integral_total");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return ucSignResult;
	}

	/**
	 * 用户信息
	 */
	public class SignInfo {
		/**
		 * 是否签到 true是
		 */
		public boolean isSign = true;
		/**
		 * 连续签到天数
		 */
		public int signDays = -1;
		/**
		 * 今天获得的积分
		 */
		public int integralToday = -1;
		/**
		 * 下一次获得的积分
		 */
		public int integralNext = -1;
		/**
		 * 是否开启新的签到周期 true是
		 */
		public boolean nextPeriod = false;
		/**
		 * 用户id
		 */
		public long userId = -1;

		/**
		 * 额外的描述信息
		 */
		public String extra = "";
		
		/**
		 * 用户总积分
		 */
		public int integralTotal;
	}
}
