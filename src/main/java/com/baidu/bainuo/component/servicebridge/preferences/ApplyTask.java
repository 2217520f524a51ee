/*
 * Broadcasts an editor's recorded operations to other processes: run serializes the editor's
 * OperationRecorder and fires it through DataBridge as a "commit" change under the owner's hooker
 * name.
 */
package com.baidu.bainuo.component.servicebridge.preferences;

import com.baidu.bainuo.component.servicebridge.datahook.DataBridge;
import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;

class ApplyTask implements Runnable {

    final MultiProcessSharedPreferences2.MultiProcessEditor editor;

    ApplyTask(MultiProcessSharedPreferences2.MultiProcessEditor editor) {
        this.editor = editor;
    }
    @Override
    public void run() {
        DataBridge.getInstance().fireChangeProperty(editor.owner.hookerName, "commit", ObjectParser.serializeValue(editor.recorder));
    }

}
