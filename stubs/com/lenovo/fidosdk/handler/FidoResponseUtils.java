// Stand-in for the result helpers of the outside FIDO SDK.
package com.lenovo.fidosdk.handler;

import com.lenovo.fido.framework.core.FidoCore;

import java.util.List;

public class FidoResponseUtils {

    public enum FidoResultCode {
        SUCCESS,
        FAILURE
    }

    public static class FidoResult {
        private final FidoCore.Status status;
        private final String responseParams;
        private final List<String> syncedRegTokens;

        public FidoResult(FidoCore.Status status) {
            this(status, null, null);
        }

        public FidoResult(FidoCore.Status status, String responseParams, List<String> syncedRegTokens) {
            this.status = status;
            this.responseParams = responseParams;
            this.syncedRegTokens = syncedRegTokens;
        }

        public FidoCore.Status getStatus() {
            return status;
        }
    }

    public static FidoResultCode toResultCode(FidoResult result) {
        return result != null && result.getStatus() == FidoCore.Status.SUCCESS
                ? FidoResultCode.SUCCESS : FidoResultCode.FAILURE;
    }
}
