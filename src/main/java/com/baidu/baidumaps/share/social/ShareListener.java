package com.baidu.baidumaps.share.social;

import org.json.JSONObject;

/**
 * Result of a social share or of a call to the sharing platform (authorize, fetch user or
 * friends). onError's code tells the kind of failure the handler met.
 */
public interface ShareListener {

    void onSuccess(JSONObject content);

    void onError(int errorCode, JSONObject content);

    void onCancel();
}
