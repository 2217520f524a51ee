package com.baidu.walknavi;

/**
 * A part of the walk/bike navigator (locator, sensors, planner, guider, player, map...). The
 * navigator readies every module when navigation starts and releases it when it ends.
 */
public abstract class WModule {
    /**
     * Gets the module ready for a navigation session. Returns false when it cannot run.
     */
    public abstract boolean ready();

    /**
     * Frees what the module holds for the session.
     */
    public abstract void release();
}
