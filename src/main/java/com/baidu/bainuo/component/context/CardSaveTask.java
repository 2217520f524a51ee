/*
 * Runnable that CardSyncManager.saveCard submits to ThreadPool; run asks the component manager to
 * remove the given card from its store and prints any exception rather than letting it escape the
 * worker thread.
 */
package com.baidu.bainuo.component.context;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.service.ServiceManager;

/**
 * runnable to save component
 */
final class CardSaveTask implements Runnable {
    final Component card;
    final CardSyncManager manager;

    CardSaveTask(CardSyncManager manager, Component card) {
        this.manager = manager;
        this.card = card;
    }

    @Override
    public final void run() {
        try {
            ServiceManager.getInstance().getCompManager().removeFromStore(card);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
