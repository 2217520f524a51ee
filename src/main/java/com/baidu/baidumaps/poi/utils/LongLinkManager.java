/*
 * Wraps one LongLinkClient opened on protocol id CLIENT_ID and shared through a lazily created
 * singleton. connect has to succeed before start, register or sendFileData do anything, since each
 * returns false or null while client is null. reportPoiClick builds a JSON record of a POI click
 * from a PoiStateHolder, device values and the current Wi-Fi address, and sends it as the file
 * "location.dat" through sendFileData. sendFileData reports failure only by returning null, and
 * reportPoiClick returns nothing and ignores any exception.
 */
package com.baidu.baidumaps.poi.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.baidu.baidumaps.poi.item.PoiStateHolder;
import com.baidu.mapframework.component2.ComException;
import com.baidu.platform.comapi.exception.ServiceException;
import com.baidu.platform.comapi.longlink.ELongLinkStatus;
import com.baidu.platform.comapi.longlink.LongLinkClient;
import com.baidu.platform.comapi.longlink.LongLinkDataCallback;
import com.baidu.platform.comapi.longlink.LongLinkFileData;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class LongLinkManager {
    /**长链协议ID*/
    public static final int CLIENT_ID = 14;
    /** 标签 */
    public static final String TAG = LongLinkManager.class.getSimpleName();
    
    /**
     * Set only by connect after both create and start succeed; null means not connected.
     */
    private LongLinkClient client;

    private static LongLinkManager instance = null;

    private LongLinkManager() {

    }

    /**
     * Creates the single instance on the first call and returns the same one afterwards.
     */
    public static LongLinkManager getInstance() {
        if (instance == null) {
            instance = new LongLinkManager();
        }
        return instance;
    }

    /**
     * Creates and starts the client until one call succeeds; later calls return true without
     * starting it again. Returns false when create or start throws.
     */
    public boolean connect() {

        // newClient is assigned only after start returns, so an exception from either create or
        // start leaves client null and the next connect tries again.
        try {
            if (client == null) {
                //创建客户端
                LongLinkClient newClient = LongLinkClient.create(CLIENT_ID);
                //打开客户端
                newClient.start();
                client = newClient;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 打开客户端
     */
    public boolean start() throws ServiceException {

        // Delegates to client.start; returns false without throwing while connect has not
        // succeeded.
        if (client != null) {
            return client.start();
        } else {
            return false;
        }

    }

    /**
     * 注册下发数据回调接口
     */

    public boolean register(LongLinkDataCallback dataCallback)
            throws ComException {

        // A ServiceException from the client is rethrown as a new ComException; false means there
        // is no client yet.
        if (client != null) {
            try {
                return client.register(dataCallback);
            } catch (ServiceException e) {
                throw new ComException();
            }
        } else {
            return false;
        }
    }

    /**
     * Sends bin as one LongLinkFileData under fileName, copying it first with Arrays.copyOf.
     * Returns a Bundle with StatusCode and RequestId from the returned status, an empty Bundle
     * when that status is null, and null when there is no client or anything throws, including for
     * a null bin.
     */
    public Bundle sendFileData(String fileName, byte[] bin) {

        if (client != null) {
            try {
                ArrayList<LongLinkFileData> longLinkFileDatas = new ArrayList<LongLinkFileData>();

                LongLinkFileData longLinkFileData = new LongLinkFileData();

                longLinkFileData.fileName = fileName;
                longLinkFileData.binData = Arrays.copyOf(bin, bin.length);

                longLinkFileDatas.add(longLinkFileData);

                ELongLinkStatus lStatus = client.sendFileData(fileName,
                        longLinkFileDatas);

                Bundle bundle = new Bundle();
                if (lStatus != null) {
                    bundle.putInt("StatusCode", lStatus.getStatusCode());
                    bundle.putInt("RequestId", lStatus.getRequestId());
                }

                return bundle;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Returns null for a null context or when getting the Wi-Fi service or its connection info
     * throws.
     */
    private WifiInfo getWifiInfo(Context mContext) {
        WifiInfo wifiInfo = null;
        if (mContext != null) {
            try {
                WifiManager wifiManager = (WifiManager) mContext
                        .getSystemService(Context.WIFI_SERVICE);
                wifiInfo = wifiManager.getConnectionInfo();
            } catch (Exception e) {
                wifiInfo = null;
            }

        }

        return wifiInfo;
    }

    /**
     * 上报poi点击
     */
    public void reportPoiClick(PoiStateHolder poiStateHolder, Context mContext, int type) {
        // Any exception, such as from a null poiStateHolder or its poiDetailInfo, is swallowed and
        // then nothing is sent. type goes out under the zone key.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("client_id", 4);
            jsonObject.put("poi_id", poiStateHolder.poiDetailInfo.uid);
            jsonObject.put("ad", poiStateHolder.ad);
            jsonObject.put("click_time", System.currentTimeMillis());
            jsonObject.put("baidu_id", SysOSAPIv2.getInstance().getCuid());

            // The client_ip key is left out when no WifiInfo is available.
            if (getWifiInfo(mContext) != null) {
                String ip = intToIp(getWifiInfo(mContext).getIpAddress());
                jsonObject.put("client_ip", ip);
            }
            jsonObject.put("user_agent", SysOSAPIv2.getInstance().getVersionName());
            jsonObject.put("word", poiStateHolder.searchWord);

            jsonObject.put("search_id", poiStateHolder.searchId);

            jsonObject.put("zone", type);

            sendFileData("location.dat", jsonObject.toString().getBytes());
        } catch (Exception e) {
        }

    }

    /**
     * Reads the int as four bytes, lowest byte first: 0x0100A8C0 gives 192.168.0.1. The last &
     * 0xff removes the sign bits that >> copies in when the top byte is 128 or more.
     */
    private String intToIp(int i) {
        int tmpi = i;
        return (tmpi & 0xff) + "." + ((tmpi >> 8) & 0xff) + "."
                + ((tmpi >> 16) & 0xff) + "." + (tmpi >> 24 & 0xff);
    }
}
