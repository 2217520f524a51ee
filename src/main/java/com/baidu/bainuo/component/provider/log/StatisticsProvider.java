/*
 * Handles the addLog call synchronously by turning its JSON arguments into one statistics event.
 * It rejects a call that lacks actionID, builds the event name from actionExt and category, and
 * collects the component id, page name, version and every key of note into one map. It then hands
 * the event to the statistics service from ServiceManager.
 */
package com.baidu.bainuo.component.provider.log;

import android.text.TextUtils;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.tuan.core.statisticsservice.StatisticsService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StatisticsProvider extends Service2 {

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ServiceResult call(HostContext hostContext, JSONObject args, Component component, String name) {
        String actionId = args.optString("actionID");
        if (TextUtils.isEmpty(actionId)) {
            // An empty or missing actionID returns error 8001, and nothing is logged.
            return ServiceResult.create(8001L, "actionID is null");
        }
        String actionExt = args.optString("actionExt");
        String category = args.optString("category");
        JSONObject note = args.optJSONObject("note");

        // optString yields "" for missing keys; actionExt "click" with category "banner" gives
        // "click-banner", and with no category it gives "click".
        String event = TextUtils.isEmpty(category) ? actionExt : actionExt + '-' + category;

        Map<String, Object> ext = new HashMap<String, Object>();
        ext.put("compid", component == null ? "" : component.getId());
        ext.put("comppage", name);
        ext.put("compv", component == null ? "" : component.getVersion());

        // Note keys are copied after the fixed keys, so a note key named compid, comppage or compv
        // replaces the component value.
        if (note != null) {
            Iterator<String> iterator = note.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                ext.put(key, note.opt(key));
            }
        }

        // The cast relies on "statistics" being registered as a StatisticsService.
        StatisticsService service = (StatisticsService) ServiceManager.getInstance().getService("statistics");
        service.onEventNALog(actionId, event, category, ext);
        return ServiceResult.success();
    }
}
