/*
 * Plain data holder for one quick-word grid cell: its name, its row and column as strings, a
 * materiel id and the NearbyTab action to run. It has accessors only, with no parsing or checks.
 */
package com.baidu.baidumaps.common.quickword;

import com.baidu.baidumaps.nearby.bar.model.NearbyTab;

public class QuickWordCell {
	
	public String getCol() {
		return col;
	}
	public void setCol(String col) {
		this.col = col;
	}
	public String getRow() {
		return row;
	}
	public void setRow(String row) {
		this.row = row;
	}
	
	/**
	 * Stays 0 until it is set.
	 */
	private int materielId;
	
	public int getMaterielId() {
		return materielId;
	}
	public void setMaterielId(int materielId) {
		this.materielId = materielId;
	}

	private NearbyTab.Action action;

	public NearbyTab.Action getAction() {
		return action;
	}

	public void setAction(NearbyTab.Action action) {
		this.action = action;
	}

	private String col;
	
	private String row;
	
	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
