/*
 * Asks the navigator to award points after a walk or bike navigation and reports the outcome to
 * the most recently given PromoteRequestCallback. Each request stops walk recording and builds a
 * Bundle with cuid, bduss, opntype ("1001" walk, "1002" bike) and the activity key from
 * OperateActivityManager's model. It uploads that Bundle with the integral manager's address. The
 * answer arrives later as an OperationIntegralEvent on the default EventBus and is parsed on the
 * main thread into a PromoteResponse. The singleton registers itself with that bus when first
 * created.
 */
package com.baidu.baiduwalknavi.operate;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.track.navi.promote.PromoteRequestCallback;
import com.baidu.baidumaps.track.navi.promote.PromoteResponse;
import com.baidu.baiduwalknavi.operate.BikeOperateInfo;
import com.baidu.baiduwalknavi.operate.OperateModel;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.operation.OperationIntegralEvent;
import com.baidu.platform.comapi.operation.OperationIntegralManager;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.walknavi.WNavigator;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 类描述 : 积分活动管理类
 *
 */
public class WalkScoreManager {
	/**
	 * Only one callback is held; a second request replaces it, so an earlier request's answer goes
	 * to the newer callback.
	 */
	private PromoteRequestCallback callback;
	
	private static WalkScoreManager instance;
	
	public static synchronized WalkScoreManager getInstance(){
		if(instance==null){
			instance=new WalkScoreManager();
		}
		return instance;
	}
	
	private WalkScoreManager(){
		// Events reach this class only after getInstance has been called at least once.
		EventBus.getDefault().register(this);
	}
	
	
	/**
	 * 请求派发积分
	 */
	public int requestWalkScore(int distance,PromoteRequestCallback callBack) {
		LogUtil2.e("devtag", "getWalkScore:");
		WNavigator.getInstance().stopWalkRecord();
		int taskid = 0;
		this.callback = callBack;
		String bduss = AccountManager2.getInstance().getBduss();
		Bundle systemInfo = SysOSAPIv2.getInstance().getPhoneInfoBundle();
		Bundle args = new Bundle();
		args.putString("cuid", systemInfo.getString("cuid"));
		args.putString("bduss", bduss);
		args.putString("opntype", "1001");

		OperateModel walkActivityModel = OperateActivityManager.getInstance()
				.getWalkActivityModel();
		if (walkActivityModel!= null) {
			args.putString("opnkey", walkActivityModel.getActivityKey());
		}
		// prepare runs before getAddress so the address is read after preparation.
		OperationIntegralManager.getInstance().prepare();
		int addr = OperationIntegralManager.getInstance().getAddress();
		if (addr != 0) {
			taskid = WNavigator.getInstance().uploadOperationntegral(addr,
					distance, bduss, args);
		}
		return taskid;
	}
	
	/**
	 * 请求派发积分-- 单车
	 */
	public int requestBikeScore(int distance,PromoteRequestCallback callBack) {
		WNavigator.getInstance().stopWalkRecord();
		int taskid = 0;
		this.callback = callBack;
		String bduss = AccountManager2.getInstance().getBduss();
		Bundle systemInfo = SysOSAPIv2.getInstance().getPhoneInfoBundle();
		Bundle args = new Bundle();
		args.putString("cuid", systemInfo.getString("cuid"));
		args.putString("bduss", bduss);
		args.putString("opntype", "1002");

		BikeOperateInfo operateModel = OperateActivityManager.getInstance().getBikeOperateModel();
		if (operateModel!= null) {
			args.putString("opnkey", operateModel.getActivityKey());
		}
		OperationIntegralManager.getInstance().prepare();
		int addr = OperationIntegralManager.getInstance().getAddress();
		if (addr != 0) {
			taskid = WNavigator.getInstance().uploadOperationntegral(addr,
					distance, bduss, args);
		}
		return taskid;
	}
	
	public void onEventMainThread(OperationIntegralEvent event) {
		LogUtil2.e("devtag", "onScore:" + event.type + "data:" + event.data);
		// Only WALK_NAVI events are passed on; any other type is logged and dropped.
		if (event.type == OperationIntegralEvent.NaviType.WALK_NAVI) {
			String shopInfo = event.data;
			handleScoreResponse(shopInfo);
		}
	}

	private void handleScoreResponse(String data) {
		// Empty or null data counts as failure and the callback gets null.
		if (TextUtils.isEmpty(data)) {
			if (callback != null) {
				callback.onFailure(null);
			}
		} else {
			try {
				PromoteResponse responseModel = new PromoteResponse();
				JSONObject jsonObject = new JSONObject(data);
				// errno and data.reqid are required; if either is missing, the parse throws and
				// onFailure(null) is called. For example
				// {"errno":0,"errmsg":"ok","data":{"reqid":5}} yields content "ok" and reqId 5. A
				// non-zero errno stores errmsg as the error message, and onSuccess is still
				// called.
				int errno = jsonObject.getInt("errno");
				responseModel.setErrorNo(errno);
				JSONObject subObj = jsonObject.getJSONObject("data");
				responseModel.setReqId(subObj.getInt("reqid"));
				if (errno == 0) {
					responseModel.setContent(jsonObject.getString("errmsg"));
				} else {
					responseModel.setErrorMsg(jsonObject.getString("errmsg"));
				}
				if (callback != null) {
					callback.onSuccess(responseModel);
				}
			} catch (Exception e) {
				if (callback != null) {
					callback.onFailure(null);
				}
			}
		}
	}
}
