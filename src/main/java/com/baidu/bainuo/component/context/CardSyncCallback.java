/*
 * Receives the load outcome for one card started by CardSyncManager.syncCard and reports it as a
 * ServiceResult on the caller's callback. Failures carry an error code plus a one-element
 * placeholder array built from the card id, so the caller still learns which card failed. A
 * NOT_FOUND outcome is retried once per card, counted in the card's CardRecord, first through a
 * config refresh if the manager has not refreshed yet.
 */
package com.baidu.bainuo.component.context;

import android.text.TextUtils;

import com.baidu.bainuo.component.install.ComponentLoader;
import com.baidu.bainuo.component.download.ComponentInstaller.InstallResult;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.tuan.core.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

final class CardSyncCallback implements ComponentLoader.LoadListener {

    /**
     * The caller's callback; retries pass this same instance on, so later results for this card
     * still reach it.
     */
    final Service2.ServiceCallback callback;
    final CardSyncManager manager;

    CardSyncCallback(CardSyncManager manager, Service2.ServiceCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * Progress updates are ignored; only the final outcome is reported.
     */
    @Override
    public void onProgress(String id, int status, long progress, long total) {
    }

    @Override
    public final void onFinished(String id, final boolean success, final InstallResult result) {
        // On success the card is read back from the installed store; a config-loaded card is saved
        // and reported as a one-element JSON array.
        if (success) {
            Component remote = manager.cardStore.getInstalledComponent(id);
            if (remote == null) {
                callback.onResult(new ServiceResult(80012L, "sync cardcomponent failed", CardSyncManager
                        .placeholderJson(id)));
            } else if (remote.isConfigLoaded()) {
                manager.saveCard(remote);
                JSONObject json = CardSyncManager.cardToJson(remote);
                JSONArray array = new JSONArray();
                array.put(json);
                callback.onResult(ServiceResult.success(array));
            }
        } else {
            switch (result.getResultType()) {
            case DOWNLOAD_FAILED:
                callback.onResult(new ServiceResult(80011L, "cardcomponent download failed", CardSyncManager
                        .placeholderJson(id)));
                break;
            case ASSEMBLE_FAILED:
            case ASSEMBLE_ERROR:
                Log.i("srcomp_card_loader", "同步失败了");
                // Assembly failures whose exception message contains "No space" report 80013; any
                // other assembly failure, including one with no error or an empty message, reports
                // 80012.
                if (result.getError() != null
                        && !TextUtils.isEmpty(result.getError().getMessage())
                        && result.getError().getMessage().contains("No space")) {
                    callback.onResult(new ServiceResult(80013L, "card assemble lessmemory", CardSyncManager
                            .placeholderJson(id)));
                } else {
                    callback.onResult(new ServiceResult(80012L, "card assemble fail", CardSyncManager
                            .placeholderJson(id)));
                }
                break;
            case CONNECT_FAILED:
                callback.onResult(new ServiceResult(10011L, "connect server failed", CardSyncManager.placeholderJson(id)));
                break;
            case NOT_FOUND:
                // 每张卡片只重试一次
                if (manager.findCard(id) != null && (manager.findCard(id)).retryCount <= 0) {
                    (manager.findCard(id)).retryCount++;
                    // The refreshed flag is shared by all cards of the manager, so only the first
                    // retry waits for a config refresh and later ones reload directly.
                    if (manager.refreshed.get() == false) {
                        // 先刷新配置再同步
                        ServiceManager.getInstance().getCompConfig().refresh(new CardRefreshListener(this, id));
                    } else {
                        manager.syncCard(id, callback);
                    }
                } else {
                    callback.onResult(new ServiceResult(80014L, "can not found this card ", CardSyncManager.placeholderJson(id)));
                }
                break;
            // This case only logs; no result is sent to the callback.
            case RETRY:
                // retry
                Log.i("srcomp_card_loader", "卡片同步失败了，准备重试");
                break;
            default:
                callback.onResult(new ServiceResult(-1L, "sync cardcomponent errorunknow", CardSyncManager
                        .placeholderJson(id)));
                Log.i("srcomp_card_loader", "同步失败了 default");
                break;
            }
        }

    }

}
