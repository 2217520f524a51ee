/*
 * Handles intents that carry the SHORTCUT_KEY extra by passing their extras to ShortcutParser, and
 * declines all others.
 */
package com.baidu.baidumaps.entry.handlers;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.ShortcutParser;
import com.baidu.mapframework.util.handler.ObjectHandler;

public class ShortcutKeyHandler extends BaseIntentHandler implements ObjectHandler {

    public ShortcutKeyHandler(EntryController controller) {
        super(controller);
    }

    /**
     * Name of the extra whose presence marks an intent as a shortcut launch for this handler.
     */
    public static final String SHORTCUT_KEY = "shortcut_key";

    @Override
    public boolean handle(Object obj) {
        return dispatch((Intent) obj);
    }

    public boolean dispatch(Intent intent) {
        Bundle bundle = intent.getExtras();
        // The null check covers intents created with no extras at all.
        if (bundle != null && bundle.containsKey(SHORTCUT_KEY)) {
            ShortcutParser shortcutParser = new ShortcutParser(mController);
            shortcutParser.handleShortcut(bundle);
            return true;
        }
        return false;
    }

}
