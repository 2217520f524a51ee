/*
 * Base for intent handlers that keeps the entry controller which subclasses hand to their parsers.
 */
package com.baidu.baidumaps.entry.handlers;

import com.baidu.baidumaps.entry.EntryController;

public class BaseIntentHandler {
    protected EntryController mController;

    public BaseIntentHandler(EntryController mController) {
        this.mController = mController;
    }

}
