/*
 * Turns a list of card ids into card JSON for a Service2 callback. syncCards first serves each
 * card whose installed, config-loaded version equals its preset version straight from the store,
 * reporting all such cards together in one success result. It then starts a CardSyncCallback load
 * for every remaining card, and each of those reports separately. The working list and the
 * refreshed flag are read and updated by those callbacks, and the list is replaced on each
 * syncCards call.
 */
package com.baidu.bainuo.component.context;

import android.text.TextUtils;

import com.baidu.bainuo.component.install.ComponentManager;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.util.ThreadPool;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片同步管理器
 * 执行具体的同步逻辑
 */
public final class CardSyncManager {

	// 卡片信息载体
    public static final class CardRecord {

        String cardId;

        /**
         * Count of NOT_FOUND retries already made for this card; CardSyncCallback retries only
         * while it is 0.
         */
        int retryCount;

        public CardRecord(String cardId) {
            this.cardId = cardId;
            this.retryCount = 0;
        }

        /**
         * Records compare by card id only; a record with a null or empty id equals nothing, not
         * even itself.
         */
        @Override
        public final boolean equals(Object o) {
            if (TextUtils.isEmpty(cardId)) {
                return false;
            }
            return cardId.equals(((CardRecord) o).cardId);
        }
    }

    /**
     * Holds the caller's own list from syncCards, so removing served cards also removes them from
     * the caller's list.
     */
    List cards;// 同步的卡片 CardRecord

    AtomicBoolean refreshed = new AtomicBoolean(false);// 配置是否刷新过
    ComponentManager cardStore;

    public CardSyncManager() {
        cardStore = ServiceManager.getInstance().getCompManager();
    }

    // 从列表中根据卡片ID找出CardRecord
    CardRecord findCard(String id) {
        for (int i = 0; i < cards.size(); i++) {
            CardRecord card = (CardRecord) cards.get(i);
            if (!TextUtils.isEmpty(id) && id.equals(card.cardId)) {
                return card;
            }
        }
        return null;
    }

    public final void syncCards(List ids, Service2.ServiceCallback callback) {
        JSONArray arr = new JSONArray();// 需要callback的卡片

        // Assigned before the callback check, so findCard sees this list even when the call
        // returns early.
        cards = ids;

        if (callback == null) {
            return;
        }

        // A null or empty list, and below a null record or empty id, each end the call with 60011;
        // in the latter case cards checked before it are neither reported nor synced.
        if (cards == null || cards.size() == 0) {
            callback.onResult(ServiceResult.create(60011L, "illegal arges"));
            return;
        }

        // 首先从store尝试检索，如果检索到的卡片版本跟插装版本一致，则直接返回
        for (int i = 0; i < cards.size(); i++) {
            CardRecord record = (CardRecord) cards.get(i);
            if (record == null || TextUtils.isEmpty(record.cardId)) {
                // 非法参数
                callback.onResult(ServiceResult.create(60011L, "illegal arges, id is null"));
                return;
            }

            Component remote = cardStore.getInstalledComponent(record.cardId);
            if (remote == null || !remote.isConfigLoaded()) {
                continue;
            }

            String version = remote.getVersion();
            if (TextUtils.isEmpty(version)) {
                // 本地版本错误
                continue;
            }

            Component local = cardStore.getPresetComponent(record.cardId);
            // A card is served from the store only when its installed version is non-empty and
            // equals the preset version; a missing preset or a mismatch leaves it for a remote
            // sync.
            if (local == null || !remote.getVersion().equals(local.getVersion())) {
                // 版本不一致，需要继续加载
                continue;
            }

            // 本地有可用版本
            saveCard(remote);
            JSONObject json = cardToJson(remote);
            arr.put(json);
            // Removal shifts later records down, so i steps back: with [A, B, C] and A served, A
            // is removed, i goes from 0 to -1 then back to 0, and B is checked next; without the
            // step back B would be skipped.
            cards.remove(i);
            i--;
        }

        // 回调直接在store里面获取的卡片
        if (arr.length() > 0) {
            // All store hits go out in one result before any remote load starts; with no hits
            // nothing is sent here.
            callback.onResult(ServiceResult.success(arr));
        }

        // 同步剩下的卡片
        for (int i = 0; i < cards.size(); i++) {
            CardRecord record = (CardRecord) cards.get(i);
            syncCard(record.cardId, callback);
        }

    }

    // 同步1个卡片 loadcomponent
    void syncCard(String id, Service2.ServiceCallback callback) {
        cardStore.getLoader().loadComponent(id, new CardSyncCallback(this, callback));
    }

    // 在非UI线程保存component
    final void saveCard(final Component card) {
        if (card != null) {
            // The store call runs on ThreadPool, off the calling thread; a null card is ignored.
            ThreadPool.execute(new CardSaveTask(this, card));
        }
    }

    // 以component为基础，生成一个json对象
    static JSONObject cardToJson(final Component card) {
        // Fills keys id, version, baseuri and config from the component; a JSONException is
        // printed and the object is returned with whichever keys were set.
        JSONObject json = new JSONObject();
        try {
            json.put("id", card.getId());
            json.put("version", card.getVersion());
            json.put("baseuri", card.getConfigDir());
            json.put("config", card.getConfigJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // 返回一个占位的卡片
    static JSONArray placeholderJson(final String id) {
        // Uses the same four keys as cardToJson with only the id filled, wrapped as a one-element
        // array so failure results match the shape of success results.
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            json.put("id", id);
            json.put("version", "");
            json.put("baseuri", "");
            json.put("config", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(json);
        return array;
    }

}
