/*
 * Performs one HTTP exchange with Apache HttpClient and records timing, progress and byte counts
 * in the task's journal. execRequest borrows a client from the subclass, applies the request's
 * timeouts, builds the request with its headers and any WAP-compatible proxy, and executes it. It
 * then reads the body either in chunks with progress updates or all at once, gunzipping when the
 * response declares gzip. Upload progress comes back through notify while WatchedInputStream sends
 * a large body. Any exception becomes a status-0 response carrying it, and the finally block
 * returns the borrowed client and resets a markable input so it can be read again.
 */
package com.baidu.tuan.core.dataservice.http.impl;

import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.RequestInterceptor;
import com.baidu.tuan.core.dataservice.http.FormInputStream;
import com.baidu.tuan.core.dataservice.http.HttpParams;
import com.baidu.tuan.core.dataservice.http.HttpRequest;
import com.baidu.tuan.core.dataservice.http.HttpResponse;
import com.baidu.tuan.core.dataservice.http.HttpService;
import com.baidu.tuan.core.dataservice.http.journal.Progress;
import com.baidu.tuan.core.dataservice.http.journal.Summary;
import com.baidu.tuan.core.dataservice.http.journal.Timeline;
import com.baidu.tuan.core.util.CountInputStream;
import com.baidu.tuan.core.util.HttpHelper;
import com.baidu.tuan.core.util.Profiler;
import com.baidu.tuan.core.util.netmonitor.NetworkMonitor;
import com.baidu.tuan.core.util.netmonitor.speed.DownloadRecord;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

public abstract class HttpClientTask extends BaseHttpTask implements WatchedInputStream.Listener {
	protected HttpUriRequest request;
	/**
	 * Elapsed-realtime of the last upload progress publish, used to limit updates to one per 100
	 * ms.
	 */
	private long lastNotifyMillis;
	/**
	 * Size of the request line plus headers, written by CalculateRequestHeaderInterceptor while
	 * execute runs.
	 */
	private long requestHeaderBytes;
	

	public HttpClientTask(HttpService http, HttpRequest req, RequestHandler<HttpRequest, HttpResponse> handler) {
		super(http, req, handler);
	}

	public HttpClientTask(HttpService http, HttpRequest req, RequestHandler<HttpRequest, HttpResponse> handler, 
			RequestInterceptor<HttpRequest, HttpResponse> interceptor) {
		super(http, req, handler, interceptor);
	}

	/**
	 * Only positive values override the client's settings; zero or negative values keep what the
	 * client already has. DefaultHttpService resets released clients to 30 seconds.
	 */
	private void applyTimeouts(HttpClient httpClient) {
		HttpParams httpParams = httpRequest.httpParams();

		if (httpParams != null) {
			org.apache.http.params.HttpParams params = httpClient.getParams();
			if (params != null) {
				int connectTimeout = httpParams.getConnectTimeout();
				int readTimeout = httpParams.getReadTimeout();
				if (connectTimeout > 0) {
					HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
				}
				if (readTimeout > 0) {
					HttpConnectionParams.setSoTimeout(params, readTimeout);
				}
			}			
		}
	}
	
