package com.baidu.mapframework.api;

import android.content.Intent;

import org.json.JSONObject;

/**
 * Result of a picture upload started from a web page.
 */
public abstract class UploadPicCallBack {
    public abstract void success(JSONObject result);

    public abstract void error(String result);

    /**
     * A result of an activity started for the upload (camera, gallery); true when handled.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
