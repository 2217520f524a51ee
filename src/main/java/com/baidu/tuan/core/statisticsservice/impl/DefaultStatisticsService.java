/*
 * Collects statistics records into a cache and uploads cached files in the background, and also
 * keeps a small list of tag entries in a cookie store. Records go through statHandler, which runs
 * on the Daemon looper, pushes them into the StatisticsCacheHelper and queues commands on
 * commandQueue. The worker thread takes those commands, reads one cache file, posts it as a
 * gzip-compressed form and deletes the file once the server reports success; files over 1 MiB are
 * discarded unsent. The closed flag is shared by all sides: once it is set, new records and
 * flushes are dropped, and a final close command wakes the blocked worker so it can leave its
 * loop. Tag cookie updates are handed to ctagHandler, so reading, merging and rewriting the cookie
 * happen on the looper rather than on the caller's thread.
 */
package com.baidu.tuan.core.statisticsservice.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.RequestInterceptor;
import com.baidu.tuan.core.dataservice.http.FormInputStream;
import com.baidu.tuan.core.dataservice.http.HttpRequest;
import com.baidu.tuan.core.dataservice.http.HttpResponse;
import com.baidu.tuan.core.dataservice.http.HttpService;
import com.baidu.tuan.core.dataservice.http.impl.BasicHttpRequest;
import com.baidu.tuan.core.dataservice.http.impl.DefaultHttpService;
import com.baidu.tuan.core.dataservice.http.journal.Progress;
import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.statisticsservice.MalformedType;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.statisticsservice.bean.StatData;
import com.baidu.tuan.core.util.BNCookieManager;
import com.baidu.tuan.core.util.Daemon;
import com.baidu.tuan.core.util.DateUtil;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.SignTool;
import com.baidu.tuan.core.util.TrafficStatsManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认的统计数据发送实现
 */
public class DefaultStatisticsService implements StatisticsService {

	private static final String LOG_TAG = "statistics";

	/**
	 * Command codes shared by statHandler messages and commandQueue entries; the worker treats
	 * CMD_UPLOAD as conditional on cache files existing, while CMD_FLUSH and CMD_CLOSE always go
	 * on to read the cache.
	 */
	private static final int CMD_UPLOAD = 1;
	private static final int CMD_FLUSH = 2;
	private static final int CMD_CLOSE = 3;

	private String uploadUrl;
	private BasicParamsCreator paramsCreator;
	private HttpService httpService;
	private StatisticsCacheHelper cacheHelper;
	/**
	 * Upper bound on records held in memory; with the default of 60, a record arriving while 60
	 * are held is discarded instead of cached.
	 */
	private final int maxCacheCount;
	/**
	 * Delay in milliseconds between the first record cached into an empty memory cache and the
	 * timed flush it schedules.
	 */
	private int flushInterval;
	/**
	 * Hand-off from statHandler, flush() and the constructor to the worker thread, which blocks in
	 * take() until a command arrives.
	 */
	private final MaxBlockingItem commandQueue = new MaxBlockingItem();
	/**
	 * Written by close() and read by callers, both handlers and the worker loop; nothing resets
	 * it, so once true it stays true.
	 */
	private boolean closed;

	public DefaultStatisticsService(Context context,
			String uploadUrl, BasicParamsCreator paramsCreator) {
        // Defaults are 30 records per cache set, at most 60 records in memory and a 30-second
        // flush delay.
        this(context,uploadUrl,paramsCreator,30,60,30*1000);
	}

    /**
     * 上传地址（同 a）
     */
    protected String getLogUrl() {
        return a();
    }

    protected String a() {
        return uploadUrl;
    }

    /**
     * Factory hook used by the constructor to build the cache helper for the given set size, so a
     * subclass can return its own helper.
     */
    protected StatisticsCacheHelper a(Context context,int suiteSize){
        return new StatisticsCacheHelper(context,suiteSize);
    }

