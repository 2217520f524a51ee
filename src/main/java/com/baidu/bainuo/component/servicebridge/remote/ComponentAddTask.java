/*
 * Runs on a pool thread to send a serialized component to the main process as action 13, which the
 * main-process manager handles by calling removeFromStore with it.
 */
package com.baidu.bainuo.component.servicebridge.remote;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;

class ComponentAddTask implements Runnable {

    final MinorCompManager owner;
    final Component component;

    ComponentAddTask(MinorCompManager manager, Component component) {
        this.owner = manager;
        this.component = component;
    }

    @Override
    public void run() {
        owner.compManager.invoke(13,
                (Object) ObjectParser.serializeValue(component));
    }
}
