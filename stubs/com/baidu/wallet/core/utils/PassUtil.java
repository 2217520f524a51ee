// Stand-in for the outside wallet SDK's account completion ("normalize") step. No sign-in service
// is there: the step fails, so a PassNormalize told of it gets a failure result.
package com.baidu.wallet.core.utils;

import android.content.Context;

import java.util.Map;

public class PassUtil {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;

    /** Told of the outcome; the base answers whether the account was completed. */
    public static class PassNormalize {
        public boolean onNormalize(Context context, int result, Map params) {
            return result == RESULT_OK;
        }
    }

    public static void passNormalized(Context context, PassNormalize listener) {
        if (listener != null) {
            listener.onNormalize(context, RESULT_FAILED, null);
        }
    }
}
