/*
 * Pushes an editor's recorded edits to other processes after a local apply. run serializes the
 * editor's operation record, fires it through the DataBridge under the preferences' sync key, and
 * logs the elapsed time when debug logging is on.
 */
package com.baidu.bainuo.component.servicebridge.preferences;

import android.os.SystemClock;

import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;
import com.baidu.bainuo.component.servicebridge.datahook.DataBridge;
import com.baidu.tuan.core.util.Log;

class ApplyReportTask implements Runnable {
    final MultiProcessSharedPreferences.MultiProcessEditor editor;

    ApplyReportTask(MultiProcessSharedPreferences.MultiProcessEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        // Times only the serialize-and-fire step, for the debug log below.
        long elapsed = SystemClock.elapsedRealtime();

        DataBridge.getInstance().fireChangeProperty(editor.getPreferencesKey(), "commit",
                ObjectParser.serializeValue((Object) editor.pendingEdits));

        if (Log.isLoggable(3)) {
            Log.d(MultiProcessSharedPreferences.TAG, "Apply elapsed:" + (SystemClock.elapsedRealtime() - elapsed) + " value:" + editor.pendingEdits.toString());
        }
    }
}
