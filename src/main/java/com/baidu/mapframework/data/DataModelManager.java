package com.baidu.mapframework.data;

import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;

/**
 * Whether searches run on the online service or on offline data (when the device is offline),
 * and the error of the last offline search.
 */
public class DataModelManager {
    private static final DataModelManager INSTANCE = new DataModelManager();

    private volatile int offlineError;

    private DataModelManager() {
    }

    public static DataModelManager getInstance() {
        return INSTANCE;
    }

    public DataOption.DataType getDataType() {
        return NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())
                ? DataOption.DataType.online : DataOption.DataType.offline;
    }

    /**
     * Error code of the last offline search, 0 when none.
     */
    public int getOfflineError() {
        return offlineError;
    }
}
