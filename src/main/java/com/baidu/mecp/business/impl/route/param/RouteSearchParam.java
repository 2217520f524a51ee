package com.baidu.mecp.business.impl.route.param;

import com.baidu.mecp.business.framework.IParam;

/**
 * 搜索参数
 */
public class RouteSearchParam implements IParam {
	
	/**
	 * 查询搜索类型
	 */
	private int type;
	
	/**
	 * 起点
	 */
	private Node sn;
	/**
	 * 终点
	 */
	private Node en;
	/**
	 * 城市码
	 */
	private String curcityid;
	
	/**
	 * @return 类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type 类型
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return 起点
	 */
	public Node getSn() {
		return sn;
	}

	/**
	 * @param sn 起点
	 */
	public void setSn(Node sn) {
		this.sn = sn;
	}

	/**
	 * @return 终点
	 */
	public Node getEn() {
		return en;
	}

	/**
	 * @param en 终点
	 */
	public void setEn(Node en) {
		this.en = en;
	}

	/**
	 * The city-id accessors read and write the curcityid field, so the property name differs from
	 * the field name.
	 */
	public String getCityId() {
		return curcityid;
	}

	/**
	 * Stores the value as given. A null or empty id is not rejected here.
	 */
	public void setCityId(String cityId) {
		this.curcityid = cityId;
	}
	
	
}