	/**
	 * Passes the borrowed HttpClient as the extra object; does nothing when there is no
	 * interceptor.
	 */
	protected void notifyBeforeRequest(HttpRequest req, Object obj) {
		if(interceptor != null) {
			interceptor.onBeforeRequest(req, obj);
		}
	}
	
	
	@Override
	public HttpResponse execRequest(HttpRequest req) throws IOException {
		HttpClient httpClient = null;
		InputStream resetStream = null;
		
		Timeline timeline = journal.timeline();
		Progress progress = journal.progress();
		Summary summary = journal.summary();
		
		try {
			timeline.setStartMillis(clock.currentTimeMillis());
			
			
			{
				// Marks a markable body so finally can rewind it. If more than 16 KB is read past
				// the mark, the reset may fail; that failure is swallowed.
				InputStream input = httpRequest.input();
				if (input != null && input.markSupported()) {
					input.mark(16 * 1024); // 16k
					resetStream = input;
				}
			}
			

			httpClient = acquireClient();
			
			applyTimeouts(httpClient);
			notifyBeforeRequest(req, httpClient);
			
			// 记录request的url
			req.setLastRequestUrl(req.url());
			
			request = buildRequest();

			// Only POST entities are measured here; PUT bodies are not counted. An unknown
			// (negative) length is clamped to 0 just below.
			if(request instanceof HttpPost) {               
                HttpEntity entity = ((HttpPost)request).getEntity();
                if(entity != null) {                	
                	summary.setRequestBodyBytes(entity.getContentLength());
                }
            }    
			
			if (summary.getRequestBodyBytes() < 0) {
				summary.setRequestBodyBytes(0);
			}
			
			// Added for this call and removed by class in finally, so a pooled client does not
			// collect one interceptor per use.
			if(httpClient instanceof DefaultHttpClient) {
				((DefaultHttpClient)httpClient).addRequestInterceptor(new CalculateRequestHeaderInterceptor());
			}
			
			timeline.setConnectStartMillis(clock.currentTimeMillis());
			org.apache.http.HttpResponse response = httpClient.execute(request);
			timeline.setConnectEndMillis(clock.currentTimeMillis());
			
			DownloadRecord currentDownload = new DownloadRecord().downloadStart();
			
			int statusCode = response.getStatusLine().getStatusCode();
			
			timeline.setTtfbMillis(clock.currentTimeMillis());
			
			summary.setStatusCode(statusCode);
			
			timeline.setTtfbMillis(clock.currentTimeMillis());
			
			HttpEntity entity = response.getEntity();
			
			long len = entity != null ? entity.getContentLength() : -1;
			
			// 长度超出int范围或为负时修正为-1，走非精确下载
			if (len > Integer.MAX_VALUE || len < 0) {
				len = -1;
			}
			
			// For example, a length of 3,000,000,000 becomes -1 here. That value also keeps the
			// response off the chunked path, which needs at least 4096.
			progress.setResponseContentLength((int) len);
			progress.setReceivedBytes(0);
			
			String contentEncoding = null;
            // Uses the first non-empty Content-Encoding value; any later ones are ignored.
            Header[] headers = response.getHeaders("Content-Encoding");
            if (headers != null) {
            	for (int i = 0; i < headers.length; i++) {
            		String curEncoding = headers[i].getValue();
            		if (!TextUtils.isEmpty(curEncoding)) {
            			contentEncoding = curEncoding;
            			break;
            		}
            	}
            }

			byte[] buffer;
			long downstreamSize;
			
			// The chunked path runs only for a GET with a known length of at least 4096 bytes and
			// a handler to report to. The body is read 4096 bytes at a time, and received bytes
			// count data after any gunzip.
			if ("GET".equals(req.method()) && progress.getResponseContentLength() >= 4096 && handler != null) {
				
				ByteArrayBuffer buf = new ByteArrayBuffer((int) progress.getResponseContentLength());
				byte[] tmp = new byte[4096];
                long pt = 0;
                InputStream ins = entity.getContent();
                // CountInputStream sits beneath the gzip layer, so it counts bytes as they came
                // off the wire; that count becomes downstreamSize.
                CountInputStream cis = new CountInputStream(ins);
                ins = cis;
                try {
                if (!TextUtils.isEmpty(contentEncoding) && "gzip".equalsIgnoreCase(contentEncoding)) {
                	ins = new GZIPInputStream(ins);
                }
                
                int l;
                while((l = ins.read(tmp, 0, tmp.length)) != -1) {
                	buf.append(tmp, 0, l);
                	
                    progress.setReceivedBytes(progress.getReceivedBytes() + l);
                    
                    // Publishes as soon as the expected length is reached, otherwise at most every
                    // 100 ms. Because pt starts at 0, the first chunk normally publishes.
                    if (progress.getReceivedBytes() >= progress.getResponseContentLength()) {
                        publishProgress();
                    } else {
                        long ct = SystemClock.elapsedRealtime();
                        if (ct - pt > 100) { // 每100ms触发一次更新
                            publishProgress();
                            pt = ct;
                        }
                    }
                }
                
                buffer = buf.toByteArray();
                
                } finally {
                    ins.close();
                }
                
                downstreamSize = cis.count();
            } else {
                // Reads the whole raw body, so downstreamSize and the content length both take the
                // compressed size. Any gzip is undone afterwards in memory.
                buffer = entity != null ? EntityUtils.toByteArray(entity) : new byte[0];
                downstreamSize = buffer.length;
                progress.setResponseContentLength(buffer.length);
                
                if (!TextUtils.isEmpty(contentEncoding) && "gzip".equalsIgnoreCase(contentEncoding)) {
                    ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
                    GZIPInputStream gzips = new GZIPInputStream(bis);
                    ByteArrayBuffer buf = new ByteArrayBuffer((int) progress.getResponseContentLength());
                    byte[] tmp = new byte[4096];
                    int l;
                    while((l = gzips.read(tmp, 0, tmp.length)) != -1) {
                        buf.append(tmp, 0, l);
                    }
                    buffer = buf.toByteArray();
                    gzips.close();
                    bis.close();
                }
            }
			
			if (entity != null) {
				// Finishes the entity so the underlying connection can go back to the client's
				// connection manager.
				entity.consumeContent();
			}
			
			// Falls back to the final buffer length when the wire count came out as zero.
			if (downstreamSize == 0) {
				downstreamSize = buffer.length;
			}
			
			currentDownload.downloadFinish(downstreamSize);
			NetworkMonitor.getInstance().addDownloadRecord(currentDownload);
			
			ArrayList<NameValuePair> headers2 = new ArrayList<NameValuePair>(8);
			
			for (Header h : response.getAllHeaders()) {
				headers2.add(new BasicNameValuePair(h.getName(), h.getValue()));
			}
			
			summary.setRequestHeaderBytes(requestHeaderBytes);
			summary.setRequestBodyBytes(summary.getRequestBodyBytes());
			// Response header size is computed from header names and values plus the status line.
			// Body bytes are wire bytes, and the gunzip size is the final buffer length.
			summary.setResponseHeaderBytes(HttpHelper.getHeadersByteSize(headers2) + HttpHelper.getStatusLineByteSize(response.getStatusLine()));
			summary.setResponseBodyBytes(downstreamSize);
			summary.setResponseGunzipBodyBytes(buffer.length);
			
			return new BasicHttpResponse(statusCode, buffer, headers2, null); 
		} catch (Exception e) {
			// Status 0 with the exception marks failure; journal values recorded before the error
			// stay as they were.
			return new BasicHttpResponse(0, null, null, e);
		} finally {
			if (httpClient != null) {
				// Removes the interceptor added above before the client goes back to the pool.
				if(httpClient instanceof DefaultHttpClient) {
					((DefaultHttpClient)httpClient).removeRequestInterceptorByClass(CalculateRequestHeaderInterceptor.class);
				}
				releaseClient(httpClient);
			}
			
			if (resetStream != null) {
				try {
					resetStream.reset();
				} catch (Exception e) {
				}
			}
			
			timeline.setEndMillis(clock.currentTimeMillis());

			// Ends the profiler section named after this request when profiling is on.
			if (Profiler.sEnable) {
				Profiler.endSection("DefaultHttpService.Task.doInBackground " + Profiler.shortName(req));
			}
		}
	}

