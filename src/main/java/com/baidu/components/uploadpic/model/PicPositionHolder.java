/*
 * A mutable pair of an int position and a path string.
 */
package com.baidu.components.uploadpic.model;

public class PicPositionHolder {

	private int position;
	private String path;

	public int getPosition() {
		return position;
	}




	public void setPosition(int position) {
		this.position = position;
	}




	public String getPath() {
		return path;
	}




	public void setPath(String path) {
		this.path = path;
	}

}
