/*
 * Turns an MApi response into an error message for the base service: null means success, and an
 * MApiMsg carries a non-zero error code and its text. Three sources are tried in order: the
 * request's own result parser, a BaseNetBean result, and then a JSON object, either passed in or
 * parsed leniently from the result's string form. Each path can also record the server time
 * through DateUtil and store serverlogid on the request's session. Each return ends the Profiler
 * section that the method opens.
 */
package com.baidu.bainuo.component.service;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResultParser;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.DateUtil;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.Profiler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.StringReader;

/**
 * 解析 MApi 返回结果中的错误信息
 */
public class MApiErrorService extends BaseMApiService {
	private static final String TAG = MApiErrorService.class.getSimpleName();

	public MApiErrorService(Context context, String mApiUrl,BasicParamsCreator paramsCreator,StatisticsService stat) {
		super(context, mApiUrl, paramsCreator, stat);
	}
	
	@Override
	protected String pageIndexKey() {
		return "page_idx";
	}

	@Override
	protected MApiMsg parseErrorMsg(Request request, Object result) {

		long timestamp = 0;
		long error = 0;
		String msg = null;
		long retLong = 0;
		long serverlogid = 0;
		Object retObj = null;

		long t1 = SystemClock.elapsedRealtime();
		if (Profiler.sEnable) {
			Profiler.beginSection("CompMApiService.getErrorMsg "
					+ Profiler.shortName(request));
		}
		// Fetched before any branch so that each of them can write serverLogId. A null session is
		// allowed.
		DefaultMApiService.Session session = getSession(request);
		
		if(request!=null && request instanceof MApiRequest) {
			MApiRequest mApiRequest = (MApiRequest) request;
			MApiResultParser parser=mApiRequest.parser();
			// When the request supplies a parser, its answers decide the outcome and the later
			// paths are never reached, even for a null result.
			if(parser!=null){
				timestamp = parser.getTimestamp(mApiRequest, result);
				// Timestamps of 0 or below leave the server time unchanged.
				if (timestamp > 0) {
					DateUtil.setServerTime(timestamp);
				}
				
				serverlogid = parser.getServerLogId(mApiRequest, result);
				if (session != null) {
					session.serverLogId = serverlogid;
				}
				
				error = parser.getErrorCode(mApiRequest, result);
				msg=parser.getErrorMsg(mApiRequest, result);
				
				long t2 = SystemClock.elapsedRealtime();
				Log.i("CompMApiService", "getErrorMsg url: " + request.url()
						+ " cost: " + (t2 - t1) + "ms");
				
				retLong = error;
				if (retLong == 0) {
					if (Profiler.sEnable) {
						Profiler.endSection("CompMApiService.getErrorMsg "
								+ Profiler.shortName(request));
					}
					return null;
				} else {
					if (Profiler.sEnable) {
						Profiler.endSection("CompMApiService.getErrorMsg "
								+ Profiler.shortName(request));
					}
					return new MApiMsg(retLong, msg);
				}
			}
		}
		
		if (result == null) {
			if (Profiler.sEnable) {
				Profiler.endSection("CompMApiService.getErrorMsg "
						+ Profiler.shortName(request));
			}
			// -2 marks a missing result when no request parser applies.
			return new MApiMsg(-2L, "result is null!");
		}
		if (BaseNetBean.class.isInstance(result)) {
			BaseNetBean baseNetBean = (BaseNetBean) result;

			timestamp = baseNetBean.timestamp;
			if (timestamp > 0) {
				DateUtil.setServerTime(timestamp);
			}

			serverlogid = baseNetBean.serverlogid;
			if (session != null) {
				session.serverLogId = serverlogid;
			}

			error = baseNetBean.errno;
			// msg is preferred, and errmsg is used only when msg is null or empty.
			msg = TextUtils.isEmpty(baseNetBean.msg) ? baseNetBean.errmsg
					: baseNetBean.msg;

			long t2 = SystemClock.elapsedRealtime();
			Log.i(TAG,"BaseNetBean Parse: " + result.getClass().getSimpleName() + " cost: " + (t2-t1) + "ms");
 
			retLong = error;
			if (retLong == 0) {
				if (Profiler.sEnable) {
					Profiler.endSection("CompMApiService.getErrorMsg "
							+ Profiler.shortName(request));
				}
				return null;
			} else {
				if (Profiler.sEnable) {
					Profiler.endSection("CompMApiService.getErrorMsg "
							+ Profiler.shortName(request));
				}
				return new MApiMsg(retLong, msg);
			}
		} else if(result instanceof JsonObject){
			retObj = result;
		} else {
			JsonElement element = null;
			// parse is static, so this instance is not needed for the call. The lenient parser may
			// stop after the top-level timestamp, serverlogid, errno and errmsg, leaving any later
			// body unparsed. A parse failure is logged and leaves retObj null, which ends in a
			// null (success) return.
			LenientJsonParser parser = new LenientJsonParser();
			try {
				String content = result.toString();
				element = parser.parse(new StringReader(content));
			} catch (Exception e) {
				Log.w(TAG, "Parse result to json failed", e);
			}
			retObj = element;
		}

		if (retObj != null && (retObj instanceof JsonObject)) {
			try {
				JsonObject obj = (JsonObject) retObj;

				if (obj.has("timestamp")) {
					// Unlike the other paths, any timestamp that is present is applied, including
					// 0 or negative values. A non-numeric value throws, which leads to the -1
					// message below.
					timestamp = obj.get("timestamp").getAsLong();
					DateUtil.setServerTime(timestamp);
				}

				if (obj.has("serverlogid")) {
					serverlogid = obj.get("serverlogid").getAsLong();
					if (session != null) {
						session.serverLogId = serverlogid;
					}
				}

				if (obj.has("errno")) {
					error = obj.get("errno").getAsLong();
				}

				if (obj.has("msg")) {
					msg = obj.get("msg").getAsString();
				}
				// Same preference as the bean path: errmsg is used only when msg is absent or
				// empty.
				if (TextUtils.isEmpty(msg) && obj.has("errmsg")) {
					msg = obj.get("errmsg").getAsString();
				}

                // A zero errno falls back to result.error, so {"errno":0,"result":{"error":5}}
                // gives code 5. A "result" that is not an object throws, is logged, and the code
                // stays 0.
                if(error == 0){
                    try {
                        JsonObject resultObj = obj.getAsJsonObject("result");
                        if(resultObj != null && resultObj.has("error"))
                            error = resultObj.get("error").getAsLong();
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }

				long t2 = SystemClock.elapsedRealtime();
				
				// Skips building the log line when Log.LEVEL is Integer.MAX_VALUE.
				if (Log.LEVEL < Integer.MAX_VALUE) {
					Log.i(TAG, "getErrorMsg cost: " + (t2 - t1) + "ms, url:"
							+ request.url());
				}

				retLong = error;
				if (retLong == 0) {
					if (Profiler.sEnable) {
						Profiler.endSection("CompMApiService.getErrorMsg "
								+ Profiler.shortName(request));
					}
					return null;
				} else {
					if (Profiler.sEnable) {
						Profiler.endSection("CompMApiService.getErrorMsg "
								+ Profiler.shortName(request));
					}
					return new MApiMsg(retLong, msg);
				}
			} catch (Exception e) {
				Log.w(TAG, "Parse api message(errno & msg) failed", e);
				if (Profiler.sEnable) {
					Profiler.endSection("CompMApiService.getErrorMsg "
							+ Profiler.shortName(request));
				}
				// -1 with the exception text marks a response whose fields could not be read as
				// the expected types.
				return new MApiMsg(-1L, e.toString());
			}
		}

		if (Profiler.sEnable) {
			Profiler.endSection("CompMApiService.getErrorMsg "
					+ Profiler.shortName(request));
		}
		// Reached when the result is neither a bean nor a JSON object after parsing, such as a
		// JSON array or text that failed to parse. These cases count as success.
		return null;
	}
}
