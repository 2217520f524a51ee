/*
 * Contract for each page of the trip form: prepareData seeds it from a TripInfo, isDataReady and
 * getErrorMessage gate submission, bindTripInfo writes its values back, and restoreState reloads
 * saved state.
 */
package com.baidu.baidumaps.ugc.travelassistant.view.addtrip;

import android.os.Bundle;
import android.support.annotation.Nullable;

public interface TripFormWidget {
    void prepareData(@Nullable TripInfo info, boolean isEdit, TripCompleteCallback callback);

    /**
     * 数据是否可用
     * @return true为可用，false不可用
     */
    boolean isDataReady();

    /**
     * 重置
     */
    void reset();

    /**
     * @return 检查出错消息
     */
    String getErrorMessage();

    void bindTripInfo(@org.jetbrains.annotations.NotNull TripInfo trip);

    interface TripCompleteCallback {
        void onPrepared(boolean success);
    }

    void restoreState(Bundle savedInstanceState);
}
