/*
 * Calls a bridge service method named by the caller through HybridBridge. Each top-level key of
 * the JSON result goes into the caller's map under a "bnjsapi." key built from the service, method
 * and key names. Results with a non-zero code or null data add nothing, and any exception,
 * including a parse error, becomes a PrehttpException.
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

public final class BridgeResultFlattener {

	public static void flattenResult(Component component,
			PageInfo pageInfo, final String service, final String method,
			Map h) throws PrehttpException {
		try {
			ServiceResult result = HybridBridge.getInstance().invokeService(
					null, service, method, null, component,
					pageInfo != null ? pageInfo.getName() : null, true);
			Object data = result.getData();
			if (result.getCode() == 0 && data != null) {
				StringBuilder sb = new StringBuilder();
				JSONObject resultJson = new JSONObject(data.toString());
				Iterator iter = resultJson.keys();
				while (iter.hasNext()) {
					// The builder is reused for every key and cleared first, so for service env,
					// method getEnv and key city the entry is bnjsapi.env.getEnv.city.
					sb.setLength(0);
					String key = (String) iter.next();
					// "bnjsapi.service.method.key"
					sb.append("bnjsapi.").append(service).append('.')
							.append(method).append('.').append(key);
					h.put(sb.toString(), resultJson.opt(key));
				}
			}
		} catch (Exception e) {
			throw new PrehttpException(e);
		}
	}

}
