/*
 * Puts the host's tip view into state 200 and reports success synchronously. Unless
 * "bHasStatistic" is true, it also calls onPause on the context. A missing tip view returns 60016,
 * and a context that is not loading returns 50012.
 */
package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

public class ShowTipWithStatisticAction extends AbstractUIProvider {
	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public ServiceResult call(
			HostContext context, JSONObject args, Component sender, String providerName
	) {
		ServiceResult result;

		if (context.getTipView() == null) {
			Log.e("UIProvider", "tipView is null!!");
			result = ServiceResult.create(
					60016L, "tipView is null"
			);
		} else if (!context.isLoading()) {
			result = ServiceResult.create(50012L, "context is null");
		} else {
			boolean hasStatistic = false;
			if (args != null) {
				// Null args are allowed and count as no statistic.
				hasStatistic = args.optBoolean("bHasStatistic", false);
			}
			context.getTipView().setState(200);
			// onPause runs only after the state is set, and only when the flag is false or absent.
			if (!hasStatistic) {
				context.onPause();
			}
			result = ServiceResult.success();
		}

		return result;
	}
}
