/*
 * Reads errorNo as the result number, then localId, exId and nickName, each only when its key has
 * a non-null value. super.parse is not called, so errno and errmsg are ignored here.
 */
package com.baidu.components.uploadpic.model;

import com.baidu.components.uploadpic.util.SafeJsonObject;

import org.json.JSONException;

public class UploadResultModel extends BaseModel {

	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 上传图片的本地id
	 */
	public int localId = -1;
	/**
	 * 上传图片的exId
	 */
	public int exId = -1;
	/*
	 * 上传者的昵称
	 */
	public String nickName = "";

	@Override
	public BaseModel parse(SafeJsonObject in) throws JSONException {
		if (in.hasValue("errorNo")) {
			// getIntSafe accepts a string or a number, so "3" and 3.0 both give 3.
			this.setResultNo(in.getIntSafe("errorNo"));

		}
		if (in.hasValue("localId")) {
			this.localId = in.getIntSafe("localId");
		}
		if (in.hasValue("exId")) {
			this.exId = in.getIntSafe("exId");
		}
		if (in.hasValue("nickName")) {
			this.nickName = in.getString("nickName");
		}
		return this;
	}

}
