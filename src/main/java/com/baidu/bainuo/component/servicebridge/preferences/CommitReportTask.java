/*
 * Runs on a pool thread after a successful commit and pushes the editor's recorded edits to other
 * processes. It serializes the operation record, fires it through the DataBridge keyed by the
 * preferences' sync identifier, and logs the time taken when debug logging is on.
 */
package com.baidu.bainuo.component.servicebridge.preferences;

import android.os.SystemClock;

import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;
import com.baidu.bainuo.component.servicebridge.datahook.DataBridge;
import com.baidu.tuan.core.util.Log;

class CommitReportTask implements Runnable {
    final MultiProcessSharedPreferences.MultiProcessEditor editor;

    CommitReportTask(MultiProcessSharedPreferences.MultiProcessEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        long elapsed = SystemClock.elapsedRealtime();

        DataBridge.getInstance().fireChangeProperty(editor.getPreferencesKey(), "commit",
                ObjectParser.serializeValue((Object) editor.pendingEdits));

        if (Log.isLoggable(3)) {
            Log.d(MultiProcessSharedPreferences.TAG, "Commit elapsed:" + (SystemClock.elapsedRealtime() - elapsed) + " value:" + editor.pendingEdits.toString());
        }
    }
}
