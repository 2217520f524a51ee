/*
 * Lifecycle callback added by RegisterReceiverAction; when the host page is destroyed, it
 * unregisters every broadcast receiver recorded for that page.
 */
package com.baidu.bainuo.component.provider.page;

import android.content.BroadcastReceiver;

import com.baidu.bainuo.component.context.HostContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class ReceiverUnregisterListener extends HostContext.HostContextAdapter {

    final RegisterReceiverAction owner;

    final HostContext currentContext;

    ReceiverUnregisterListener(RegisterReceiverAction ownerService, HostContext context) {
        owner = ownerService;
        currentContext = context;
    }

    @Override
    public void onDestroy() {

        // Each registration adds another one of these listeners. Because the first onDestroy
        // removes the context's whole map from the static table, later listeners for the same
        // context find null and do nothing.
        HashMap r = (HashMap) RegisterReceiverAction.receiversByContext.remove(currentContext);
        if (r != null) {
            Iterator it = r.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                currentContext.getActivityContext().unregisterReceiver(
                        (BroadcastReceiver) e.getValue());
            }
        }

    }

}
