// Stand-in for the fingerprint helper of the outside FIDO SDK. No fingerprint device is there:
// no fingerprint is enrolled.
package com.lenovo.fidosdk.common;

import android.content.Context;

public class FingerprintUtils {
    public static int getEnrolledCount(Context context) {
        return 0;
    }
}
