package com.baidu.bainuo.component.provider.card;

import com.baidu.bainuo.component.context.CardSyncManager;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceRegistry;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JS桥 card 服务：syncCards 按 {"ids": [...]} 同步并返回卡片组件
 */
public class CardProvider extends ServiceRegistry {

    public CardProvider() {
        addService("syncCards", new SyncCards());
    }

    static final class SyncCards extends Service2 {
        @Override
        public boolean isAsync() {
            return true;
        }

        @Override
        public void execute(HostContext context, JSONObject params, ServiceCallback callback, Component component,
                            String command) {
            JSONArray ids = params == null ? null : params.optJSONArray("ids");
            List<CardSyncManager.CardRecord> records = new ArrayList<CardSyncManager.CardRecord>();
            if (ids != null) {
                for (int i = 0; i < ids.length(); i++) {
                    records.add(new CardSyncManager.CardRecord(ids.optString(i)));
                }
            }
            if (records.isEmpty()) {
                callback.onResult(ServiceResult.create(60011L, "ids is empty"));
                return;
            }
            new CardSyncManager().syncCards(records, callback);
        }
    }
}
