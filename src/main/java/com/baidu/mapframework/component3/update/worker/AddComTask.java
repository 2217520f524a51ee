/*
 * Installs a component after checking its signature, then announces the result by broadcast. run
 * is the queued-task path: it saves the component and sends a finish broadcast carrying actionId
 * and a success flag. onComponentDownloaded and doAddInternal are the direct path: they save the
 * component and send a load broadcast instead. Both paths check the signature before saving, so a
 * component that fails the check is never stored.
 */
package com.baidu.mapframework.component3.update.worker;

import android.content.Context;

import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.runtime.exception.ComCheckException;
import com.baidu.mapframework.component3.runtime.exception.ComRuntimeException;
import com.baidu.mapframework.component3.store.ComponentStore;
import com.baidu.mapframework.component3.update.ComUpdater;
import com.baidu.mapframework.component3.update.UpdateUtils;
import com.baidu.platform.comapi.util.LogUtil2;

import org.jetbrains.annotations.NotNull;

public class AddComTask extends Task {

    private final ComDescriptor comInfo;
    /**
     * Passed back in the finish broadcast so the receiver can match the result to the request that
     * started it.
     */
    private int actionId;

    private static final String TAG = AddComTask.class.getName();

    public AddComTask(@NotNull Context context, @NotNull TaskRunner taskRunner, @NotNull ComDescriptor comInfo,
                      int actionId) {
        super(context, taskRunner);
        LogUtil2.info(TAG, "AddComTask", comInfo.toString());
        this.comInfo = comInfo;
        this.actionId = actionId;
    }

    @Override
    public void run() {
        LogUtil2.debug(TAG, "run");
        try {
            // Checked before anything is written to the store.
            if (!UpdateUtils.checkComponentSign(context, comInfo)) {
                throw new ComCheckException("check sign failed");
            }
            ComponentStore.saveComponent(context, comInfo);
            // Sent only after saveComponent returns without throwing.
            ComUpdater.sendComActionFinishBroadcast(context, actionId, true);
        } catch (ComRuntimeException | ComCheckException e) {
            LogUtil2.info(TAG, "run exception", e);
            ComUpdater.sendComActionFinishBroadcast(context, actionId, false);
        }
    }

    /**
     * Stores a freshly downloaded component and announces it for loading. A failed check or save
     * is logged and passed to the caller as an unchecked exception.
     */
    public static void onComponentDownloaded(@NotNull Context context, @NotNull ComDescriptor comInfo) {
        try {
            doAddInternal(context, comInfo);
        } catch (ComRuntimeException | ComCheckException e) {
            LogUtil2.info(TAG, "onComponentDownloaded exception", e);
            // The original exception is kept as the cause of the unchecked one.
            throw new RuntimeException(e);
        }
    }

    /**
     * Throws to its caller instead of broadcasting a failure. On success it sends a load broadcast
     * rather than a finish broadcast.
     */
    static void doAddInternal(@NotNull Context context, @NotNull ComDescriptor comInfo) throws ComRuntimeException, ComCheckException {
        LogUtil2.debug(TAG, "doAddInternal " + comInfo);
        if (!UpdateUtils.checkComponentSign(context, comInfo)) {
            throw new ComCheckException("check sign failed");
        }
        ComponentStore.saveComponent(context, comInfo);
        ComUpdater.sendLoadComBroadcast(context, comInfo);
    }
}
