/*
 * Static helpers for the user-center and add-POI features. buildCommonParams fills a parameter map
 * with phone info and fixed device fields, then adds an MD5 signature from signParams.
 * compressBitmap shrinks and re-encodes photos for upload, and openWebShell opens the add-POI web
 * page with a query URL from buildUrl. The remaining methods forward requests to the
 * UsersysRequest service, each with a URL made of userSysBaseUrl and a path plus the current
 * account uid. The comment delete and like calls handle their own responses and report the outcome
 * through EventBus.
 */
package com.baidu.baidumaps.ugc.usercenter.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.ugc.UgcServiceLocator;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.baidumaps.ugc.usercenter.barrage.BarrageEvent;
import com.baidu.baidumaps.ugc.usercenter.goout.BarrageItem;
import com.baidu.baidumaps.ugc.usercenter.goout.NearbyUserInfo;
import com.baidu.baidumaps.ugc.usercenter.http.UsersysRequest;
import com.baidu.baidumaps.ugc.usercenter.page.PrivacySettingsPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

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
    /**
     * Several of these names repeat under other constants with the same text, such as
     * PARAM_ADDRESS_2 and PARAM_NAME_2, so either constant gives the same map key.
     */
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
    /**
     * compressBitmap uses MAX_SIDE_PX as the size that triggers scaling and MAX_SIDE_PX_2 as the
     * length the longer side is scaled to.
     */
    private static final int MAX_SIDE_PX_2 = 800;
    // JPEG压缩质量
    private static final int JPEG_QUALITY = 75;
    // JPEG压缩质量递减步长
    private static final int JPEG_QUALITY_STEP = 10;
    public static final float MAX_IMAGE_WIDTH = 800;
    public static final float MAX_IMAGE_HEIGHT = 800;
    /**
     * Byte budget for the encoded image in compressBitmap; encoding is retried at lower JPEG
     * quality while the output is larger than this.
     */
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
    /**
     * Resolved once from UrlProviderFactory when the class is loaded, like ADD_POI_URL and the
     * other URL fields below, so the stored strings do not follow later provider changes.
     */
    public static final String UPLOAD_URL = UrlProviderFactory.getUrlProvider().getUploadPicUrl() + "/ifix/problem/addpoi";
    private static final String ADD_POI_URL = UrlProviderFactory.getUrlProvider().getUGCUrl() + "/api/page/poicorrect/addpoi";
    public static final String ACTION_SUBMIT = "submit";

    /**
     * 构建基础参数并签名
     */
    public static HashMap<String, String> buildCommonParams(HashMap<String, String> dict) {
        // The caller's map is filled in place and returned when it is non-null; a fresh map is
        // used only for null.
        HashMap<String, String> postDic = dict;
        if (dict == null) {
            postDic = new HashMap<String, String>();
        }

        Bundle bd = SysOSAPIv2.getInstance().getPhoneInfoBundle();
        // 手机信息
        Iterator<String> iterator = bd.keySet().iterator();
        // Every phone-info entry is stored as String.valueOf of its value, so a null value becomes
        // the text "null".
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

            // Images whose sides are both under 800 px are returned as they are, with no
            // re-encoding or byte check.
            if (height >= MAX_SIDE_PX || width >= MAX_SIDE_PX) {
                float scaleWidth = 0;
                float scaleHeight = 0;
                // The longer side decides the factor: a 1200 wide by 1600 high image gets 800/1600
                // = 0.5 and becomes 600 by 800, keeping the aspect ratio.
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

                // At scale 1 the scaled bitmap can be the source itself, which is still compressed below.
                if (resizedBitmap != fullSizedImage) {
                    fullSizedImage.recycle();
                }

                ByteArrayOutputStream croppedOutputStream = new ByteArrayOutputStream();

                int quality = JPEG_QUALITY;
                // The first attempt is a lossless PNG; the loop below switches to JPEG only when
                // that result exceeds MAX_IMAGE_BYTES.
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
                // The returned bitmap is a fresh decode of the compressed bytes, not the scaled
                // instance, so the caller sees the quality loss of whichever encoding was kept.
                Bitmap cropped = BitmapFactory.decodeByteArray(array, 0, array.length);

                fullSizedImage = cropped;
            }

        }

        // For null input nothing is done and null is returned; otherwise this is either the
        // untouched input or the decoded replacement.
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

        // Keys are sorted by String natural order, which is case-sensitive: "app", "bduss" and
        // "time" come out in that order, and any uppercase key sorts before all lowercase ones.
        Collections.sort(al);

        StringBuffer sb = new StringBuffer();
        // Pairs are appended as key=encodedValue with no separator between them, following the
        // rule in the Javadoc; the "+" that URLEncoder writes for a space is rewritten to "%20".
        for (String v : al) {
            sb.append(v).append("=");
            try {
                sb.append(URLEncoder.encode(params.get(v), "UTF-8").replace("+", "%20").replace("", "~").replace("*", ""));
            } catch (UnsupportedEncodingException e) {

            }
        }

        sb.toString();
        // The token is appended after the joined pairs before hashing, so the same map signed with
        // a different token gives a different digest.
        return MD5.getMD5String(sb.toString() + token);
    }


    /**
     * 打开网页
     */
    public static void openWebShell(Context context, HashMap<String, String> params) {
        // The URL built from params goes to WebShellPage in the bundle together with the display
        // flags, and navigation runs through the task manager with the given context.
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
        // A null or empty map yields ADD_POI_URL with no query string.
        if (params != null && params.size() > 0) {
            strBuilder.append("?");
            // Pairs follow HashMap iteration order, which is unspecified, and only values are
            // URL-encoded while keys are appended raw; {name="a b"}, for example, gives
            // ADD_POI_URL + "?name=a+b".
            Iterator iter = params.entrySet().iterator();
            int i = 0;
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = entry.getKey().toString();
                String val = entry.getValue().toString();
                // The counter only serves to put "&" before every pair except the first.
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


    /**
     * Request URLs below are this base plus one of the relative paths, each ending in "/", for
     * example userSysBaseUrl + "user/center/" in fetchUserLevel.
     */
    public static String userSysBaseUrl = UrlProviderFactory.getUrlProvider().getUserSysBaseUrl();
    /**
     * These path fields are public and not final, so reassigning one changes every request built
     * from it afterwards.
     */
    public static String userCenterPath = "user/center/";
    public static String userSignInPath = "user/signin/";
    public static String naviUploadPath = "navi/upload/";
    public static String landlordListPath = "signin/landlordlist/";
    public static String nearbyPoiPath = "poi/nearby/";
    public static String updatePrivacyPath = "user/updateprivacy/";
    public static String getPrivacyPath = "user/getprivacy/";
    public static String setAnnouncementPath = "signin/setannouncement/";
    public static String poiStatusPath = "poi/poistatus/";
    public static String poiAddCommentPath = "comments/poiadd/";
    public static String nearbyAddCommentPath = "comments/nearbyadd/";
    public static String poiGetCommentPath = "comments/poiget/";
    public static String nearbyGetCommentPath = "comments/nearbyget/";
    public static String likePath = "comments/like/";
    public static String deleteCommentPath = "comments/delete/";
    public static String getBduidPath = "user/getbduid/";
    public static String questionPath = "comments/add/";
    public static final int CODE_MASK = -2097152001;

    public static final String[] tips = {"点击头像可查看个人主页哦", "连续签到经验更多哦", "解锁成就可以获得大量经验哦"};

    /**
     * Static initializers run in text order, so this field has to stay above the four URL
     * constants that read it; placed below them, it would still be null when they call it and
     * class initialization would fail.
     */
    private static UrlProvider urlProvider = UrlProviderFactory.getUrlProvider();

    public static final String userCtErrRepUrl = urlProvider.getUserCtErrRepUrl();
    public static final String userCtErrRepAddUrl = urlProvider.getUserCtErrRepAddUrl();
    public static final String userCtErrRepNearCUrl = urlProvider.getUserCtErrRepNearCUrl();
    public static final String userCtErrRepNearRUrl = urlProvider.getUserCtErrRepNearRUrl();

    /**
     * 获取用户等级信息
     */
    public static void fetchUserLevel(TextHttpResponseHandler responseHandler, boolean is_hand) {
        // Each wrapper reads the uid from AccountManager2 at call time and, where needed, the
        // current location from LocationManager, then passes the full URL and the handler to
        // UsersysRequest; results arrive only through that handler.
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        UgcServiceLocator.getInstance()
                .getService(UsersysRequest.class)
                .getUserLevelInfo(userSysBaseUrl + userCenterPath, is_hand,
                                  AccountManager2.getInstance().getUid(), loc.longitude, loc.latitude,
                                  GlobalConfig.getInstance().getLastLocationCityCode(), "",
                                  responseHandler);
    }

    /**
     * 获取用户等级信息
     */
    public static void fetchUserLevelByFrom(TextHttpResponseHandler responseHandler, String from) {
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        // Unlike fetchUserLevel, this passes no is_hand flag and sends the caller's from value
        // instead of an empty one.
        UgcServiceLocator.getInstance().getService(UsersysRequest.class).getUserLevelInfo(
                userSysBaseUrl + userCenterPath, AccountManager2.getInstance().getUid(),
                loc.longitude, loc.latitude, GlobalConfig.getInstance().getLastLocationCityCode(),
                from, responseHandler);
    }

    /**
     * Sends two coordinate pairs: the device's current location and the POI's own locx/locy from
     * the model.
     */
    public static void signIn(NearbyUserInfo model, TextHttpResponseHandler responseHandler) {
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        UgcServiceLocator.getInstance()
                .getService(UsersysRequest.class)
                .userLevelSignIn(userSysBaseUrl + userSignInPath,
                                 AccountManager2.getInstance().getUid(),
                                 GlobalConfig.getInstance().getLastLocationCityCode(), model.type,
                                 model.uid, model.name, loc.longitude, loc.latitude,
                                 model.addr, model.locx, model.locy, responseHandler);
    }

    public static void fetchPrivacy(TextHttpResponseHandler responseHandler) {
        UgcServiceLocator.getInstance().getService(UsersysRequest.class).getUserPrivacy(
                userSysBaseUrl + getPrivacyPath, AccountManager2.getInstance().getUid(),
                responseHandler);
    }

    public static void updatePrivacySetting(final PrivacySettingsPage.PrivacyItem model, String personal,
                                            TextHttpResponseHandler responseHandler) {
        // Only model.open is read from the privacy item, and the personal string is passed in two
        // argument positions.
        UgcServiceLocator.getInstance()
                .getService(UsersysRequest.class)
                .setUserPrivacy(userSysBaseUrl + updatePrivacyPath,
                                AccountManager2.getInstance().getUid(), model.open, personal,
                                personal, responseHandler);
    }

    public static void fetchLandlordList(TextHttpResponseHandler responseHandler) {
        UgcServiceLocator.getInstance().getService(UsersysRequest.class).getLandlordList(
                userSysBaseUrl + landlordListPath, AccountManager2.getInstance().getUid(), 6,
                responseHandler);
    }

    public static void updateLandlordAnnounce2(String accountcontent, String poi_uid,
                                               AsyncHttpResponseHandler responseHandler) {
        UgcServiceLocator.getInstance()
                .getService(UsersysRequest.class)
                .updateLandlordAnnounce(userSysBaseUrl + setAnnouncementPath,
                                        AccountManager2.getInstance().getUid(), poi_uid,
                                        accountcontent, responseHandler);
    }

    public static void uploadNaviRecord(String uid, String uname, String simid, String simname,
                                        String sign_type, String content, TextHttpResponseHandler rsp) {
        // Without a login this returns at once and the handler is never invoked, so callers get no
        // callback at all.
        if (!AccountManager2.getInstance().isLogin())
            return;
        // Sends the first-locate city id, not the last-location city code that the level and
        // sign-in calls use.
        UgcServiceLocator.getInstance()
                .getService(UsersysRequest.class)
                .naviUpload(userSysBaseUrl + naviUploadPath, AccountManager2.getInstance().getUid(),
                            GlobalConfig.getInstance().getLMFirstLocateCityId(), uid, uname, simid,
                            simname, sign_type, content, true, rsp);
    }

    public static void searchNearbyPoi(String query, TextHttpResponseHandler rsp) {
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        UgcServiceLocator.getInstance()
                .getService(UsersysRequest.class)
                .getNearbyPoi(userSysBaseUrl + nearbyPoiPath, AccountManager2.getInstance().getUid(),
                              GlobalConfig.getInstance().getLMFirstLocateCityId(), query, 1,
                              loc.longitude, loc.latitude, 1, 20, rsp);
    }

    /**
     * 获取驾车、公交、骑行、打车的逗号分隔字符
     */
    public static String getTravelPreferences() {
        // Each mode whose flag is exactly 1 is added in the fixed order car, bus, bike, taxi with
        // a trailing comma, and the last comma is cut off; drive=1 with taxi=1 gives "car,taxi".
        StringBuilder sb = new StringBuilder();
        final ShortcutManager2.TravelPref travelPref = ShortcutManager2.getInstance().getTravelPref();
        String result = "";
        // With no stored preference, or none set to 1, the result is the empty string rather than
        // null.
        if (travelPref != null) {
            if (travelPref.drive == 1) {
                sb.append("car").append(",");
            }
            if (travelPref.bus == 1) {
                sb.append("bus").append(",");
            }
            if (travelPref.bike == 1) {
                sb.append("bike").append(",");
            }
            if (travelPref.taxi == 1) {
                sb.append("taxi").append(",");
            }
            result = sb.toString();
            if (!TextUtils.isEmpty(result)) {
                result = result.substring(0, result.length() - 1);
            }
        }

        return result;
    }

    public static void fetchPoiStatus(final String uid, final AsyncHttpResponseHandler rsp) {
        UgcServiceLocator.getInstance().getService(UsersysRequest.class).getPoiStatus(userSysBaseUrl + poiStatusPath,
                                                                   AccountManager2.getInstance().getUid(), uid, rsp);
    }

    public static void likePoi2(String uid, String from, String qt, String key,
                                String type, String value, String token,
                                AsyncHttpResponseHandler rsp) {
        // The like URL comes straight from the URL provider, not from userSysBaseUrl.
        UgcServiceLocator.getInstance().getService(UsersysRequest.class)
                .likePoi(UrlProviderFactory.getUrlProvider().getPoiLikeUrl(),
                         AccountManager2.getInstance().getUid(), uid, from, qt, key, type,
                         value, token, rsp);
    }

    public static void addPoiComment(String poi_uid, String poi_name, String content,
                                     AsyncHttpResponseHandler rsp) {
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        // Comment, question and answer requests attach the device location at send time, not a
        // location taken from the POI.
        UgcServiceLocator.getInstance()
                .getService(UsersysRequest.class)
                .addComments(userSysBaseUrl + poiAddCommentPath,
                             AccountManager2.getInstance().getUid(), poi_uid, poi_name,
                             loc.longitude, loc.latitude, content, rsp);
    }

    public static void addNearbyComment(String content, AsyncHttpResponseHandler rsp) {
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        UgcServiceLocator.getInstance()
                .getService(UsersysRequest.class)
                .addNearbyComments(userSysBaseUrl + nearbyAddCommentPath,
                                   AccountManager2.getInstance().getUid(), loc.longitude,
                                   loc.latitude, content, rsp);
    }

    public static void fetchPoiComments(String poi_uid, String lastmsgid, int signin, int landlord,
                                        AsyncHttpResponseHandler rsp) {
        // Both comment fetches ask for the "comments,quora" types with the same fixed count, and
        // lastmsgid is passed through unchanged.
        UgcServiceLocator.getInstance().getService(UsersysRequest.class).getPoiComments(
                userSysBaseUrl + poiGetCommentPath, AccountManager2.getInstance().getUid(),
                "comments,quora", poi_uid, lastmsgid, 30, signin, landlord, 1, rsp);
    }

    public static void fetchNearbyComments(String lastmsgid, AsyncHttpResponseHandler rsp) {
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        UgcServiceLocator.getInstance().getService(UsersysRequest.class).getNearbyComments(
                userSysBaseUrl + nearbyGetCommentPath, AccountManager2.getInstance().getUid(),
                "comments,quora", loc.longitude, loc.latitude, lastmsgid, 30, 1, rsp);
    }

    public static void fetchUid(AsyncHttpResponseHandler rsp) {
        UgcServiceLocator.getInstance().getService(UsersysRequest.class).getUid(userSysBaseUrl + getBduidPath,
                                                             AccountManager2.getInstance().getUid(), rsp);
    }

    public static void deleteComment(final BarrageItem model) {
        // The comment counts as removed only when the response's error field is 2000; then a type
        // 2 BarrageEvent with the model is posted on the default EventBus. Any other code,
        // unparseable JSON or a transport failure shows the retry toast instead.
        UgcServiceLocator.getInstance()
                .getService(UsersysRequest.class)
                .deleteComments(userSysBaseUrl + deleteCommentPath,
                                AccountManager2.getInstance().getUid(), model.poiUid, model.commentType,
                                model.commentId,
                                new TextHttpResponseHandler() {

                                    @Override
                                    public void onSuccess(int i, Header[] headers, String s) {
                                        // Dismissed first so the dialog closes even when the
                                        // parsing below throws.
                                        MProgressDialog.dismiss();
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            // optInt yields 0 when the error field is missing,
                                            // which is handled like any other code that is not
                                            // 2000.
                                            int errorNo = jsonObject.optInt("error");
                                            if (errorNo == 2000) {
                                                EventBus.getDefault().post(
                                                        new BarrageEvent(2, model));
                                            } else {
                                                MToast.show(AppContextHolder.getContext(), "删除失败,请重试");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            MToast.show(AppContextHolder.getContext(), "删除失败,请重试");
                                        }
                                    }

                                    @Override
                                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                        MProgressDialog.dismiss();
                                        MToast.show(AppContextHolder.getContext(), "删除失败,请重试");
                                    }
                                });
    }

    public static void likeComment(final BarrageItem model) {
        // No progress dialog is touched here, unlike deleteComment. Codes 2000 and 7005 leave the
        // model alone. Any other code, bad JSON or a transport failure sets liked to false, lowers
        // likeCount by one and posts a type 3 BarrageEvent so listeners can refresh.
        UgcServiceLocator.getInstance().getService(UsersysRequest.class).commentsLike(
                userSysBaseUrl + likePath, AccountManager2.getInstance().getUid(),
                model.poiUid, model.commentType, model.commentId, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int errorNo = jsonObject.optInt("error");
                            // A missing error field reads as 0 and is therefore treated as a
                            // failure.
                            if (!(errorNo == 2000 || errorNo == 7005)) {
                                model.liked = false;
                                model.likeCount = model.likeCount - 1;
                                MToast.show(AppContextHolder.getContext(), "点赞失败,请重试");
                                EventBus.getDefault().post(
                                        new BarrageEvent(3, model));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            model.liked = false;
                            model.likeCount = model.likeCount - 1;
                            MToast.show(AppContextHolder.getContext(), "点赞失败,请重试");
                            EventBus.getDefault().post(
                                    new BarrageEvent(3, model));
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        model.liked = false;
                        model.likeCount = model.likeCount - 1;
                        MToast.show(AppContextHolder.getContext(), "点赞失败,请重试");
                        EventBus.getDefault().post(
                                new BarrageEvent(3, model));
                    }
                });
    }

    public static void sendQuestion2(String poi_uid, String content,
                                     AsyncHttpResponseHandler callback) {
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        UgcServiceLocator.getInstance().getService(UsersysRequest.class).sendQuestion(
                userSysBaseUrl + questionPath, AccountManager2.getInstance().getUid(), content,
                loc.longitude, loc.latitude, poi_uid, 1, callback);
    }

    public static void sendAnswer2(String poi_uid, String orginId, int orginType, String content,
                                   AsyncHttpResponseHandler callback) {
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        // Answers go to the same questionPath URL as questions; they also carry orginId and
        // orginType of the entry being answered.
        UgcServiceLocator.getInstance().getService(UsersysRequest.class).sendAnswer(
                userSysBaseUrl + questionPath, AccountManager2.getInstance().getUid(), content,
                poi_uid, orginId, loc.longitude, loc.latitude, orginType, callback);
    }
}
