package com.baidu.platform.comapi.operation;

/**
 * Operation (campaign) points for navigation: prepare() readies the native scorer; its address
 * is 0 while no scorer is loaded, and callers then skip scoring.
 */
public class OperationIntegralManager {
    private static final OperationIntegralManager INSTANCE = new OperationIntegralManager();
    private boolean prepared;

    public static OperationIntegralManager getInstance() {
        return INSTANCE;
    }

    public void prepare() {
        prepared = true;
    }

    /** Address of the native scorer, 0 when none is loaded. */
    public int getAddress() {
        return 0;
    }
}
