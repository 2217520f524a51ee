package com.baidu.baidumaps.common.lifecycle;

import com.baidu.baidumaps.common.event.LifecycleEvent;
import com.baidu.platform.comapi.util.BMEventBus;

/**
 * The app's life cycle as the common modules see it: started, in front, in the background, exited.
 * Each change is posted as a LifecycleEvent.
 */
public class CommonLifecycleManager {
    private static final CommonLifecycleManager INSTANCE = new CommonLifecycleManager();

    private boolean started;
    private boolean foreground;

    public static CommonLifecycleManager getInstance() {
        return INSTANCE;
    }

    private CommonLifecycleManager() {
    }

    public void onStartup() {
        started = true;
        foreground = true;
        BMEventBus.getInstance().post(new LifecycleEvent(true));
    }

    public void onForeground() {
        foreground = true;
        BMEventBus.getInstance().post(new LifecycleEvent(true));
    }

    public void onBackground() {
        foreground = false;
        BMEventBus.getInstance().post(new LifecycleEvent(false));
    }

    public void onExit() {
        started = false;
        foreground = false;
    }
}
