package com.baidu.baidumaps.operation;

import android.content.Context;

/**
 * Click handler opening an operation link (web page or map scheme); the same as
 * OperationUtils.OperationClickListener under a top-level name.
 */
public class OperationClickListener extends OperationUtils.OperationClickListener {

    public OperationClickListener(Context ctx, String urlStr) {
        super(ctx, urlStr);
    }
}
