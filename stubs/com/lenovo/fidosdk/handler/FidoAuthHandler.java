// Stand-in for the auth operation of the outside FIDO SDK, which hands the server's request to
// the FIDO client app. No FIDO client or authenticator is on this machine: the operation fails.
package com.lenovo.fidosdk.handler;

import android.content.Context;

import com.lenovo.fido.framework.core.FidoCore;
import com.lenovo.fidosdk.FidoOut;

public class FidoAuthHandler {
    public FidoOut handle(Context context, String mfasRequest) {
        FidoOut out = new FidoOut();
        out.fidoStatus = FidoCore.Status.FAILURE;
        return out;
    }
}