	/**
	 * POST with a FormInputStream sends the form URL-encoded in UTF-8. Other POST and PUT bodies
	 * stream from the input, with their length taken from available(). An unknown method throws,
	 * which execRequest turns into a status-0 response.
	 */
	protected HttpUriRequest buildRequest() throws Exception {
		HttpUriRequest request;
		Progress progress = journal.progress();
		progress.setSentBytes(0);
		
		if ("GET".equals(httpRequest.method())) {
			request = new HttpGet(httpRequest.url());
		} else if ("POST".equals(httpRequest.method())) {
			HttpPost post = new HttpPost(httpRequest.url());
			
			InputStream ins = httpRequest.input();
			if (ins != null) {
				if (ins instanceof FormInputStream) {
					post.setEntity(new UrlEncodedFormEntity(((FormInputStream)ins).form(), "UTF-8"));
				} else {
					long available = ins.available();
					progress.setRequestContentLength(available);
					// Bodies over 4096 bytes are wrapped so upload progress reaches notify;
					// smaller ones are sent unwatched.
					if (available > 4096) {
						WatchedInputStream watchedInputStream = new WatchedInputStream(ins, 4096);
						watchedInputStream.setListener(this);
						ins = watchedInputStream;
					}
					post.setEntity(new InputStreamEntity(ins, ins.available()));
				}
			}
			
			request = post;
		} else if ("PUT".equals(httpRequest.method())) {
			HttpPut put = new HttpPut(httpRequest.url());
			InputStream ins = httpRequest.input();
			if (ins != null) {
				long available = ins.available();
				progress.setRequestContentLength(available);
				if (available > 4096) {
					WatchedInputStream watchedInputStream = new WatchedInputStream(ins, 4096);
					watchedInputStream.setListener(this);
					ins = watchedInputStream;
				}
				put.setEntity(new InputStreamEntity(ins, ins.available()));
			}
			request = put;
		} else if ("DELETE".equals(httpRequest.method())) {
			request = new HttpDelete(httpRequest.url());
		} else {
			throw new IllegalArgumentException("unknown http method " + httpRequest.method());
		}
		
		// setHeader replaces an existing header of the same name, so for repeated names the last
		// value wins.
		if (httpRequest.headers() != null) {
			for (org.apache.http.NameValuePair e : httpRequest.headers()) {
				request.setHeader(e.getName(), e.getValue());
			}			
		}
		
		HttpHost proxy = null;
		
		// proxy stays null when the service or its network info is absent.
		HttpService http = httpService;
		if (http != null && http.networkInfo() != null) {
			proxy = http.networkInfo().getWapCompatProxyHttpHost();
		}
		
		ConnRouteParams.setDefaultProxy(request.getParams(), proxy);
		
		return request;
	}
	
