// Stand-in for the package helper of the outside FIDO SDK: reads the signatures of the FIDO client
// (A) and authenticator (B) apps installed on this machine; null when one is not installed.
package com.lenovo.fidosdk.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class FidoPackageUtils {
    private static final String ACTION = "org.fidoalliance.intent.FIDO_OPERATION";

    public static String getSignatureA(Context context) {
        return signatureOf(context, "application/fido.uaf_client+json");
    }

    public static String getSignatureB(Context context) {
        return signatureOf(context, "application/fido.uaf_asm+json");
    }

    /** False when either is missing. */
    public static boolean isSameSignature(String a, String b) {
        return a != null && b != null && a.equals(b);
    }

    private static String signatureOf(Context context, String type) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(ACTION);
        intent.setType(type);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (list == null || list.isEmpty()) {
            return null;
        }
        try {
            PackageInfo info = pm.getPackageInfo(list.get(0).activityInfo.packageName,
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            return info.signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
