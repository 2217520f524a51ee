// Stand-in for the status codes of the outside FIDO SDK.
package com.lenovo.fidosdk.common;

public enum FidoStatus {
    SUCCESS,
    FAILED,
    NOT_PARAMERROR,
    INSTALLED,
    NOT_INSTALLED,
    MFAS_RESPONSE_IS_NULL,
    REG_SUCCESS,
    REG_FAILED,
    AUTH_SUCCESS,
    AUTH_FAILED,
    DEREG_SUCCESS,
    DEREG_FAILED,
    CHECK_SUCCESS,
    CHECK_FAILED
}
