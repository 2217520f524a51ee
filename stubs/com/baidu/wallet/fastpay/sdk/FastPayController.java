// Stand-in for the outside wallet SDK's phone top-up controller. It checks mobile numbers itself;
// the top-up server is not there, so every query answers a network failure.
package com.baidu.wallet.fastpay.sdk;

import android.content.Context;

public class FastPayController {
    public static final int QUERY_RECHARGE = 1;
    public static final int QUERY_DATA_STREAM = 2;
    public static final int ERROR_NETWORK = -1;

    private static final FastPayController INSTANCE = new FastPayController();

    /** The outcome of a query: a code (0 success) and a message. */
    public static class Result {
        public final int code;
        public final String message;

        public Result(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /** Told of a query's answer: its state, then (on success) its data. */
    public interface IQueryListener {
        void onState(int queryType, int code, Result result);

        void onPayload(int queryType, int code, Object payload);
    }

    public static FastPayController getInstance() {
        return INSTANCE;
    }

    /** Eleven digits starting with 1 (spaces ignored). */
    public boolean isValidMobile(String mobile) {
        if (mobile == null) {
            return false;
        }
        String digits = mobile.replace(" ", "");
        return digits.matches("1\\d{10}");
    }

    public void query(Context context, int queryType, String mobile, IQueryListener listener) {
        if (listener != null) {
            listener.onState(queryType, ERROR_NETWORK,
                    new Result(ERROR_NETWORK, "the top-up server is not available"));
        }
    }
}
