/*
 * Holds the outcome of a JSON server reply: a result number where 0 means success, an error
 * message, exception detail, a has-more flag and an optional nested model. Subclasses override
 * parse and may call this one first to fill the shared result fields before reading their own.
 */
package com.baidu.components.uploadpic.model;

import com.baidu.components.uploadpic.util.PicUtils;
import com.baidu.components.uploadpic.util.SafeJsonObject;

import java.io.Serializable;

import org.json.JSONException;

/**
 * 所有领域数据模型的基类
 */
public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * client的errno字段,等于0表示上传成功.
	 */
	public static final int RESULT_OK = 0;
	/**
	 * 是否有更多数据
	 */
	private boolean hasMore;

	/**
	 * 请求结果错误号，0表示成功，其余表示失败
	 */
	private int resultNo = 0;
	/**
	 * 请求的错误信息
	 */
	private String errorMessage;
	/**
	 * 详细的异常说明
	 */
	private String exceptionInfo;

	/**
	 * 包含的子模型
	 */
	private BaseModel subModel;

	/**
	 * 基类可直接通过new获得一个实例
	 */
	public static BaseModel create() {
		return new BaseModel();
	}

	public void resetResult() {
		// -1 marks a result that is unknown or unreadable, so isSuccess stays false until a real
		// number is set.
		setResultNo(-1); // reset result
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getResultNo() {
		return resultNo;
	}

	public String getExceptionInfo() {
		return exceptionInfo;
	}

	public void setExceptionInfo(String exceptionInfo) {
		this.exceptionInfo = exceptionInfo;
	}

	public void setErrorMessage(String errMsg) {
		this.errorMessage = errMsg;
	}

	public BaseModel getSubModel() {
		return subModel;
	}

	public void setSubModel(BaseModel subModel) {
		this.subModel = subModel;
	}

	public boolean hasSubModel() {
		return (null != subModel);
	}

	/**
	 * 请求结果是否成功。
	 */
	public boolean isSuccess() {
		return (resultNo == RESULT_OK);
	}

	public void setResultNo(int resultNo) {
		this.resultNo = resultNo;
	}

	public void setResultNoFromString(String resultNo) {
		// Anything PicUtils.isDigits rejects resets the result to -1 instead of being parsed, so a
		// non-numeric value never counts as success.
		if (PicUtils.isDigits(resultNo)) {
			this.resultNo = Integer.parseInt(resultNo);
		} else {
			resetResult();
		}
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public boolean hasMore() {
		return hasMore;
	}

	public BaseModel parse(SafeJsonObject in) throws JSONException {
		// Keys are applied in order and later ones win: errno is overwritten by errorNo, then by
		// err_no, and errmsg by err_msg. For example errno "0" with err_no "5" ends with resultNo
		// 5.
		setResultNoFromString(in.getString("errno"));
		setErrorMessage(in.getString("errmsg"));
		if (in.has("errorNo"))
			setResultNoFromString(in.getString("errorNo"));
		if (in.has("err_no"))
			setResultNoFromString(in.getString("err_no"));
		if (in.has("err_msg"))
			setErrorMessage(in.getString("err_msg"));
		return this;
	}

}
