/*
 * Calls the "location" service's "getLocation" method through HybridBridge and copies each
 * top-level key of the result into the map as "location.<key>". A page name is passed only when
 * pageInfo is non-null, and failures of any kind are rethrown as PrehttpException.
 */
package com.baidu.bainuo.component.provider.data;

import com.baidu.bainuo.component.context.HybridBridge;
import com.baidu.bainuo.component.config.CityInfo2;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.PageInfo;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.provider.prehttp.parse.PrehttpException;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class LocationInfoProvider implements DataProvider {
	@Override
	public final void fill(Component component, PageInfo pageInfo, Map h)
			throws PrehttpException {
		try {
			ServiceResult result = HybridBridge.getInstance().invokeService(
					null, "location", "getLocation", null, component,
					pageInfo != null ? pageInfo.getName() : null, true);
			Object data = result.getData();
			// Only a CityInfo2 result with code 0 is used, and its toString output is parsed as a
			// JSON object; data of any other type adds nothing to the map.
			if (result.getCode() == 0 && data != null
					&& data instanceof CityInfo2) {
				JSONObject locationInfo = new JSONObject(data.toString());
				Iterator iter = locationInfo.keys();
				while (iter.hasNext()) {
					String key = (String) iter.next();
					h.put("location." + key, locationInfo.opt(key));

				}
			}
		} catch (Exception e) {
			throw new PrehttpException(e);
		}
	}
}
