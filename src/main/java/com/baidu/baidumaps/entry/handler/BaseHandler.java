/*
 * Common base for the entry handlers: each constructor keeps the controller in mController and
 * registers the new handler with it through redirectTo, the mode-taking one setting the
 * controller's entry mode first.
 */
package com.baidu.baidumaps.entry.handler;

import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

public class BaseHandler {
    protected OpenApiController mController;

    public BaseHandler(OpenApiController controller, EntryMode mode) {
        mController = controller;
        mController.setMode(mode);
        mController.redirectTo(this);
    }

    public BaseHandler(OpenApiController controller) {
        mController = controller;
        mController.redirectTo(this);
    }


}
