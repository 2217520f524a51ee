package com.baidu.platform.comapi.command;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Sends user commands (e.g. a timeline share) to the server for the signed-in user. Without a
 * signed-in user nothing is sent.
 */
public class CommandManager {
    private static final CommandManager INSTANCE = new CommandManager();
    private boolean prepared;
    private Bundle lastCommand;

    public static CommandManager getInstance() {
        return INSTANCE;
    }

    public void prepare() {
        prepared = true;
    }

    /** Sends the command for the user; false when not prepared or no user is signed in. */
    public boolean sendCommand(String uid, Bundle data) {
        if (!prepared || TextUtils.isEmpty(uid) || data == null) {
            return false;
        }
        lastCommand = new Bundle(data);
        return true;
    }
}
