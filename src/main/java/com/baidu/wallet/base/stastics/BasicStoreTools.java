/*
 * Persists statistics settings in one SharedPreferences file through SharedPreferencesUtils: the
 * UA string, the CUID value, the last data, the last event id, the operator and the strategy. Each
 * getter and setter pair shares a key, and getters fall back to an empty string or 0 when nothing
 * is stored. A single instance, created eagerly, is shared through getInstance.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.core.utils.PhoneUtils;
import com.baidu.wallet.core.utils.SharedPreferencesUtils;

public class BasicStoreTools {
    public static final String APP_LAST_SENDDATA = "wallet_mobile_lastdata";
    public static final String APP_SET_UA = "wallet_mobile_setua";
    public static final String DEVICE_CUID = "wallet_mobile_cuidsec";
    /**
     * Created at class load, so getInstance never returns null and needs no locking.
     */
    static BasicStoreTools instance = new BasicStoreTools();
    public static final String WALLET_OPERATOR = "wallet_mobile_operator";
    private final String prefsName = "__Baidu_Wallet_Stat_SDK_SendRem";

    private BasicStoreTools() {
    }

    public static BasicStoreTools getInstance() {
        return instance;
    }

    /**
     * A stored non-empty value wins; otherwise PhoneUtils.getUA computes one on every call, and
     * the result is not saved.
     */
    protected String getAppUa(Context mContext) {
        String ua = (String) SharedPreferencesUtils.getParam(mContext, "__Baidu_Wallet_Stat_SDK_SendRem", "wallet_mobile_setua", "");
        return TextUtils.isEmpty(ua) ? PhoneUtils.getUA(mContext) : ua;
    }

    protected String getCUID(Context mContext) {
        return (String) SharedPreferencesUtils.getParam(mContext, "__Baidu_Wallet_Stat_SDK_SendRem", "wallet_mobile_cuidsec", "");
    }

    protected String getLastData(Context mContext) {
        return (String) SharedPreferencesUtils.getParam(mContext, "__Baidu_Wallet_Stat_SDK_SendRem", "wallet_mobile_lastdata", "");
    }

    /**
     * The value is cast to Integer, matching the Integer that setLastEvtId stores; with nothing
     * stored the default 0 comes back. The last_evt_id and stat_strategy keys have no public
     * constant, unlike the other keys.
     */
    protected int getLastEvtId(Context mContext) {
        return ((Integer) SharedPreferencesUtils.getParam(mContext, "__Baidu_Wallet_Stat_SDK_SendRem", "last_evt_id", Integer.valueOf(0))).intValue();
    }

    protected String getOperator(Context mContext) {
        return (String) SharedPreferencesUtils.getParam(mContext, "__Baidu_Wallet_Stat_SDK_SendRem", "wallet_mobile_operator", "");
    }

    protected String getStrategy(Context mContext) {
        return (String) SharedPreferencesUtils.getParam(mContext, "__Baidu_Wallet_Stat_SDK_SendRem", "stat_strategy", "");
    }

    protected void setAppUa(Context mContext, String mUa) {
        SharedPreferencesUtils.setParam(mContext, "__Baidu_Wallet_Stat_SDK_SendRem", "wallet_mobile_setua", mUa);
    }

    protected void setCUID(Context mContext, String strValue) {
        SharedPreferencesUtils.setParam(mContext, "__Baidu_Wallet_Stat_SDK_SendRem", "wallet_mobile_cuidsec", strValue);
    }

    /**
     * Public, unlike the other accessors, so code outside the package can record the last data.
     */
    public void setLastData(Context mContext, String ldata) {
        SharedPreferencesUtils.setParam(mContext, "__Baidu_Wallet_Stat_SDK_SendRem", "wallet_mobile_lastdata", ldata);
    }

    protected void setLastEvtId(Context mContext, int mEvtID) {
        SharedPreferencesUtils.setParam(mContext, "__Baidu_Wallet_Stat_SDK_SendRem", "last_evt_id", Integer.valueOf(mEvtID));
    }

    protected void setOperator(Context mContext, String mOperator) {
        SharedPreferencesUtils.setParam(mContext, "__Baidu_Wallet_Stat_SDK_SendRem", "wallet_mobile_operator", mOperator);
    }

    protected void setStrategy(Context mContext, String str) {
        SharedPreferencesUtils.setParam(mContext, "__Baidu_Wallet_Stat_SDK_SendRem", "stat_strategy", str);
    }
}
