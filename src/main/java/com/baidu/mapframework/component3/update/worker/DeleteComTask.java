/*
 * Removes a component from the store. run is the queued-task path and sends a finish broadcast
 * with actionId and a success flag. doDeleteInternal deletes without any broadcast and throws to
 * its caller, and CleanComTask uses it when removing duplicates.
 */
package com.baidu.mapframework.component3.update.worker;

import android.content.Context;

import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.runtime.exception.ComRuntimeException;
import com.baidu.mapframework.component3.store.ComponentStore;
import com.baidu.mapframework.component3.update.ComUpdater;
import com.baidu.platform.comapi.util.LogUtil2;

import org.jetbrains.annotations.NotNull;

public class DeleteComTask extends Task {

    private final ComDescriptor comInfo;
    /**
     * Passed back in the finish broadcast so the receiver can match the result to its request.
     */
    private int actionId;

    private static final String TAG = DeleteComTask.class.getName();

    public DeleteComTask(@NotNull Context context, @NotNull TaskRunner taskRunner,
                         @NotNull ComDescriptor comInfo, int actionId) {
        super(context, taskRunner);
        LogUtil2.debug(TAG, "DeleteComTask " + comInfo);
        this.comInfo = comInfo;
        this.actionId = actionId;
    }

    @Override
    public void run() {
        LogUtil2.debug(TAG, "run");
        try {
            ComponentStore.deleteComponent(context, comInfo);
            // Reports success only after deleteComponent returns without throwing.
            ComUpdater.sendComActionFinishBroadcast(context, actionId, true);
        } catch (ComRuntimeException e) {
            LogUtil2.info(TAG, "run exception", e);
            ComUpdater.sendComActionFinishBroadcast(context, actionId, false);
        }
    }

    /**
     * Package-private and silent apart from the log; the caller handles ComRuntimeException.
     */
    static void doDeleteInternal(@NotNull Context context, @NotNull ComDescriptor comInfo) throws ComRuntimeException {
        LogUtil2.debug(TAG, "doDeleteInternal " + comInfo);
        ComponentStore.deleteComponent(context, comInfo);
    }

}
