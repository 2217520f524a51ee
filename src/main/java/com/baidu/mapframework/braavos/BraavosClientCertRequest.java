/*
 * Adapts Android's WebView ClientCertRequest to IBraavosClientCertRequest. Each call is forwarded
 * to the wrapped request only on API level 21 (Lollipop) or newer. On older devices cancel, ignore
 * and proceed do nothing, and the getters return fallbacks: an empty host, port 0, and null for
 * key types and principals.
 */
package com.baidu.mapframework.braavos;

import android.os.Build;
import android.webkit.ClientCertRequest;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class BraavosClientCertRequest implements IBraavosClientCertRequest {

    private final ClientCertRequest request;

    public BraavosClientCertRequest(ClientCertRequest request) {
        this.request = request;
    }

    @Override
    public void cancel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            request.cancel();
        }
    }

    @Override
    public String getHost() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? request.getHost() : "";
    }

    @Override
    public String[] getKeyTypes() {
        // Callers on pre-Lollipop devices must handle null here, unlike getHost, which falls back
        // to an empty string.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? request.getKeyTypes() : null;
    }

    @Override
    public int getPort() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? request.getPort() : 0;
    }

    @Override
    public Principal[] getPrincipals() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? request.getPrincipals() : null;
    }

    @Override
    public void ignore() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            request.ignore();
        }
    }

    @Override
    public void proceed(PrivateKey privateKey, X509Certificate[] chain) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            request.proceed(privateKey, chain);
        }
    }
}
