/*
 * Reads the shared result fields, then pictureId only when the reply holds a non-null value for
 * it; otherwise pictureId keeps its previous value.
 */
package com.baidu.components.uploadpic.model;

import com.baidu.components.uploadpic.util.SafeJsonObject;

import org.json.JSONException;

public class PictureIdModel extends BaseModel {

	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 上传图片的返回结果id
	 */
	public String pictureId;

	@Override
	public BaseModel parse(SafeJsonObject in) throws JSONException {
		super.parse(in);
		if (in.hasValue("pictureId")) {
			this.pictureId = in.getString("pictureId");
		}
		return this;

	}

}
