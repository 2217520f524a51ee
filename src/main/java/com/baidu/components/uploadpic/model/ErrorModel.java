/*
 * A BaseModel starting at result -1, so isSuccess is false until set.
 */
package com.baidu.components.uploadpic.model;

public class ErrorModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public ErrorModel() {
		setResultNo(-1); // reset result
	}
}
