/*
 * Holds one parsed list response: a header and an ordered list of items, both created with the
 * object so they are non-null after construction. Header and items each keep raw extra JSON beside
 * their named fields.
 */
package com.baidu.baidumaps.ugc.usercenter.sign.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

import java.util.ArrayList;

import org.json.JSONObject;

public class PoiListResult implements BaseObject {
	public PoiListHeader header = new PoiListHeader();
	public ArrayList<PoiListItem> items = new ArrayList<PoiListItem>();
	public static class PoiListHeader{
		public String type;
		public String title;
		public String subtitle;
		public JSONObject extraJson;
		// Wallet entry header fields, read by AccountInfoManager.parseWalletEntry.
		public String name;
		public String logo;
		public String value;
		public JSONObject titleJson;
	}
	public static class PoiListItem{
		public String id;
		public String name;
		public JSONObject extraJson;
	}
}
