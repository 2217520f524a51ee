/*
 * Takes a POI search result, uses the first POI's uid to start a place-detail view intent, and
 * reports the outcome to the set business: code 0 when the activity starts, and 16 when building
 * or starting it throws. A null or empty result opens nothing and reports nothing. handleResult
 * returns true in every case.
 */
package com.baidu.mecp.business.impl.common.observer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.entity.pb.PoiResult;
import com.baidu.preset.mecp.AppContextHolder;

import java.util.List;

/**
 * 搜索observer
 */
public class PoiDetailObserver extends BaseSearchObserver<PoiResult> {

	@Override
	boolean handleResult(PoiResult poiResult) {
		if (poiResult != null) {
			List<PoiResult.Contents> pois = poiResult.getContentsList();
			if (pois != null && pois.size() > 0) {
				PoiResult.Contents poi = pois.get(0);
				String uid = poi.getUid();
				openPoiDetail(uid);
			}
		}
		return true;

	}

	private void openPoiDetail(String uid) {
		try {
			StringBuilder url = new StringBuilder("baidumap://map/place/detail?");
			// The uid is appended as it is, without URL encoding.
			url = url.append("uid").append("=").append(uid);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
			// NEW_TASK is required to start an activity from a non-Activity context. CLEAR_TASK,
			// which works only together with NEW_TASK, clears the target task before the activity
			// starts.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			AppContextHolder holder = AppContextHolder.getInstance();
			Context context = holder.getContext();
			context.startActivity(intent);
		} catch (Exception e) {
			business.actionReturn(16, "请求失败");
			return;
		}
		business.actionReturn(0, "请求成功");

	}

}
