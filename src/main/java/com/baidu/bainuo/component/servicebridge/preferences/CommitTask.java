/*
 * Runs on the thread pool after MultiProcessEditor.commit has applied changes locally. It
 * serializes the editor's whole recorder and fires it through DataBridge as a "commit" change
 * under the owner's hooker name.
 */
package com.baidu.bainuo.component.servicebridge.preferences;

import com.baidu.bainuo.component.servicebridge.datahook.DataBridge;
import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;

class CommitTask implements Runnable {

    final MultiProcessSharedPreferences2.MultiProcessEditor editor;

    CommitTask(MultiProcessSharedPreferences2.MultiProcessEditor editor) {
        this.editor = editor;
    }
    @Override
    public void run() {
        DataBridge.getInstance().fireChangeProperty(editor.owner.hookerName, "commit", ObjectParser.serializeValue(editor.recorder));
    }

}
