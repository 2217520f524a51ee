/*
 * Serializable data holder for one quick-word tab: a materiel id, a tab name and a NearbyTab
 * action, filled through the full constructor or through the setters.
 */
package com.baidu.baidumaps.common.quickword;

import com.baidu.baidumaps.nearby.bar.model.NearbyTab;

import java.io.Serializable;

public class QuickWork implements Serializable {

	private static final String TAG = QuickWork.class.getSimpleName();

	private int materielId;

	private String tabName;

	private NearbyTab.Action action;

	public void setAction(NearbyTab.Action action) {
		this.action = action;
	}

	public NearbyTab.Action getAction() {
		return action;
	}

	public int getMaterielId() {
		return materielId;
	}

	public void setMaterielId(int materielId) {
		this.materielId = materielId;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public String getTabName() {
		return tabName;
	}
	
	/**
	 * Leaves materielId at 0 and tabName and action null until the setters fill them.
	 */
	public QuickWork() {

	}

	/**
	 * Fills all three fields at once and checks none of them.
	 */
	public QuickWork(int materielId, String tabName,NearbyTab.Action action) {
		this.materielId = materielId;
		this.tabName = tabName;
		this.action = action;
	}

	@Override
	public String toString() {
		return "QuickWork{" +
				"tab='" + materielId + '\'' +
				", tabName=" + tabName +
				", action=" + action +
				'}';
	}
}
