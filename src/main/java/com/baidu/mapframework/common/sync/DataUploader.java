/*
 * Defines how key/value pairs are sent for sync, either without feedback or with a callback told
 * of success or failure.
 */
package com.baidu.mapframework.common.sync;

import android.util.Pair;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface DataUploader {
    public interface CommitCallback {
        void onCommitSuccess();

        void onCommitFailure();
    }

    void commit(@NotNull List<Pair<String, String>> keyValues);

    void commitWithCallback(@NotNull List<Pair<String, String>> keyValues, CommitCallback commitFinish);
}
