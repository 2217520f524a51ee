package com.baidu.baidumaps.ugc.usercenter.api;

import android.text.TextUtils;

import com.baidu.baidumaps.ugc.UgcServiceLocator;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.baidumaps.ugc.usercenter.barrage.BarrageEvent;
import com.baidu.baidumaps.ugc.usercenter.goout.BarrageItem;
import com.baidu.baidumaps.ugc.usercenter.goout.NearbyUserInfo;
import com.baidu.baidumaps.ugc.usercenter.http.UsersysRequest;
import com.baidu.baidumaps.ugc.usercenter.page.PrivacySettingsPage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for user-system requests. Each builds the URL from userSysBaseUrl plus a relative
 * path, adds the current account uid, and passes the call to the UsersysRequest service from
 * UgcServiceLocator. Results reach the caller only through the handler it passes in.
 */
public class PoiSubmitHelper {

    /**
     * Read once when the class loads. Every path below ends in "/", so joining gives e.g. base +
     * "user/center/". These fields are public and not final, so reassigning one changes every
     * later request that uses it.
     */
    public static String userSysBaseUrl = UrlProviderFactory.getUrlProvider().getUserSysBaseUrl();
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
     * Must stay above the four URL constants that read it, because static initialisers run in
     * declaration order.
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
        // Sends the last located city code and an empty from value; fetchUserLevelByFrom is the
        // variant that takes a caller-supplied from and no is_hand flag.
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
        UgcServiceLocator.getInstance().getService(UsersysRequest.class).getUserLevelInfo(
                userSysBaseUrl + userCenterPath, AccountManager2.getInstance().getUid(),
                loc.longitude, loc.latitude, GlobalConfig.getInstance().getLastLocationCityCode(),
                from, responseHandler);
    }

    /**
     * Sends two coordinate pairs: the device's current location and the POI's own poiX/poiY from
     * the model.
     */
    public static void signIn(NearbyUserInfo model, TextHttpResponseHandler responseHandler) {
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        UgcServiceLocator.getInstance()
                .getService(UsersysRequest.class)
                .userLevelSignIn(userSysBaseUrl + userSignInPath,
                                 AccountManager2.getInstance().getUid(),
                                 GlobalConfig.getInstance().getLastLocationCityCode(), model.poiUid,
                                 model.poiName, model.poiAddress, loc.longitude, loc.latitude,
                                 model.signInType, model.poiX, model.poiY, responseHandler);
    }

    public static void fetchPrivacy(TextHttpResponseHandler responseHandler) {
        UgcServiceLocator.getInstance().getService(UsersysRequest.class).getUserPrivacy(
                userSysBaseUrl + getPrivacyPath, AccountManager2.getInstance().getUid(),
                responseHandler);
    }

    /**
     * Only model.open is read from the item; the same personal string fills two request arguments.
     */
    public static void updatePrivacySetting(final PrivacySettingsPage.PrivacyItem model, String personal,
                                            TextHttpResponseHandler responseHandler) {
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

    /**
     * Returns without calling rsp when nobody is logged in, so a caller waiting on the handler
     * gets no callback. Uses the first-located city id, not the last-location city code used
     * elsewhere.
     */
    public static void uploadNaviRecord(String uid, String uname, String simid, String simname,
                                        String sign_type, String content, TextHttpResponseHandler rsp) {
        if (!AccountManager2.getInstance().isLogin())
            return;
        UgcServiceLocator.getInstance()
                .getService(UsersysRequest.class)
                .naviUpload(userSysBaseUrl + naviUploadPath, AccountManager2.getInstance().getUid(),
                            GlobalConfig.getInstance().getLMFirstLocateCityId(), uid, uname, simid,
                            simname, sign_type, content, true, rsp);
    }

    /**
     * Only the query varies; the page and size arguments (1, 1, 20) are fixed here.
     */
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
        // Only a flag equal to exactly 1 adds its token, always in the order car, bus, bike, taxi.
        // Example: drive=1 and taxi=1 give "car,taxi". Returns "" when there are no preferences or
        // no flag is set.
        StringBuilder sb = new StringBuilder();
        final ShortcutManager2.TravelPref travelPref = ShortcutManager2.getInstance().getTravelPref();
        String result = "";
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
            // Drops the trailing comma. The guard matters because substring(0, -1) on an empty
            // string would throw.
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
        // Goes to the provider's separate like URL, not to userSysBaseUrl.
        UgcServiceLocator.getInstance().getService(UsersysRequest.class)
                .likePoi(UrlProviderFactory.getUrlProvider().getPoiLikeUrl(),
                         AccountManager2.getInstance().getUid(), uid, from, qt, key, type,
                         value, token, rsp);
    }

    public static void addPoiComment(String poi_uid, String poi_name, String content,
                                     AsyncHttpResponseHandler rsp) {
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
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
        // Asks for both comments and questions in one call with a fixed count of 30; lastmsgid
        // lets the caller page on from the last item it holds.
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

    /**
     * Only error 2000 counts as success, and then BarrageEvent(2, model) is posted. Any other
     * code, a body that is not JSON, or a transport failure shows a toast and posts nothing.
     */
    public static void deleteComment(final BarrageItem model) {
        UgcServiceLocator.getInstance()
                .getService(UsersysRequest.class)
                .deleteComments(userSysBaseUrl + deleteCommentPath,
                                AccountManager2.getInstance().getUid(), model.commentId, model.commentType,
                                model.poiUid,
                                new TextHttpResponseHandler() {

                                    @Override
                                    public void onSuccess(int i, Header[] headers, String s) {
                                        // Dismissed on every outcome and before parsing, so the
                                        // dialog closes even when the body is not JSON.
                                        MProgressDialog.dismiss();
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            // optInt gives 0 when "error" is missing, which is
                                            // handled as a failure.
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

    /**
     * This handler only undoes a like. On any result except 2000 or 7005, including transport
     * failure, it clears liked, lowers likeCount by one and posts BarrageEvent(3, model). The
     * caller must have applied the like to the model before calling, or the count ends one too
     * low. A successful response posts nothing.
     */
    public static void likeComment(final BarrageItem model) {
        UgcServiceLocator.getInstance().getService(UsersysRequest.class).commentsLike(
                userSysBaseUrl + likePath, AccountManager2.getInstance().getUid(),
                model.commentId, model.commentType, model.poiUid, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int errorNo = jsonObject.optInt("error");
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

    /**
     * Questions and answers share questionPath; an answer also carries the id and type of the item
     * it replies to.
     */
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
        UgcServiceLocator.getInstance().getService(UsersysRequest.class).sendAnswer(
                userSysBaseUrl + questionPath, AccountManager2.getInstance().getUid(), content,
                poi_uid, orginId, loc.longitude, loc.latitude, orginType, callback);
    }
}
