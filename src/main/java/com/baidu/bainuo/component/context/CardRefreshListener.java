/*
 * Continues a card sync after the config refresh that CardSyncCallback starts on a NOT_FOUND
 * result. On success it marks the manager refreshed, so later NOT_FOUND retries skip the refresh,
 * and loads the card again with the same callback; on failure it reports 80014 with a placeholder
 * card.
 */
package com.baidu.bainuo.component.context;

import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.tuan.core.configservice.ConfigService;

/**
 * refresh
 *
 */
final class CardRefreshListener implements ConfigService.RefreshListener {
    final String cardId;
    final CardSyncCallback parent;

    CardRefreshListener(CardSyncCallback parent, String id) {
        this.parent = parent;
        cardId = id;
    }

    @Override
    public final void onRefreshComplete(boolean success) {
        if (success) {
            parent.manager.refreshed.set(true);
            parent.manager.syncCard(cardId, parent.callback);
        } else {
            parent.callback.onResult(new ServiceResult(80014L, "can not found this card ", CardSyncManager
                    .placeholderJson(cardId)));
        }
    }
}