	/**
	 * 创建StatisticsService.
	 * 
	 * @param context
	 *            Context
	 * @param uploadUrl
	 *            收集数据的服务端地址
	 * @param paramsCreator   通用参数
	 * @param suiteSize   单个缓存数据集的大小
	 * @param maxCacheCount   最大内存缓存数量
	 * @param flushInterval   刷新间隔（毫秒）
	 */
	public DefaultStatisticsService(Context context, String uploadUrl,
			BasicParamsCreator paramsCreator, int suiteSize, int maxCacheCount, int flushInterval) {
		this.uploadUrl = uploadUrl;
		this.paramsCreator = paramsCreator;
		this.maxCacheCount = maxCacheCount;
        this.flushInterval = flushInterval;

		// The helper must exist before the worker starts, because the first command the worker
		// takes reads cacheHelper.
		cacheHelper = a(context,suiteSize);
		httpService = new MyHttpService(context, null);
		workerThread.start();
		// Queues an initial upload so files cached before this instance existed get sent; the
		// worker skips it when no files exist.
		commandQueue.put(CMD_UPLOAD);
	}



	@Override
	public void localFlushSync() {
		// Writes memory-cached records to file on the calling thread, bypassing both the handler
		// and the worker.
		cacheHelper.flushToFile();
	}

	/**
	 * 工作线程，定时上传数据，或收到上传指令时上传
	 */
	final Thread workerThread = new Thread("Statistics") {
		public void run() {
			// The loop condition is only rechecked after take() returns, so close() relies on the
			// CMD_CLOSE command to wake a blocked worker.
			while ( !closed ) {
				BufferedReader reader = null;
				try {
					int cmd = commandQueue.take();

					// A result of -1 is skipped without touching the cache or the network.
					if ( cmd == -1 ) {
						continue;
					}
					// 只有定时上传指令才判断缓存文件是否为空
					int cacheCount = cacheHelper.fileCount();
					if ( cmd == CMD_UPLOAD && cacheCount == 0 ) {
						continue;
					}
					// For CMD_FLUSH and CMD_CLOSE this call happens even with no cache files; a
					// null result ends the pass.
					File cacheFile = cacheHelper.read();
					if ( cacheFile == null ) {
						continue;
					}

					InputStream ins = new FileInputStream(cacheFile);
					// Files reporting more than 1048576 bytes available are deleted unsent instead
					// of posted, so they are not retried on every pass.
					if ( ins.available() > 1048576 ) {
						ins.close();
						cacheHelper.delete(cacheFile);
						Log.i(LOG_TAG, "delete statistics cache file beacause it's too large");
						continue;
					}

					reader = new BufferedReader(new InputStreamReader(ins));
					StringBuilder buf = new StringBuilder();
					// Lines are joined without separators, so line breaks in the file do not reach
					// the logdata value.
					for ( String line = reader.readLine(); line != null; line = reader.readLine() )
						buf.append(line);

					List<NameValuePair> parameters = null;
					// Common parameters are optional; when the creator is absent or returns null,
					// only logdata is sent and no signing happens.
					if ( paramsCreator != null ) {
						parameters = paramsCreator.create();
					}
					if ( parameters == null ) {
						parameters = new ArrayList<>();
					} else {
						// sign is called on the common parameters alone, before logdata is
						// appended in the next step.
						SignTool.sign(parameters);
					}

					parameters.add(new BasicNameValuePair("logdata", buf.toString()));
					// The form stream is built with UTF-8 and later compressed by
					// MyTask.buildRequest before it is sent.
					BasicHttpRequest req = new BasicHttpRequest(a(), "POST", new FormInputStream(parameters, "UTF-8"));
					try {
						// A failed upload is only logged; the cache file stays in place and is
						// read again on a later command.
						upload(req, cacheFile);
					} catch ( Exception e ) {
						Log.i(LOG_TAG, "", e);
					}

					// Reaching here with CMD_CLOSE after close() means the last upload attempt is
					// done and the while check now ends the loop.
					if ( cmd == CMD_CLOSE && closed ) {
						Log.i(LOG_TAG, "statistics service closed");
					}

				} catch ( InterruptedException e ) {
					// nothing
				} catch ( Exception e ) {
					Log.i(LOG_TAG, "", e);
				} finally {
					// reader wraps the file stream, so closing it also closes ins; the oversize
					// path closes ins itself because reader is still null there.
					if ( reader != null ) {
						try {
							reader.close();
						} catch ( Exception e ) {
							// nothing
						}
					}
				}
			}
		}

		// Success needs both an HTTP status in 200–299 (for example 204 / 100 == 2) and errno 0,
		// where a missing errno reads as 0 through optInt; a body that is not JSON throws
		// JSONException to run(), and the file is kept.
		private void upload(HttpRequest req, File cacheFile) throws JSONException, IOException {
			HttpResponse res = httpService.execSync(req);
			JSONObject result = new JSONObject(new String((byte[]) res.result()));
			int errno = result.optInt("errno");
			if ( res.statusCode() / 100 == 2 && errno == 0 ) {
				cacheHelper.delete(cacheFile);
				Log.i(LOG_TAG, "upload finished [mem:" + cacheHelper.count() + ", file:" + cacheHelper.fileCount() + ", name:"
						+ cacheFile.getName() + "]");
			} else {
				if ( Log.isLoggable(5) ) {
					Log.w(LOG_TAG, "upload failed [result:" + result + "]\nupload failed scheme: " + req.url());
				}
				// Throwing sends a server rejection down the same logged path in run() as a
				// network error, so the cache file is not deleted.
				throw new IOException("upload failed with " + res.statusCode());
			}
		}
	};

