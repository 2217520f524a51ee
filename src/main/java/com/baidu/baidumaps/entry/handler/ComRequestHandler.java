/*
 * Forwards a component request from an entry point to the global ComponentManager and reports
 * whether the dispatch succeeded.
 */
package com.baidu.baidumaps.entry.handler;

import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;

public class ComRequestHandler extends BaseHandler {

    public ComRequestHandler(OpenApiController controller, EntryMode mode) {
        super(controller, mode);
    }

    /**
     * Returns the manager's dispatch result; on a ComException it calls mController.loadUrl with
     * an empty string and returns false, so callers only ever see a boolean.
     */
    public boolean dispatchComRequest(ComRequest comRequest) {
        boolean result = false;
        try {
            result = ComponentManager.getComponentManager().dispatch(comRequest);
        }catch (ComException comException) {
            mController.loadUrl("");
        }
        return result;
    }

}
