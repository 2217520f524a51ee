package com.baidu.baidumaps.ugc.usercenter.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PoiSubmitHelper {
    // 统一的API paramters
    public static final String PARAM_POINT = "point";
    public static final String PARAM_USER_POINT = "user_point";
    public static final String PARAM_NETWORK = "network";
    public static final String PARAM_SOURCE = "source";
    public static final String PARAM_CUID = "cuid";
    public static final String PARAM_UNAME = "uname";
    public static final String PARAM_BDUSS = "bduss";
    public static final String PARAM_CONTENT = "content";
    public static final String PARAM_TAG = "tag";
    public static final String PARAM_ADDRESS = "address";
    public static final String PARAM_DESC = "desc";
    public static final String PARAM_MAP_VERSION = "map_version";
    public static final String PARAM_CONTACT = "contact";
    public static final String PARAM_PHOTO_POINT = "photo_point";

    public static final String PARAM_NAME = "name";
    public static final String PARAM_COORD = "coord";
    public static final String PARAM_ADDRESS_2 = "address";
    public static final String PARAM_CATEGORY_NAME = "category_name_key";
    public static final String PARAM_BUSINESS_TRIGGER = "business_trigger";

    public static final String CATEGORY_ID_18 = "18";
    public static final String CATEGORY_ID_26 = "26";
    public static final String CATEGORY_ID_25 = "25";
    public static final String CATEGORY_ID_24 = "24";
    public static final String CATEGORY_ID_23 = "23";
    public static final String CATEGORY_ID_21 = "21";
    public static final String UPLOAD_EMPTY_KEY = "";
    public static final String EMPTY_KEY_6 = "";
    public static final String EMPTY_KEY_7 = "";
    public static final String EMPTY_KEY_8 = "";
    public static final String EMPTY_KEY_9 = "";
    public static final String EMPTY_KEY_10 = "";
    public static final String EMPTY_KEY = "";

    // 最大图片尺寸
    private static final int MAX_SIDE_PX = 800;
    private static final int MAX_SIDE_PX_2 = 800;
    // JPEG压缩质量
    private static final int JPEG_QUALITY = 75;
    // JPEG压缩质量递减步长
    private static final int JPEG_QUALITY_STEP = 10;
    public static final float MAX_IMAGE_WIDTH = 800;
    public static final float MAX_IMAGE_HEIGHT = 800;
    public static final int MAX_IMAGE_BYTES = 100 * 1024;
    public static final String FACADE_PHOTO_DESC = "Facade photo";
    public static final int PHOTO_SOURCE_CAMERA = 1;
    public static final int PHOTO_SOURCE_GALLERY = 0;
    public static final int MAX_PHOTO_COUNT = 100;
    public static final int UPLOAD_TIMEOUT_MS = 30 * 1000;
    public static final String TEMP_UPLOAD_FILE_NAME = "upload_temp_image.jpg";
    public static final String CAMERA_TEMP_PATH = "/mnt/sdcard/add_poi_camera_temp.jpg";
    public static final int SOURCE_TYPE_2 = 2;

    public static final String PARAM_NAME_2 = "name";
    public static final String EMPTY_KEY_2 = "";
    public static final String PARAM_USER_POINT_2 = "user_point";
    public static final String PARAM_POINT_2 = "point";
    public static final String PARAM_TAG_2 = "tag";
    public static final String PARAM_DESCRIPTION = "description";
    public static final String PARAM_RIGHT_TEL = "right_tel";
    public static final String PARAM_RIGHT_ADD = "right_add";
    public static final String EMPTY_KEY_3 = "";
    public static final String EMPTY_KEY_4 = "";
    public static final String EMPTY_KEY_5 = "";
    public static final String FROM_APP = "mapandroid";

    public static final String SIGN_BDUSS = "bduss";
    public static final String SIGN_BDUID = "bduid";
    public static final String SIGN_MOBILE_TYPE = "mobile_type";
    public static final String SIGN_MOBILE_VERSION = "mobile_version";
    public static final String SIGN_MOBILE_OS = "mobile_os";
    public static final String SIGN_OS_TYPE = "os_type";
    public static final String SIGN_APP = "app";
    public static final String SIGN_TIME = "time";
    public static final String SIGN_VERSION = "version";
    public static final String SIGN_KEY = "sign";
    public static final String UPLOAD_URL = UrlProviderFactory.getUrlProvider().getUploadPicUrl() + "/ifix/problem/addpoi";
    private static final String ADD_POI_URL = UrlProviderFactory.getUrlProvider().getUGCUrl() + "/api/page/poicorrect/addpoi";
    public static final String ACTION_SUBMIT = "submit";

    /**
     * 构建基础参数并签名
     */
    public static HashMap<String, String> buildCommonParams(HashMap<String, String> dict) {
        HashMap<String, String> postDic = dict;
        if (dict == null) {
            postDic = new HashMap<String, String>();
        }

        Bundle bd = SysOSAPIv2.getInstance().getPhoneInfoBundle();
        // 手机信息
        Iterator<String> iterator = bd.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object obj = bd.get(key);
            postDic.put(key, String.valueOf(obj));
        }

        // bduid为空
        postDic.put(SIGN_BDUID, EMPTY_KEY);
        // from=mapandroid
        postDic.put("from", FROM_APP);
        // bduss
        postDic.put(SIGN_BDUSS, AccountManager.getInstance().getUid());
        // 手机机型
        postDic.put(SIGN_MOBILE_TYPE, android.os.Build.MODEL);
        // Android手机系统版本(如:2.2, 4.0)
        postDic.put(SIGN_MOBILE_VERSION, android.os.Build.VERSION.RELEASE);
        // Android操作系统
        postDic.put(SIGN_MOBILE_OS, "android" + Build.VERSION.SDK);
        postDic.put(SIGN_OS_TYPE, "android");
        // signature
        HashMap<String, String> tempDic = (HashMap<String, String>) postDic.clone();
        String signStr = signParams(tempDic, EMPTY_KEY);

        postDic.put(SIGN_KEY, signStr);

        return postDic;
    }

    /**
     * 压缩图片至合适尺寸
     */
    public static Bitmap compressBitmap(Bitmap fullSizedImage) {
        //判断fullSizedImage尺寸是宽 还是 高 大，比如高，则高缩小到800； 宽则宽缩小到800
        if (fullSizedImage == null) {

        } else {
            int height = fullSizedImage.getHeight();
            int width = fullSizedImage.getWidth();

            if (height >= MAX_SIDE_PX || width >= MAX_SIDE_PX) {
                float scaleWidth = 0;
                float scaleHeight = 0;
                if (height > width) {
                    scaleWidth = (float) MAX_SIDE_PX_2 / height;

                } else {
                    scaleWidth = (float) MAX_SIDE_PX_2 / width;
                }
                scaleHeight = scaleWidth;
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);

                Bitmap resizedBitmap = Bitmap.createScaledBitmap(fullSizedImage,
                        (int) (width * scaleWidth),
                        (int) (height * scaleHeight),
                        true);

                fullSizedImage.recycle();

                ByteArrayOutputStream croppedOutputStream = new ByteArrayOutputStream();

                int quality = JPEG_QUALITY;
                resizedBitmap.compress(CompressFormat.PNG, 0 /*ignored for PNG*/, croppedOutputStream);

                // Compress by loop
                while (croppedOutputStream.toByteArray().length > MAX_IMAGE_BYTES) {
                    croppedOutputStream.reset();
                    resizedBitmap.compress(CompressFormat.JPEG, quality, croppedOutputStream);
                    quality -= JPEG_QUALITY_STEP;
                    if (quality < 0) {
                        break;
                    }
                }

                byte[] array = croppedOutputStream.toByteArray();
                Bitmap cropped = BitmapFactory.decodeByteArray(array, 0, array.length);

                fullSizedImage = cropped;
            }

        }

        return fullSizedImage;
    }


    /**
     * 根据如下规则签名 ksort($param); // 对参数依次排序 $originStr = ''; foreach ($param as
     * $key=>$value) {// 生成原始字符串 $originStr .= $key . '=' .
     * urlencode($value); } $sign = md5($originStr . $token);
     */
    public static String signParams(HashMap<String, String> params, String token) {
        Iterator<String> iterator = params.keySet().iterator();
        ArrayList<String> al = new ArrayList<String>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            al.add(key);
        }

        Collections.sort(al);

        StringBuffer sb = new StringBuffer();
        for (String v : al) {
            sb.append(v).append("=");
            try {
                sb.append(URLEncoder.encode(params.get(v), "UTF-8").replace("+", "%20").replace("", "~").replace("*", ""));
            } catch (UnsupportedEncodingException e) {

            }
        }

        sb.toString();
        return MD5.getMD5String(sb.toString() + token);
    }


    /**
     * 打开网页
     */
    public static void openWebShell(Context context, HashMap<String, String> params) {
        Bundle bundle = new Bundle();
        bundle.putString("", buildUrl(params));

        // WebShell显示标志位
        int flags = 0;
        flags = flags | 1 | 2 | 8 | 4;

        bundle.putInt("webshell_flag_key", flags);
        TaskManagerFactory.getTaskManager().navigateTo(context, WebShellPage.class.getName(), bundle);
    }

    /**
     * 构建带参数的url
     */
    private static String buildUrl(HashMap<String, String> params) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(ADD_POI_URL);
        if (params != null && params.size() > 0) {
            strBuilder.append("?");
            Iterator iter = params.entrySet().iterator();
            int i = 0;
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = entry.getKey().toString();
                String val = entry.getValue().toString();
                if (i != 0) {
                    strBuilder.append("&");
                }
                i++;
                try {
                    strBuilder.append(key).append("=").append(URLEncoder.encode(val, "UTF-8"));
                } catch (UnsupportedEncodingException e) {

                }

            }
        }
        return strBuilder.toString();
    }

}
