package com.baidu.platform.comapi.engine;

import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comjni.engine.NAEngine;
import com.baidu.vi.VIContext;

/**
 * Lifecycle of the native engines: started once with the app (platform layer and socket
 * layer), told about foreground/background, stopped on exit.
 */
public class EngineManager {
    private static final EngineManager INSTANCE = new EngineManager();
    private boolean started;
    private boolean foreground;

    public static EngineManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onStartup() {
        if (started) {
            return;
        }
        VIContext.init(AppContextHolder.getContext());
        NAEngine.initVI();
        NAEngine.startSocketProc();
        started = true;
    }

    public synchronized void onForeground() {
        foreground = true;
    }

    public synchronized void onBackground() {
        foreground = false;
    }

    public synchronized void onExit() {
        started = false;
        foreground = false;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized boolean isForeground() {
        return foreground;
    }
}
