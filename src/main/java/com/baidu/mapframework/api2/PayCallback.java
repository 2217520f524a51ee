package com.baidu.mapframework.api2;

import android.os.Bundle;

/**
 * Course of a payment: 0 paid, 1 in progress, 2 cancelled, anything else failed.
 */
public interface PayCallback {
    int STATUS_SUCCESS = 0;
    int STATUS_PROCESSING = 1;
    int STATUS_CANCELLED = 2;
    int STATUS_FAILED = 3;

    void onPayStatusChanged(int status, Bundle bundle);
}
