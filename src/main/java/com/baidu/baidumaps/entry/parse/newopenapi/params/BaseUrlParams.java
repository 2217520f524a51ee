/*
 * Splits a URL into a key/value map with EntryUtils.parseParams and derives from it the common
 * fields that every subclass reads: coordinate type, traffic, bounds, center, zoom, jumpto, entry
 * mode and remove mode. Subclasses call super(url) first and then read their own keys from params,
 * so these fields are already set when a subclass constructor runs. Within the constructor,
 * coordType must be parsed before bounds and center, because both are converted with it.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 解析URL中的公共参数
 */
public class BaseUrlParams {

	/**
	 * Every parameter of the URL as parsed by EntryUtils.parseParams; all later fields are read
	 * from it.
	 */
	protected final Map<String, String> params;
	protected final Map<String, String> customParams;
	protected final String coordType;

	protected MapBound bounds;
	protected Point center;
	protected int zoom;
	protected String traffic;
	
	protected String jumpTo;
	public int removeMode;
	public EntryUtils.EntryMode entryMode;

	public BaseUrlParams(String url) {
		this(url, false);
	}

	public BaseUrlParams(String url, boolean decodeWhenParse) {
		params = EntryUtils.parseParams(url, decodeWhenParse);
		// custom ext_ parameters
		customParams = this.parseCustomParams();
		// This has to come before the bounds and center lines, since both use coordType.
		coordType = ApiUtils.parseCoordType(params.get("coord_type"));
		traffic = params.get("traffic");

		bounds = ApiUtils.parseBounds(params.get("bounds"), coordType);
		center = ApiUtils.parsePoint(params.get("center"), coordType);

		// A missing or zero zoom becomes 15 on the next line, so "zoom=0" gives 15 and "zoom=12"
		// gives 12.
		zoom = (int) ApiUtils.parseNumber(params.get("zoom"));
		zoom = zoom == 0 ? 15 : zoom;
		jumpTo = params.get("jumpto");
		// A missing or empty mode gives CLEAN_MODE. So does any name the switch does not list. For
		// example, "mode=MAP_MODE&remove_mode=2" gives MAP_MODE and removeMode 2.
		String modeStr = getParam("mode");
		if (TextUtils.isEmpty(modeStr)) {
			entryMode = EntryUtils.EntryMode.CLEAN_MODE;
		} else {
			switch (modeStr) {
				case "NORMAL_MODE":
					entryMode = EntryUtils.EntryMode.NORMAL_MODE;
					break;
				case "CLEAN_MODE":
					entryMode = EntryUtils.EntryMode.CLEAN_MODE;
					break;
				case "MAP_MODE":
					entryMode = EntryUtils.EntryMode.MAP_MODE;
					break;
				case "BAIDU_MODE":
					entryMode = EntryUtils.EntryMode.BAIDU_MODE;
					break;
				case "NORMAL_MAP_MODE":
					entryMode = EntryUtils.EntryMode.NORMAL_MAP_MODE;
					break;
				default:
					entryMode = EntryUtils.EntryMode.CLEAN_MODE;
					break;

			}
			// remove_mode is read only when mode is non-empty, so "remove_mode=2" on its own
			// leaves removeMode at 0.
			String removeMode = getParam("remove_mode");
			if (!TextUtils.isEmpty(removeMode)) {
				// A non-numeric value throws NumberFormatException out of the constructor.
				this.removeMode = Integer.parseInt(removeMode);
			}
		}
	}

	public String getParam(String name) {
		return params.get(name);
	}

	public String getJumpTo() {
		return jumpTo;
	}

	public void setJumpTo(String mJumpTo) {
		jumpTo = mJumpTo;
	}

	public Map<String, String> getCustomParams() {
		return customParams;
	}

	/**
	 * 将自定义的参数放进返回结果customParams, 方便使用 ext_ 放自定义参数
	 */
	private Map<String, String> parseCustomParams() {
		Set<String> keySet = params.keySet();
		Map<String, String> customParamMap = new HashMap<String, String>();
		if (keySet.size() > 0) {
			for (String key : keySet) {

				// The match is anywhere in the key, not only at its start, so "a_ext_b" is kept
				// too. Keys go into the map unchanged, and the map is empty when no key matches.
				if (key.contains("ext_")) {
					customParamMap.put(key, params.get(key));
				}
			}
		}
		
		return customParamMap;
	}
}
