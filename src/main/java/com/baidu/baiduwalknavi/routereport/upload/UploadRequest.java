/*
 * Describes one upload for ReportUploader: the target URL, the POST parameters, optional signing
 * inputs and files, and the handler that receives the response. needsSign and hasFiles decide
 * whether the sign and file getters are read.
 */
package com.baidu.baiduwalknavi.routereport.upload;

import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.commonlib.asynchttp.ResponseHandlerInterface;

import java.io.File;
import java.util.HashMap;

public interface UploadRequest {
	public String getUrl();
	
	public RequestParams getParams();

	public HashMap<String, Object> getSignParams();

	public boolean needsSign();

	public String getSignToken();
	
	public String getSignPrefix();

	public boolean hasFiles();
	
	public HashMap<String, File> getFiles();
	
	public ResponseHandlerInterface getResponseHandler();
}
