// Stand-in for the status mapping of the outside FIDO SDK: the result of an operation gives its
// success or failure status, and each status has a message.
package com.lenovo.fidosdk.common;

import com.lenovo.fidosdk.handler.FidoResponseUtils.FidoResultCode;

import java.util.EnumMap;
import java.util.Map;

public class FidoStatusMapper {

    public enum FidoOperation {
        REG,
        AUTH,
        DEREG
    }

    public static FidoStatus getStatus(FidoOperation operation, FidoResultCode resultCode) {
        boolean ok = resultCode == FidoResultCode.SUCCESS;
        switch (operation) {
            case REG:
                return ok ? FidoStatus.REG_SUCCESS : FidoStatus.REG_FAILED;
            case DEREG:
                return ok ? FidoStatus.DEREG_SUCCESS : FidoStatus.DEREG_FAILED;
            case AUTH:
            default:
                return ok ? FidoStatus.AUTH_SUCCESS : FidoStatus.AUTH_FAILED;
        }
    }

    public static Map<FidoStatus, String> getReMap() {
        Map<FidoStatus, String> map = new EnumMap<FidoStatus, String>(FidoStatus.class);
        map.put(FidoStatus.SUCCESS, "success");
        map.put(FidoStatus.FAILED, "failed");
        map.put(FidoStatus.NOT_PARAMERROR, "parameter error");
        map.put(FidoStatus.INSTALLED, "FIDO client installed");
        map.put(FidoStatus.NOT_INSTALLED, "FIDO client not installed");
        map.put(FidoStatus.MFAS_RESPONSE_IS_NULL, "server request is empty");
        map.put(FidoStatus.REG_SUCCESS, "registration succeeded");
        map.put(FidoStatus.REG_FAILED, "registration failed");
        map.put(FidoStatus.AUTH_SUCCESS, "authentication succeeded");
        map.put(FidoStatus.AUTH_FAILED, "authentication failed");
        map.put(FidoStatus.DEREG_SUCCESS, "deregistration succeeded");
        map.put(FidoStatus.DEREG_FAILED, "deregistration failed");
        map.put(FidoStatus.CHECK_SUCCESS, "registered on this device");
        map.put(FidoStatus.CHECK_FAILED, "not registered on this device");
        return map;
    }
}
