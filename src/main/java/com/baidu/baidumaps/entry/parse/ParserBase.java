/*
 * Base for entry parsers: it keeps the OpenApiController and registers each new parser with it;
 * the two-argument constructor also sets the controller's mode.
 */
package com.baidu.baidumaps.entry.parse;

import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

public class ParserBase {

    protected OpenApiController mController;

    public ParserBase(OpenApiController controller) {
        mController = controller;
        mController.addParser(this);

    }
    
    public ParserBase(OpenApiController controller, EntryMode mode) {
        mController = controller;
        mController.addParser(this);
        mController.setMode(mode);
    }
    
    /**
     * Empty hook that subclasses may override.
     */
    public void onSearcherMessage(int type) {
        // do nothing
    }
    

}
