/*
 * Removes leftover component data. It merges the current and update component lists, then deletes
 * every entry in the update and runtime directories whose name does not prefix the last URI
 * segment of some listed component. Finally it deletes store records for non-builtin components
 * that are superseded. One is superseded when it is not newer than a builtin with the same id seen
 * earlier, or when it is not newer than another non-builtin with the same id. Failures are logged,
 * and the cleanup goes on.
 */
package com.baidu.mapframework.component3.update.worker;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapframework.component3.ComConfig;
import com.baidu.mapframework.component3.ComUtils;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.runtime.exception.ComRuntimeException;
import com.baidu.mapframework.component3.store.ComponentStore;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;

public class CleanComTask extends Task {

    private static final String TAG = CleanComTask.class.getName();
    private final LinkedList<ComDescriptor> comList;

    public CleanComTask(@NotNull Context context, @NotNull TaskRunner taskRunner,
                        @NotNull LinkedList<ComDescriptor> currentComs, @NotNull LinkedList<ComDescriptor>
                                updateComs) {
        super(context, taskRunner);
        LogUtil2.debug(TAG, "CleanComTask");
        // Current components come first, and cleanDuplicates depends on that order. With [builtin
        // A 1.0, update A 1.0] the update is deleted. In the reverse order, no builtin A would be
        // known yet, and the update would be kept.
        this.comList = new LinkedList<ComDescriptor>();
        comList.addAll(currentComs);
        comList.addAll(updateComs);
    }

    @Override
    public void run() {
        LogUtil2.debug(TAG, "run");
        File downloadDir = ComConfig.getUpdateDir(context);
        File platformDir = ComConfig.getRuntimeDir(context);
        // The directories are cleaned against the full merged list before any duplicate record is
        // removed.
        cleanDir(downloadDir);
        cleanDir(platformDir);
        cleanDuplicates();
    }

    private void cleanDuplicates() {
        HashMap<String, ComDescriptor> updateComs = new HashMap<>();
        HashMap<String, ComDescriptor> buildComs = new HashMap<>();
        for (ComDescriptor comInfo : comList) {
            if (ComUtils.isBuiltin(comInfo)) {
                buildComs.put(comInfo.getComId(), comInfo);
            } else {
                // Looked up before this entry is added, so only entries earlier in the list are
                // considered.
                ComDescriptor sameBuildinCom = buildComs.get(comInfo.getComId());
                ComDescriptor sameUpdateCom = updateComs.get(comInfo.getComId());
                if (sameBuildinCom != null && ComUtils.compareVersion(comInfo.getComVersion(), sameBuildinCom
                        .getComVersion()) <= 0) {
                    try {
                        ComponentStore.deleteComponent(context, comInfo);
                    } catch (ComRuntimeException e) {
                        LogUtil2.warn(TAG, "deleteComRecord", e);
                    }
                } else if (sameUpdateCom != null) {
                    try {
                        // Equal versions delete the later entry. For example, A 1.2 then A 1.1
                        // deletes 1.1, while A 1.1 then A 1.2 deletes 1.1 and keeps 1.2 in the
                        // map.
                        if (ComUtils.compareVersion(comInfo.getComVersion(), sameUpdateCom.getComVersion()) <= 0) {
                            DeleteComTask.doDeleteInternal(context, comInfo);
                        } else {
                            DeleteComTask.doDeleteInternal(context, sameUpdateCom);
                            // If deleting the older entry throws, this line is skipped, and the
                            // map still points to that older entry.
                            updateComs.put(comInfo.getComId(), comInfo);
                        }
                    } catch (ComRuntimeException e) {
                        LogUtil2.warn(TAG, "deleteComRecord", e);
                    }
                } else {
                    updateComs.put(comInfo.getComId(), comInfo);
                }

            }

        }
    }

    private void cleanDir(@NotNull File dir) {
        // listFiles returns null for a missing path or a non-directory, in which case nothing is
        // deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!isReferenced(file.getName())) {
                    try {
                        ComUtils.deleteFile(file);
                        LogUtil2.debug(TAG, "clear file " + file);
                    } catch (IOException e) {
                        LogUtil2.warn(TAG, "cleanComDir " + dir.getAbsolutePath() + " exception", e);
                    }
                }
            }
        }
    }

    /**
     * A file counts as referenced when its name is a prefix of a component URI's last path
     * segment; for example, "abc" is kept if some URI ends in "abc_1.0.zip". An empty name is
     * never referenced.
     */
    private boolean isReferenced(final String name) {
        boolean result = false;
        for (ComDescriptor comInfo : comList) {
            if (!TextUtils.isEmpty(name)) {
                if (comInfo.getComUri().getLastPathSegment().startsWith(name)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

}
