/*
 * Adds the current account fields to the caller's map. It calls the "account" service's
 * "getAccount" method through HybridBridge, passing the page name only when pageInfo is non-null,
 * and stores each top-level key of the returned JSON as "account.<key>".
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

public final class AccountInfoProvider implements DataProvider {
	@Override
	public final void fill(Component component, PageInfo pageInfo, Map h)
			throws PrehttpException {
		try {
			ServiceResult result = HybridBridge.getInstance().invokeService(
					null, "account", "getAccount", null, component,
					pageInfo != null ? pageInfo.getName() : null, true);
			Object data = result.getData();
			// A non-zero code or null data leaves the map unchanged. The data's toString must be
			// JSON object text, and a parse error or any other exception is rethrown as
			// PrehttpException.
			if (result.getCode() == 0 && data != null) {
				JSONObject accountInfo = new JSONObject(data.toString());
				Iterator iter = accountInfo.keys();
				while (iter.hasNext()) {
					String key = (String) iter.next();
					h.put("account." + key, accountInfo.opt(key));
				}
			}
		} catch (Exception e) {
			throw new PrehttpException(e);
		}
	}
}
