/*
 * Calls the "hardware" service's "getWifiAround" method through HybridBridge and copies each
 * top-level key of the returned JSON into the map as "wifi.<key>". Nothing is added for a non-zero
 * code or null data, and a page name is passed only when pageInfo is non-null.
 */
package com.baidu.bainuo.component.provider.data;

import com.baidu.bainuo.component.context.HybridBridge;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.PageInfo;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.provider.prehttp.parse.PrehttpException;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class WifiInfoProvider implements DataProvider {
	@Override
	public final void fill(Component component, PageInfo pageInfo, Map h)
			throws PrehttpException {
		try {
			ServiceResult result = HybridBridge.getInstance().invokeService(
					null, "hardware", "getWifiAround", null, component,
					pageInfo != null ? pageInfo.getName() : null, true);
			Object data = result.getData();
			// The data must print as a JSON object; a parse error or any other exception is
			// rethrown as PrehttpException.
			if (result.getCode() == 0 && data != null) {
				JSONObject wifiInfo = new JSONObject(data.toString());
				Iterator iter = wifiInfo.keys();
				while (iter.hasNext()) {
					String key = (String) iter.next();
					h.put("wifi." + key, wifiInfo.opt(key));
				}
			}
		} catch (Exception e) {
			throw new PrehttpException(e);
		}
	}
}
