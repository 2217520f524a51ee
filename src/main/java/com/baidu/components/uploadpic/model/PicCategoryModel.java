/*
 * A plain holder for one picture chosen for upload: its type description and code, its name and a
 * dish price, with getters, setters and a toString that prints all four fields. clearPicName puts
 * only the name back to null.
 */
package com.baidu.components.uploadpic.model;

public class PicCategoryModel {
	/**
	 * 图片类型的描述
	 */
	String typeName;
	/**
	 * 图片类型代码
	 */
	int typeCode;
	/**
	 * 上传图片名称
	 */
	String picName;
	/**
	 * 菜品价格
	 */
	int dishPrice = -1;

	/**
	 * Leaves typeName and picName null, typeCode 0 and dishPrice at its default of -1.
	 */
	public PicCategoryModel() {

	}

	public PicCategoryModel(final String type, final int typecode,
			final String picname, final int dishprice) {
		this.typeName = type;
		this.typeCode = typecode;
		this.picName = picname;
		this.dishPrice = dishprice;

	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(final String typeName) {
		this.typeName = typeName;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(final int typeCode) {
		this.typeCode = typeCode;
	}

	public String getPicName() {
		return picName;
	}

	public void setPicName(final String picName) {
		this.picName = picName;
	}

	public void clearPicName() {
		this.picName = null;
	}

	public int getDishPrice() {
		return dishPrice;
	}

	public void setDishPrice(final int dishPrice) {
		this.dishPrice = dishPrice;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("PicCategoryModel [typeName=");
		sb.append(typeName);
		sb.append(", typeCode=");
		sb.append(typeCode);
		sb.append(", picName=");
		sb.append(picName);
		sb.append(", dishPrice=");
		sb.append(dishPrice);
		sb.append("]");
		return sb.toString();
	}
}
