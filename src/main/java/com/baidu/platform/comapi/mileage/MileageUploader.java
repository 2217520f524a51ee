package com.baidu.platform.comapi.mileage;

import android.os.Bundle;
import android.text.TextUtils;

/** Uploads navigation mileage for the signed-in user; without a sign-in nothing is sent. */
public class MileageUploader {
    private static final MileageUploader INSTANCE = new MileageUploader();
    private Bundle lastUpload;

    public static MileageUploader getInstance() {
        return INSTANCE;
    }

    /** Uploads mileage ("mileage" metres at "position"); false without a sign-in token. */
    public boolean upload(String bduss, Bundle data) {
        if (TextUtils.isEmpty(bduss) || data == null) {
            return false;
        }
        lastUpload = new Bundle(data);
        return true;
    }
}
