/*
 * Returns response bodies as plain Strings. No params creator is passed, error parsing always
 * reports success, and the bytes are decoded with the platform default charset.
 */
package com.baidu.bainuo.component.service;

import android.content.Context;

import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.statisticsservice.StatisticsService;

/**
 * Raw的字符串服务类
 */
public final class RawStringService extends BaseMApiService {
	
	public RawStringService(Context context, String mApiUrl, StatisticsService stat) {
		super(context, mApiUrl, null, stat);
	}

	@Override
	protected final MApiMsg parseErrorMsg(Request request, Object result) {
		return null;
	}

	@Override
	protected final Object parseBytes(byte[] resp, Class cls) throws Exception {
		return new String(resp);
	}
	
}
