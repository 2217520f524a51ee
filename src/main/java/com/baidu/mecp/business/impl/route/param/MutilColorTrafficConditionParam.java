/*
 * Mutable IParam bean holding a label and two Node values, sn and en, which callers set and read
 * only through the plain accessors below.
 */
package com.baidu.mecp.business.impl.route.param;

import com.baidu.mecp.business.framework.IParam;

public class MutilColorTrafficConditionParam implements IParam {
	
	private String label;
	
	private Node sn;
	
	private Node en;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Node getSn() {
		return sn;
	}

	public void setSn(Node sn) {
		this.sn = sn;
	}

	public Node getEn() {
		return en;
	}

	public void setEn(Node en) {
		this.en = en;
	}

}