	/**
	 * 消息处理handler，处理以下消息：
	 * <ol>
	 * <li>定时刷新消息</li>
	 * <li>消息缓存进内存消息</li>
	 * <li>关闭消息</li>
	 * </ol>
	 */
	final Handler statHandler = new Handler(Daemon.looper()) {
		// After close(), only CMD_CLOSE is handled; timed uploads and records still waiting on the
		// looper are ignored.
		public void handleMessage(Message msg) {
			if ( !closed || msg.what == CMD_CLOSE ) {
				switch ( msg.what ) {
					case CMD_UPLOAD:            // 定时上传
						flush();
						break;

					case CMD_FLUSH:             // 缓存事件消息
						StatData statData = (StatData) msg.obj;

						// 检查当前缓存数量
						int cacheCount = cacheHelper.count();
						// The record counts only if the memory cache is below maxCacheCount and
						// push returns a non-negative result; otherwise it is dropped and nothing
						// is scheduled.
						if ( cacheCount < maxCacheCount && cacheHelper.push(statData) >= 0 ) {
							    // Each accepted record also queues CMD_UPLOAD, which the worker
							    // acts on only when cache files exist.
							    commandQueue.put(CMD_UPLOAD);
							// 如果是第一条数据，按刷新间隔定时提交
							if ( cacheCount == 0 ) {
								// Clearing any pending timer keeps a single timed flush; with the
								// default 30000 ms, a first record at time T leads to flush() at
								// T+30 s, which queues CMD_FLUSH for the worker.
								removeMessages(CMD_UPLOAD);
								sendEmptyMessageDelayed(CMD_UPLOAD, DefaultStatisticsService.this.flushInterval);
							}
						}
						break;

					case CMD_CLOSE:             // 关闭
						// Forwards the close to the worker, so its blocked take() returns and the
						// loop can observe closed.
						commandQueue.put(CMD_CLOSE);
						break;
				}
			}
		}
	};
	/**
	 * 保存ctag cookie的handler
	 */
	final Handler ctagHandler = new Handler(Daemon.looper()) {
		// Cookie updates posted here run one at a time on the Daemon looper, so their
		// read-merge-write steps on the same cookie do not interleave.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// msg.obj is the map built by an onCtagCookie overload, holding the keys ctx,
					// s, k, v, t, x and key.
					HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
					updateCtagCookie(map);
					break;
			}
		}
	};

	@Override
	public void onEvent(String eventId, String sessionId, String tag, Map<String, Object> value) {
		
	}

	@Override
	public void onEventSync(String eventId, String sessionId, String tag, Map<String, Object> value) {
		
	}

	@Override
	public void onEventNALog(String eventId, String sessionId, String tag,
			Map<String, Object> value) {
		
	}

	@Override
	public void onEventNALogSync(String eventId, String sessionId,
			String tag, Map<String, Object> value) {
		
	}
	
	@Override
	public void onEventElapse(String eventId, String sessionId, long durationMs, Map<String, Object> value) {
			
	}
	
	@Override
	public void onEventElapseNALog(String eventId, String sessionId, long durationMs,
			Map<String, Object> value) {
		
	}

	@Override
	public void onPageStart(Context context, String pageId) {

	}

	@Override
	public void onPageStop(Context context, String pageId) {

	}

	@Override
	public void onPageDrop(Context context, String pageId, long dropCount) {
		
	}
	@Override
	public void onMalformedLog(MalformedType type, String pageId, String sessionId, Throwable e, Map<String, Object> value) {
		
	}
	
	/**
	 * 发送统计数据到处理线程
	 * 
	 * @param statData  统计数据
	 */
	protected void a(StatData statData) {
		// Records are posted to statHandler so caching happens on the looper; after close() they
		// are dropped here.
		if ( !closed ) {
			statHandler.sendMessage(statHandler.obtainMessage(DefaultStatisticsService.CMD_FLUSH, statData));
		}
	}

	/**
	 * 直接缓存统计数据
	 *
	 * @param statData  统计数据
	 */
	protected void b(StatData statData) {
		// Unlike a(StatData), this caches on the caller's thread and queues no upload or timer, so
		// the record waits for the next command.
		int cacheCount = cacheHelper.count();
		if ( cacheCount < maxCacheCount ) {
			cacheHelper.push(statData);
		}
	}

	@Override
	public void flush() {
		// Queues CMD_FLUSH, which the worker processes even when no cache file exists yet.
		if ( !closed ) {
			commandQueue.put(DefaultStatisticsService.CMD_FLUSH);
		}
	}

	public void close() {
		// closed is set before the message is sent, so statHandler already sees it and lets only
		// CMD_CLOSE through.
		if ( !closed ) {
			closed = true;
			statHandler.sendEmptyMessage(DefaultStatisticsService.CMD_CLOSE);
		}
	}
	
	class MyHttpService extends DefaultHttpService {
		public MyHttpService(Context context, Executor executor) {
			super(context, executor);
		}

		@Override
		protected HttpParams createHttpParams() {
			HttpParams params = super.createHttpParams();
			// Connect and socket read timeouts are both 30 seconds for requests made by this
			// service.
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			return params;
		}

		@Override
		protected Task newTask(HttpRequest httpRequest, RequestHandler<HttpRequest, HttpResponse> handler, RequestInterceptor<HttpRequest, HttpResponse> interceptor) {
			// Every task created by this service is a MyTask, so all requests get the gzip body
			// and the traffic and result logging below; the interceptor argument is not passed on.
			return new MyTask(httpRequest, handler);
		}

		class MyTask extends Task {
			public MyTask(HttpRequest httpRequest, RequestHandler<HttpRequest, HttpResponse> handler) {
				this(MyHttpService.this, httpRequest, handler);
			}

			public MyTask(HttpService httpService, HttpRequest httpRequest, RequestHandler<HttpRequest, HttpResponse> handler) {
				super(httpService, httpRequest, handler);
			}

			@Override
			protected HttpUriRequest buildRequest() throws Exception {

				HttpUriRequest request = null;
				Progress progress = journal.progress();
				// A POST with no input stream is sent with no entity and without the gzip or
				// cookie headers.
				if ( "POST".equals(httpRequest.method()) ) {
					HttpPost post = new HttpPost(httpRequest.url());

					InputStream in = httpRequest.input();
					if ( in != null ) {
						// available() is taken before reading and serves only as the uncompressed
						// size for the ratio in the debug log.
						long remote = in.available();
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						GZIPOutputStream gos = new GZIPOutputStream(bos);
						byte[] buffer = new byte[4096];
						int length;
						while ( (length = in.read(buffer, 0, buffer.length)) != -1 ) {
							gos.write(buffer, 0, length);
						}
						// finish() writes the gzip trailer into bos without closing it, so
						// toByteArray() returns a complete compressed stream.
						gos.finish();
						byte[] rawBytes = bos.toByteArray();
						// Progress is given the compressed length, which is the number of bytes
						// the entity actually carries.
						progress.setRequestContentLength(rawBytes.length);
						progress.setSentBytes(0);


						//重新设置头信息，还原为GZIP,cookie
						post.setHeader("Content-Encoding", "gzip");
						post.setHeader("Cookie",getCookieHeader("app.deals.example"));
						post.setEntity(new ByteArrayEntity(rawBytes));

						if ( Log.isLoggable(3) ) {
							// The ratio is saved bytes over original size; for example, 1000 bytes
							// compressed to 250 gives 750 / 1000 = 0.75, printed as "75.0%".
							double promote = (remote - rawBytes.length) * 1.0;
							double tempresult = promote / remote;
							DecimalFormat df1 = new DecimalFormat("0.0%");
							String compress = df1.format(tempresult);
                        StringBuilder logBuilder = new StringBuilder();
                        logBuilder.append("gzip (").append(httpRequest.method()).append(',');
                        logBuilder.append("comp:").append(compress);
                        logBuilder.append(") ").append(httpRequest.url());
                        Log.i(LOG_TAG, logBuilder.toString());
						}
					}
					request = this.request = post;
				} else { //其他方法走原来流程
					request = super.buildRequest();
				}
				return request;
			}

			@Override
			public HttpResponse doInBackground(Void... params) {
				HttpResponse response = super.doInBackground(params);
				// Traffic is recorded once per task, after the superclass finishes, under
				// TrafficStatsManager.TYPE_RECORD.
				recordTraffic(response, TrafficStatsManager.TYPE_RECORD);
				return response;
			}

			@Override
			public HttpResponse execRequest(HttpRequest request) throws IOException {
				StringBuilder logBuilder;
				long start = System.currentTimeMillis();
				HttpResponse response = super.execRequest(request);
				long finish = System.currentTimeMillis();
				
				boolean success = false;
				// Logging follows the same rule as the upload: success needs no transport error, a
				// 2xx status, a body and errno 0, and a body that is not JSON is logged and
				// counted as a failure.
				if ( response.error() == null && response.statusCode() / 100 == 2 ) {
					if ( response.result() != null ) {
						try {
							int errno = new JSONObject(new String((byte[]) response.result())).optInt("errno");
							if ( errno == 0 )
								success = true;
						} catch ( JSONException e ) {
							Log.e(LOG_TAG, "response parse failed", e);
						}
					}
					if ( Log.isLoggable(3) ) {
						logBuilder = new StringBuilder();
						logBuilder.append("finish (").append(request.method()).append(',');
						logBuilder.append(response.statusCode()).append(',');
						logBuilder.append(finish - start).append("ms");
						logBuilder.append(") ").append(request.url());
						Log.d(LOG_TAG, logBuilder.toString());
					}
				}
				if ( !success && Log.isLoggable(3) ) {
					logBuilder = new StringBuilder();
					logBuilder.append("fail (").append(request.method()).append(',');
					logBuilder.append(response.statusCode()).append(',');
					logBuilder.append(finish - start).append("ms");
					logBuilder.append(") ").append(request.url());
					Log.w(LOG_TAG, logBuilder.toString());

					// 自带文件参数，输出所有参数
					if ( request.input() instanceof FormInputStream ) {
						FormInputStream form = (FormInputStream) request.input();
						Log.w(LOG_TAG, "    " + form.toString());
					}
					Log.w(LOG_TAG, "    " + response.error());
				}

				return response;
			}
		}
	}

	@Override
	public void onCtagCookie(Context context, String source, String k, String v, int timeStamp, String x) {
		// Requires a context, a source and a key; the entry is stored under the default
		// "bn_na_ctag" cookie.
		if (context != null && !TextUtils.isEmpty(source) && !TextUtils.isEmpty(k)) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("ctx", context);
			map.put("s", source);
			map.put("k", k);
			map.put("v", v);
			map.put("t", timeStamp);
			map.put("x", x);
			map.put("key", "bn_na_ctag");

			// Hands the update to ctagHandler so the cookie store is touched on the looper, not on
			// the caller's thread.
			ctagHandler.sendMessage(ctagHandler.obtainMessage(1, map));
		}
	}

	/**
	 * 设置CtagCookie
	 * 
	 * @param context   Context
	 * @param s     source
	 * @param k     key
	 * @param v     value
	 * @param x     扩展字段
	 */
	@Override
	public  void onCtagCookie(Context context, String s, String k, String v, String x) {
		// The timestamp is the server time in seconds, cast to int.
		onCtagCookie(context, s, k, v, (int) DateUtil.serverTimeSecs(), x);
	}

	public void onCtagCookie(Context context, String s, String k, String v, String x , int timeStamp ,String key, int state){
		// State 0 clears the cookie named by key and ignores the other arguments.
		if(state == 0){
			removeEntryCookie(context,key);
		}else {
			// && binds tighter than ||, so source and k must be non-empty only for the default
			// key; any other key accepts empty values, while context must be non-null either way.
			if(context != null && (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(k) || !"bn_na_ctag".equals(key))){
				HashMap<String, Object> map = new HashMap<>();
				map.put("ctx", context);
				map.put("s", s);
				map.put("k", k);
				map.put("v", v);
				map.put("t", timeStamp);
				map.put("x", x);
				map.put("key", key);

				ctagHandler.sendMessage(ctagHandler.obtainMessage(1, map));
			}
		}
	}
	@Override
	public void onCtagCookie(Context context, String source, String k, String v, String x, String key, int state) {
		onCtagCookie(context, source, k, v, x, (int) DateUtil.serverTimeSecs(), key, state);
	}

	@Override
	public void onCtagBase64Cookie(Context context, String ctagBase64) {
		onCtagBase64Cookie(context,ctagBase64, "bn_na_ctag");
	}

	@Override
	public void onCtagBase64Cookie(Context context, String ctagBase64,String key) {
		if (!TextUtils.isEmpty(ctagBase64)) {
			String ctagGson = null;
			try {
				// The input is trimmed and must be unwrapped Base64 of a JSON array of objects
				// with s, k, v, t and x fields.
				ctagGson = new String(Base64.decode(ctagBase64.trim().getBytes(), Base64.NO_WRAP));
			} catch (Exception e) {
				Map<String,Object> value = new HashMap<>();
				value.put("level","fatal");
				value.put(key,ctagGson);
				// A decode failure is reported through onMalformedLog and leaves ctagGson null, so
				// nothing is stored.
				onMalformedLog(MalformedType.DATA_PARSE_ERRO, null, "malformed content", e, value);
			}
			if (!TextUtils.isEmpty(ctagGson)) {
				try {
					JSONArray jsonArray = new JSONArray(ctagGson);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String source = jsonObject.optString("s",null);
						String kvalue = jsonObject.optString("k",null);
						String value = jsonObject.optString("v",null);
						int timeStamp = jsonObject.optInt("t",0);
						String extra = jsonObject.optString("x",null);
						// An absent or zero t falls back to the current server time in seconds.
						if(timeStamp == 0){
							timeStamp = (int) DateUtil.serverTimeSecs();
						}
						// Each element is queued as a separate update under the given key with
						// state 1, so none of them clears a cookie.
						onCtagCookie(context,source,kvalue,value,extra,timeStamp,key,1);
					}
				} catch (JSONException e) {
					// A parse error stops at that element; the elements before it have already
					// been queued.
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public void removeCtagCookie(Context context) {
		// Removal writes an empty value for the name at path / on the fixed domain.
		writeCookie(context, "http://deals.example", "bn_na_ctag=; path=/; domain=deals.example");
	}

	@Override
	public void removeCopidCookie(Context context) {
		writeCookie(context, "http://deals.example", "bn_na_copid=; path=/; domain=deals.example");
	}

	@Override
	public void removeEntryCookie(Context context, String key) {
		writeCookie(context, "http://deals.example", key + "=; path=/; domain=deals.example");
	}
	@Override
	public String getCtagCookie(Context context) {
		return readCookie(context,"bn_na_ctag");
	}

	@Override
	public String getEntryCookie(Context context,String key) {
		return readCookie(context,key);
	}

	//cookie
	private String readCookie(Context context,String key){
		String result = null;
		BNCookieManager cookieManager = BNCookieManager.getInstance(context);
		if(cookieManager.hasCookies()) {
			String oriCoolies = cookieManager.getCookie("http://deals.example");
			if(!TextUtils.isEmpty(oriCoolies)) {
				// The cookie string is split on ';' and each pair on '='; only a pair that splits
				// into exactly two parts and whose trimmed name equals key is returned, otherwise
				// the result is null.
				String[] cookieArray = oriCoolies.split(";");
				for (int i = 0; i < cookieArray.length; i++) {
					String[] array = cookieArray[i].split("=");
					if (array[0].trim().equals(key) && array.length == 2) {
						result = array[1].trim();
						break;
					}
				}
			}
		}
		return result;
	}
	private void writeCookie(Context context, String url, String cookie) {
		BNCookieManager cookieManager = BNCookieManager.getInstance(context);
		// Cookie acceptance is switched on before each write, and sync() then persists the change.
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, cookie);
		cookieManager.sync();
	}

	private void updateCtagCookie(HashMap<String, Object> map) {
		long start = System.currentTimeMillis();
		Context context = (Context) map.get("ctx");
		String s = map.get("s") == null ? null : map.get("s").toString();
		String k = null;
		if(map.get("k") == null){
			k = null;
		}else{
			k = map.get("k").toString();
		}
		String v = null;
		if(map.get("v") == null){
			v = null;
		}else{
			v = map.get("v").toString();
		}
		// Each map-building caller stores t as an int, and parseInt on its string form restores
		// that value.
		int timeStamp = Integer.parseInt(map.get("t").toString());
		String x = null;
		if(map.get("x") == null){
			x = null;
		}else{
			x = map.get("x").toString();
		}
		String key = null;
		if(map.get("key") == null){
			key = null;
		}else{
			key = map.get("key").toString();
		}
		//请注意：ctag的ctagGson一定要使用LinkedList这样的有序类型，因为可能有数量限制，要从之前顺序删除
		LinkedList<JSONObject> ctagGson = new LinkedList<JSONObject>();

		BNCookieManager cookieManager = BNCookieManager.getInstance(context);
		if (cookieManager.hasCookies()) {
			String oriCoolies = cookieManager.getCookie("http://deals.example");

			if(!TextUtils.isEmpty(oriCoolies)) {
				String[] cookieArray = oriCoolies.split(";");
				String cookieBase64 = null;
				// 取旧的cookie数据
				for (int i = 0; i < cookieArray.length; i++) {
					String[] tmpArray = cookieArray[i].split("=");
					// There is no break, so when several entries match, the last one in the cookie
					// string supplies cookieBase64; for a custom key, an existing default-cookie
					// entry can match as well.
					if(key != null && tmpArray[0].trim().equals(key) && tmpArray.length == 2) {
						try {
							cookieBase64 = new String(Base64.decode(tmpArray[1].trim().getBytes(), Base64.NO_WRAP));
						}catch (Exception e) {
							Map<String,Object> value = new HashMap<>();
							value.put("level","fatal");
							value.put(key,tmpArray[1].trim().getBytes());
							// A decode failure is reported and leaves any earlier match in
							// cookieBase64 unchanged.
							onMalformedLog(MalformedType.DATA_PARSE_ERRO, null, "malformed content", e, value);
						}
					}else if( tmpArray[0].trim().equals("bn_na_ctag") && tmpArray.length == 2) {
						try {
							cookieBase64 = new String(Base64.decode(tmpArray[1].trim().getBytes(), Base64.NO_WRAP));
						}catch (Exception e) {
							Map<String,Object> value = new HashMap<>();
							value.put("level","fatal");
							value.put("bn_na_ctag",tmpArray[1].trim().getBytes());
							onMalformedLog(MalformedType.DATA_PARSE_ERRO, null, "malformed content", e, value);
						}
					}
				}
				if (!TextUtils.isEmpty(cookieBase64)) {
					try {
						JSONArray jsonArray = new JSONArray(cookieBase64);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// getString throws when s is missing, which ends the read and keeps
							// the entries collected so far; k defaults to "" when absent.
							String source = jsonObject.getString("s");
							String kvalue = jsonObject.optString("k","");

							// sk一样的patch被新的冲掉
							if (!source.equals(s) || !kvalue.equals(k)) {
								ctagGson.addLast(jsonObject);
							}
						}
					} catch (JSONException e) {
						Log.e(LOG_TAG, "read ctag fail", e);
					}
				}
			}
		}
		// 加入新的patch
		JSONObject jsonObject = new JSONObject();
		try {
			// org.json's put removes the name when the value is null, so null fields are left out
			// of the stored entry.
			jsonObject.put("x", x);
			jsonObject.put("s", s);
			jsonObject.put("k", k);
			jsonObject.put("v", v);
			jsonObject.put("t",timeStamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ctagGson.addLast(jsonObject);
		if (Log.isLoggable(3)) {
			Log.i(LOG_TAG, "onCtagCookie " + jsonObject.toString());
		}

		// ctagGson数组最多只存5条。
		while (ctagGson.size() > 5) {
			ctagGson.removeFirst();
		}

		JSONArray array = new JSONArray(ctagGson);
		String ctagBase64 = null;
		// Only the default key stores the merged list; a custom key is rewritten with just the new
		// entry as a one-element array.
		if(key == null || "bn_na_ctag".equals(key)) {
			ctagBase64 = Base64.encodeToString(array.toString().getBytes(), Base64.NO_WRAP);
			String cookieString = "bn_na_ctag=" + ctagBase64 + "; path=/; domain=deals.example";
			writeCookie(context, "http://deals.example", cookieString);
			long cost = System.currentTimeMillis() - start;
			Log.i(LOG_TAG, "ctagBase64: " + ctagBase64 + " onCtagCookie cost: " + cost + "ms");
		}else{
			JSONArray ctagjArray = new JSONArray();
			ctagjArray.put(jsonObject);
			ctagBase64 = Base64.encodeToString(ctagjArray.toString().getBytes(), Base64.NO_WRAP);
			String cookieString = key + "=" + ctagBase64 + "; path=/; domain=deals.example";
			writeCookie(context, "http://deals.example", cookieString);
			long cost = System.currentTimeMillis() - start;
			Log.i(LOG_TAG, "ctagBase64: " + ctagBase64 + " onCtagCookie cost: " + cost + "ms");
		}
	}

}
