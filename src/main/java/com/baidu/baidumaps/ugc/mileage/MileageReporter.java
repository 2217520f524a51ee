/*
 * Sends mileage records through MileageUploader; each helper builds a Bundle with "position" and
 * "mileage" keys and tags it with the string from getBduss.
 */
package com.baidu.baidumaps.ugc.mileage;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.mileage.MileageUploader;

/**
 *
 *         里程数据上报
 */
public class MileageReporter {

    /**
     * Returns the account uid when logged in, and an empty string when logged out or when the uid
     * is empty, so upload never receives null.
     */
    private static String getBduss(){
        String bduss = null;
        if (AccountManager2.getInstance().isLogin()) {
            bduss = AccountManager2.getInstance().getUid();
        }
        if (TextUtils.isEmpty(bduss)) {
            bduss = "";
        }
        return bduss;
    }

    public static void sendMileage(int meter, double x, double y) {
        Bundle bundle = new Bundle();
        // Uses Java's default double formatting, for example x=116.4, y=39.9 gives "116.4,39.9".
        String position = x + "," + y;
        bundle.putString("position", position);
        bundle.putInt("mileage", meter);
        MileageUploader.getInstance().upload(getBduss(), bundle);
    }

    /**
     * Sends an empty position with zero mileage, the same bundle that clearMileage sends.
     */
    public static void resetMileage() {
        Bundle bundle = new Bundle();
        bundle.putString("position", "");
        bundle.putInt("mileage", 0);
        MileageUploader.getInstance().upload(getBduss(), bundle);
    }

    public static void clearMileage() {
        Bundle bundle = new Bundle();
        bundle.putString("position", "");
        bundle.putInt("mileage", 0);
        MileageUploader.getInstance().upload(getBduss(), bundle);
    }

}
