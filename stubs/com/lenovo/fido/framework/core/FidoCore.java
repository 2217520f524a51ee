// Stand-in for the core of the outside FIDO UAF client framework: the outcome of a FIDO operation.
package com.lenovo.fido.framework.core;

public class FidoCore {
    public enum Status {
        SUCCESS,
        FAILURE
    }
}
