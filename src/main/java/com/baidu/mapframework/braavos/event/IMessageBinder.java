/*
 * Receives a named action with its JSON arguments and a callback for answering it.
 */
package com.baidu.mapframework.braavos.event;

import com.baidu.mapframework.braavos.CallbackContext;

import org.json.JSONArray;

public interface IMessageBinder {
    void dispatchMessage(String action, JSONArray rawArgs, CallbackContext callbackContext);
}