	@Override
	public void notify(int read) {
		// read is the number of bytes just passed through the watched stream. Publishes once the
		// total sent reaches the request length, otherwise at most every 100 ms.
		if (handler != null && journal.progress().getReceivedBytes() <= 0) {
			// 只在尚未接收数据时上报发送进度
			Progress progress = journal.progress();
			long newSentBytes = progress.getSentBytes() + read;
			progress.setSentBytes(newSentBytes);
			
			if (newSentBytes >= progress.getRequestContentLength()) {
				publishProgress();
			} else {
				long ct = SystemClock.elapsedRealtime();
				if (ct - lastNotifyMillis > 100) { // 每100ms触发一次更新
					publishProgress();
					lastNotifyMillis = ct;
				}
			}
		}
	}
	
	/**
	 * Supplied by the owning service. execRequest acquires one client per call and releases it
	 * once in finally.
	 */
	protected abstract void releaseClient(HttpClient httpClient);

	protected abstract HttpClient acquireClient();
	
	public class CalculateRequestHeaderInterceptor implements HttpRequestInterceptor {

		@Override
		public void process(org.apache.http.HttpRequest httpRequest, HttpContext httpContext) throws HttpException, IOException {
			// Runs inside execute for each sent request and overwrites requestHeaderBytes. The
			// request line size comes from this task's HttpRequest field, since the parameter with
			// the same name shadows it.
			requestHeaderBytes = HttpHelper.getHeadersByteSize(httpRequest.getAllHeaders()) + HttpHelper.getRequestLineByteSize(HttpClientTask.this.httpRequest);
		}
		
	}
}
