/*
 * Reports download progress for one component, as a Runnable, to every listener registered for it
 * in the owner's listener map.
 */
package com.baidu.bainuo.component.download;

import com.baidu.bainuo.component.install.ComponentLoader.LoadListener;
import com.baidu.bainuo.component.model.Component;

import java.util.ArrayList;
import java.util.List;

final class ProgressNotifier implements Runnable {
    final ComponentInstaller owner;
    final Component item;
    final int percent;
    final long bytesDone;
    final long bytesTotal;

    ProgressNotifier(ComponentInstaller owner,
            Component item, int percent, long bytesDone, long bytesTotal) {
        this.owner = owner;
        this.item = item;
        this.percent = percent;
        this.bytesDone = bytesDone;
        this.bytesTotal = bytesTotal;

    }

    @Override
    public final void run() {
        // Listeners are copied under the owner's lock and called outside it, so callbacks run
        // without holding the lock and map changes made during them do not affect this pass.
        List<LoadListener> listList = new ArrayList<LoadListener>();
        synchronized (this.owner.listeners) {
            List list = owner.listeners.get(item);
            // With no listeners registered for the component, nothing is reported.
            if (list == null)
                return;
            int ni = list.size();
            for (int i=0; i< ni; i++) {
                listList.add((LoadListener) list.get(i));
            }
        }
        for (int i = 0, length = listList.size(); i < length && i < listList.size(); i++) {
            listList.get(i).onProgress(item.getId(), this.percent,
                    this.bytesDone, this.bytesTotal);
        }
    }
}
