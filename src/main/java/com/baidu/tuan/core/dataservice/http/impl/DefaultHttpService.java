/*
 * Runs HTTP requests in the background on a supplied Executor, each wrapped in a Task, and keeps a
 * small pool of reusable Apache HttpClient instances. exec registers the Task in tasksByRequest
 * before starting it, so the same request object cannot run twice at once. When its result
 * arrives, the Task removes itself and forwards the result only if that removal succeeds. abort
 * removes the Task first, so a result that arrives after abort is not forwarded. Tasks borrow
 * clients through acquireClient and hand them back through releaseClient, which keeps at most four
 * idle clients and resets their timeouts.
 */
package com.baidu.tuan.core.dataservice.http.impl;

import android.content.Context;

import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.RequestInterceptor;
import com.baidu.tuan.core.dataservice.http.HttpRequest;
import com.baidu.tuan.core.dataservice.http.HttpResponse;
import com.baidu.tuan.core.dataservice.http.HttpService;
import com.baidu.tuan.core.dataservice.http.NetworkInfoHelper;
import com.baidu.tuan.core.dataservice.http.ssl.DNSProxyCompatX509HostnameVerifier;
import com.baidu.tuan.core.util.BNCookieManager;
import com.baidu.tuan.core.util.Log;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import org.apache.http.HttpException;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public class DefaultHttpService implements HttpService {
	private static final String LOG_TAG = "http";

	static {		
		// Wraps the shared default SSL socket factory's hostname verifier once per class load.
		// acquireClient registers this same factory for https, so every client it creates uses the
		// wrapped verifier.
		SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		X509HostnameVerifier hostnameVerifier = sslSocketFactory.getHostnameVerifier();
		DNSProxyCompatX509HostnameVerifier allowDNSProxyVerifier = new DNSProxyCompatX509HostnameVerifier(hostnameVerifier);
		sslSocketFactory.setHostnameVerifier(allowDNSProxyVerifier);
	}
	
	protected Executor executor;
	protected NetworkInfoHelper networkInfoHelper;
	
	/**
	 * Idle clients ready for reuse. It starts empty and fills only as tasks release clients;
	 * acquireClient creates a new client whenever the pool is empty.
	 */
	private final ConcurrentLinkedQueue<HttpClient> clientPool = new ConcurrentLinkedQueue<HttpClient>();
	/**
	 * In-flight asynchronous tasks; keys compare by the request's equals and hashCode.
	 */
	private final ConcurrentHashMap<HttpRequest, Task> tasksByRequest = new ConcurrentHashMap<HttpRequest, Task>();
	private Context context;
	
	public DefaultHttpService(Context context, Executor executor) {
		this.context = context;
		this.executor = executor;		
		this.networkInfoHelper = new NetworkInfoHelper(this.context);
	}	
	
	@Override
	public synchronized void close() {
	}

	protected Task newTask(HttpRequest req, RequestHandler<HttpRequest, HttpResponse> handler,
			RequestInterceptor<HttpRequest, HttpResponse> interceptor) {
		return new Task(this, req, handler, interceptor);
	}
	
	protected boolean isLogEnabled() {
		return Log.isLoggable(3);
	}
	
	protected void logDebug(String message) {
		Log.d(LOG_TAG, message);
	}
	
	@Override
	public void exec(HttpRequest req, RequestHandler<HttpRequest, HttpResponse> handler) {
		exec(req, handler, null);
	}

	@Override
	public void exec(HttpRequest req, RequestHandler<HttpRequest, HttpResponse> handler, 
			RequestInterceptor<HttpRequest, HttpResponse> interceptor) {		
		Task task = newTask(req, handler, interceptor);

		// putIfAbsent makes the duplicate check and the registration one atomic step. If two
		// threads call exec with the same request, at most one task starts; the other task is only
		// logged and never executed.
		Task prev = tasksByRequest.putIfAbsent(req, task);
		if (prev == null) {
			task.executeOnExecutor(executor);
		} else {
			Log.e(LOG_TAG, "cannot exec duplicate request (same instance)");
		}
	}
	
	@Override
	public NetworkInfoHelper networkInfo() {
		return networkInfoHelper;
	}

	@Override
	public HttpResponse execSync(HttpRequest req) {
		// This task is not put in tasksByRequest, so abort cannot cancel it and runningTasks does
		// not count it. It has no handler or interceptor.
		return newTask(req, null, null).doInBackground();
	}

	@Override
	public void abort(HttpRequest req, RequestHandler<HttpRequest, HttpResponse> handler, boolean mayInterruptIfRunning) {
		Task task = tasksByRequest.get(req);
		// Cancels only when the caller passes the same handler object the task was created with.
		// remove(req, task) leaves untouched any different task now mapped to that request.
		if (task != null && task.handler == handler) {
			tasksByRequest.remove(req, task);
			task.cancel(mayInterruptIfRunning);
		}		
	}
	
	public int runningTasks() {
		return tasksByRequest.size();
	}
	
	public class Task extends HttpClientTask {
		public Task(HttpService http, HttpRequest req, RequestHandler<HttpRequest, HttpResponse> handler) {
			super(http, req, handler);
		}
		
		public Task(HttpService http, HttpRequest req, RequestHandler<HttpRequest, HttpResponse> handler, 
				RequestInterceptor<HttpRequest, HttpResponse> interceptor) {
			super(http, req, handler, interceptor);
		}
		
		@Override
		protected void releaseClient(HttpClient httpClient) {
			DefaultHttpService.this.releaseClient(httpClient);
		}

		@Override
		protected HttpClient acquireClient() {
			return DefaultHttpService.this.acquireClient();
		}
		
		@Override
		protected void onResult(HttpResponse result) {
			// Removing itself frees the request for a later exec and also acts as a gate. If abort
			// already removed this task, remove returns false and the result is dropped.
			if(tasksByRequest.remove(httpRequest, this)) {
				super.onResult(result);
			}
		}
	}
	
	protected HttpClient createHttpClient() {
		return new DefaultHttpClient();
	}

	private HttpClient acquireClient() {
		HttpClient client = clientPool.poll();
		if (client == null) {
			client = createHttpClient();
			// Only newly created clients get the https scheme registered; pooled ones already have
			// it.
			client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		}
		return client;
	}
	
	private void releaseClient(HttpClient httpClient) {
		// Clients beyond four are not kept. Timeouts are restored because applyTimeouts may have
		// changed them for a single request.
		if (httpClient != null && clientPool.size() < 4) {
			clientPool.add(httpClient);
			
			// 恢复默认超时
			org.apache.http.params.HttpParams params = httpClient.getParams();
			if (params != null) {
				// 各种client共用默认超时：30秒
				HttpConnectionParams.setConnectionTimeout(params, 30000);
				HttpConnectionParams.setSoTimeout(params, 30000);
			}
		}
	}
	
	protected org.apache.http.params.HttpParams createHttpParams() {
		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		return params;
	}
	
	/**
	 * Looks up the cookie string for the url from the cookie manager obtained with this service's
	 * context.
	 */
	protected String getCookieHeader(String url) {
		BNCookieManager cookieManager = BNCookieManager.getInstance(this.context);
		return cookieManager.getCookie(url);
	}	
	
	public class MyHttpClient extends DefaultHttpClient implements HttpRequestInterceptor {
		public MyHttpClient() {
			// Builds its params with HTTP/1.1 and registers itself as a request interceptor, so
			// process runs on every outgoing request.
			super(DefaultHttpService.this.createHttpParams());
			addRequestInterceptor(this);
		}

		@Override
		public void process(org.apache.http.HttpRequest request, HttpContext context)
				throws HttpException, IOException {
			// Adds gzip only when no Accept-Encoding header is present, so a header the caller set
			// explicitly is kept.
			if (!request.containsHeader("Accept-Encoding")) {
				request.addHeader("Accept-Encoding", "gzip");
			}
		}
	}
}
