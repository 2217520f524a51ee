/*
 * Declares how an action gathers its inputs: a field list, values folded into one request value,
 * file parts, query and post values, and listener registration. BaseAction implements each method.
 */
package com.baidu.components.uploadpic.action;

import com.baidu.http.RequestListener;

import org.apache.http.entity.mime.content.FileBody;

public interface ActionRequestParams {
	public void putFields(String fields);

	/**
	 * 加入一个参数，所有这类参数以json形式作为request参数提交
	 * 
	 * @param k
	 * @param content
	 */
	public void putRequestParam(String k, String content);

	public void putFileBody(String fieldName, FileBody fileBody);

	public void putUrlParam(String k, String v);

	public boolean registerListener(RequestListener listener);

	public void putPostParam(String k, String v);

}
