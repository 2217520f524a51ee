/*
 * Runs Weibo sharing. It signs in from a stored SinaAccount or through SSO, can open a friend
 * picker to add @mentions, then starts the share activity and reports its result to a
 * ShareListener. setListener must run first to obtain accessToken and uid, and the host must route
 * onActivityResult here, where the three pending flags tell which flow a result belongs to.
 * callback, pendingShare and pendingBitmap carry one share across the picker and share activities.
 * The HTTP helpers report failures as code 1 for error codes starting with 213, 2 when a response
 * cannot be parsed, and 3 otherwise.
 */
package com.baidu.baidumaps.share.social.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.share.social.ShareHandler;
import com.baidu.baidumaps.share.social.ShareListener;
import com.baidu.baidumaps.share.social.SinaTokenStore;
import com.baidu.baidumaps.share.social.item.WeiboShare;
import com.baidu.mapframework.ui.SinaWeiboTask;
import com.baidu.mapframework.widget.MToast;

import java.util.ArrayList;

import org.json.JSONObject;

public class SinaShareHandler implements ShareHandler {
    private Activity activity;

    private com.sina.weibo.sdk.a.a_2 authInfo = null;
    private com.sina.weibo.sdk.a.b accessToken = null;
    private String uid = "";
    private String userName = "";

    /**
     * Each flag marks a flow waiting for an activity result; onActivityResult clears the matching
     * flag before acting on it.
     */
    private boolean ssoPending = false;
    private boolean friendSelectPending = false;
    private boolean sharePending = false;

    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String REDIRECT_URL = "http://mobile.example/map/";
    /**
     * Request codes that let onActivityResult tell the friend picker's result from the share
     * activity's.
     */
    public static final int REQUEST_SELECT_FRIENDS = 100;
    public static final int REQUEST_SHARE_WEIBO = 101;

    /**
     * Listener for the share in progress; set by shareWeibo or launchShareActivity and cleared
     * once a result is delivered.
     */
    private ShareListener callback = null;

    private WeiboShare pendingShare = null;
    private ShareBitmap pendingBitmap = null;

    public static class ShareBitmap {
        public byte[] data;
        public String imageUrl;

        public boolean isValid() {
            // Both a non-empty image URL and byte data are required.
            return !TextUtils.isEmpty(imageUrl) && data != null;
        }
    }


    public SinaShareHandler(Activity fca) {
        activity = fca;

        // Auth info combines the app key, the redirect URL and a comma-separated list of requested
        // permission scopes.
        authInfo = new com.sina.weibo.sdk.a.a_2(fca, APP_KEY, REDIRECT_URL, "email,"
                + "direct_messages_read,"
                + "direct_messages_write,"
                + "friendships_groups_read,"
                + "friendships_groups_write,"
                + "statuses_to_me_read,"
                + "follow_app_official_microblog," + "invitation_write");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.baidu.baidumaps.share.social.ShareHandler#setListener(com.baidu.
     * com.baidu.baidumaps.share.social.ShareListener)
     */
    @Override
    public void setListener(ShareListener listener) {
        if (activity == null) { return; }

        // Any unfinished share is dropped here: the pending flags and saved share data are reset
        // before sign-in runs again. The listener passed in receives only the sign-in outcome and
        // is not kept in callback.
        ssoPending = false;
        sharePending = false;
        friendSelectPending = false;
        callback = null;
        pendingShare = null;
        pendingBitmap = null;

        SinaAccount token = SinaTokenStore.loadToken(activity);
        if (token != null && token.isTokenValid()) {
            accessToken = token.getToken();

            // A valid stored token without a uid needs an asynchronous lookup; otherwise success
            // is reported synchronously, before this method returns.
            if (!token.hasUid()) {
                fetchUid(listener);
            } else {
                uid = token.getUid();
                userName = token.getUserName();
                listener.onSuccess(null);
            }
        } else {
            // Without a usable stored token the store is wiped and SSO starts; ssoPending makes
            // onActivityResult forward the next unmatched result to the SSO handler.
            SinaTokenStore.clearToken(activity);

            ssoPending = true;

            try {
                ssoHandler = new com.sina.weibo.sdk.a.a.a_2(activity, authInfo);
                ssoHandler.a(new WeiboAuthListener(listener));
            } catch (Exception e) {}
        }
    }

    private void revokeAuth(final ShareListener listener) {
        // The stored account is removed before the request is sent, so the local sign-out holds
        // whatever the server answers.
        SinaTokenStore.clearToken(activity);

        com.sina.weibo.sdk.net.f params = new com.sina.weibo.sdk.net.f(APP_KEY);
        params.a("access_token", accessToken.d());

        com.sina.weibo.sdk.net.a_2 runner = new com.sina.weibo.sdk.net.a_2(activity);
        runner.b("https://api.weibo.com/oauth2/revokeoauth2",
        		params, "GET", new com.sina.weibo.sdk.net.d() {
            @Override
            public void a(String result) {
                try {
                    JSONObject json = new JSONObject(result);

                    // Only a "result" field equal to the string "true" counts as success; any
                    // other value reports code 3 with the response.
                    if (json.optString("result").equals("true")) {
                        listener.onSuccess(json);
                    } else {
                        listener.onError(3, json);
                    }
                } catch (Exception e) {
                    listener.onError(3, null);
                }
            }
            @Override
            public void a(com.sina.weibo.sdk.e.c exception) {
                try {
                    // The exception message is parsed as JSON to read error_code; a message that
                    // is not JSON gives code 2.
                    JSONObject json = new JSONObject(exception.getMessage());

                    if (isAuthErrorCode(json.optString("error_code"))) {
                        listener.onError(1, null);
                    } else {
                        listener.onError(3, null);
                    }
                } catch (Exception e) {
                    listener.onError(2, null);
                }
            }
        });
    }

    private void fetchUid(final ShareListener listener) {
        com.sina.weibo.sdk.net.f params = new com.sina.weibo.sdk.net.f(APP_KEY);
        params.a("access_token", accessToken.d());

        com.sina.weibo.sdk.net.a_2 runner = new com.sina.weibo.sdk.net.a_2(activity);
        runner.b("https://api.weibo.com/2/account/get_uid.json",
        		params, "GET", new com.sina.weibo.sdk.net.d() {
            @Override
            public void a(String result) {
                try {
                    JSONObject json = new JSONObject(result);

                    // The uid is saved with an empty user name, so a later restore sees hasUid
                    // true but hasUserName false.
                    uid = json.getString("uid");
                    SinaAccount sinaToken = new SinaAccount(uid, "", accessToken);
                    SinaTokenStore.saveToken(activity, sinaToken);

                    listener.onSuccess(null);
                } catch (Exception e) {
                    listener.onError(2, null);
                }
            }

            @Override
            public void a(com.sina.weibo.sdk.e.c exception) {
                try {
                    JSONObject json = new JSONObject(exception.getMessage());

                    // Auth errors also wipe the stored account, so the next setListener starts SSO
                    // again.
                    if (isAuthErrorCode(json.optString("error_code"))) {
                        SinaTokenStore.clearToken(activity);
                        listener.onError(1, null);
                    } else {
                        listener.onError(3, json);
                    }
                } catch (Exception e) {
                    listener.onError(2, null);
                }
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.baidumaps.share.social.ShareHandler#onStart()
     */
    @Override
    public void onStart() {
        // The activity is cleared as well, after which shareWeibo returns at once.
        activity = null;

        pendingShare = null;
        callback = null;
        pendingBitmap = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.baidumaps.share.social.ShareHandler#onStop()
     */
    @Override
    public void onStop() {
        // The stored account is cleared first; revocation runs only while a token is held, and the
        // empty listener ignores its outcome.
        SinaTokenStore.clearToken(activity);
        if (accessToken == null) { return; }
        revokeAuth(new ShareListener() {
            @Override
            public void onSuccess(JSONObject content) {}
            @Override
            public void onError(int errorCode, JSONObject content) {}
            @Override
            public void onCancel() {}
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.baidumaps.share.social.ShareHandler#isReady()
     */
    @Override
    public boolean isReady() {
        // True while any of the three flows still waits for its result.
        return ssoPending || friendSelectPending || sharePending;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.baidu.baidumaps.share.social.ShareHandler#onActivityResult(int,
     * int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are matched in a fixed order: friend picker, then share activity, each by
        // request code and flag. SSO comes last and takes any remaining result while ssoPending is
        // set.
        if (requestCode == REQUEST_SELECT_FRIENDS && friendSelectPending) {
            friendSelectPending = false;
            onFriendsSelected(resultCode, data);
            return;
        }

        if (requestCode == REQUEST_SHARE_WEIBO && sharePending) {
            sharePending = false;
            if (callback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // exit_code 0 is success and 1 reports code 3. Any other value is a
                        // cancel, including the default -1 when the extra is absent. A non-OK
                        // result or missing data is also a cancel.
                        int exitCode = data.getIntExtra("exit_code", -1);
                        if (exitCode == 0) {
                            callback.onSuccess(null);
                        } else if (exitCode == 1) {
                            callback.onError(3, null);
                        } else {
                            callback.onCancel();
                        }
                    } else {
                        callback.onCancel();
                    }
                } else {
                    callback.onCancel();
                }
                // Cleared after one notification so the listener is no longer held once the share
                // ends.
                callback = null;
            }
            return;
        }

        if (ssoPending) {
            ssoPending = false;
            forwardSsoResult(requestCode, resultCode, data);
            return;
        }
    }

    public void shareWeibo(WeiboShare item, ShareBitmap bitmapBean, ShareListener listener) {
        if (item == null || activity == null) { return; }

        // A share with an action first opens the friend picker, and the share, bitmap and listener
        // are saved until onFriendsSelected runs. A share without one goes straight to the share
        // activity.
        if (item.getAction() != null) {
            Intent intent = new Intent();
            intent.setAction("meizu_baidumaps.intent.action.GET_SINA_FRIENDS");
            Bundle bundle = new Bundle();
            bundle.putString("bundle_select_title", item.getAction().getTitle());
            // The picker gets the action's title and selection limit in one bundle under
            // intent_bundle_name.
            bundle.putInt("bundle_select_limit_num", item.getAction().getLimitNum());
            intent.putExtra("intent_bundle_name", bundle);

            friendSelectPending = true;
            callback = listener;
            pendingShare = item;
            pendingBitmap = bitmapBean;
            activity.startActivityForResult(intent, REQUEST_SELECT_FRIENDS);
        } else {
            launchShareActivity(item, bitmapBean, listener);
        }
    }

    private void onFriendsSelected(int result, Intent data) {
        if (callback == null || activity == null) { return; }

        // With no saved share there is nothing to send, so this reports code 3.
        if (pendingShare == null) {
            callback.onError(3, null);
            callback = null;
            pendingBitmap = null;
            return;
        }

        // A non-OK result, missing data or a missing friend list all end as a cancel and discard
        // the saved share.
        if (result != Activity.RESULT_OK || data == null) {
            callback.onCancel();
            pendingShare = null;
            pendingBitmap = null;
            callback = null;
            return;
        }

        ArrayList<FriendBean> beans = data.getParcelableArrayListExtra("intent_bilateralfriends");
        if (beans == null) {
            callback.onCancel();
            pendingShare = null;
            pendingBitmap = null;
            callback = null;
            return;
        }

        // The length budget starts from the content plus the URL; each friend adds its name length
        // plus 2 for the "@" and the trailing space. With 140 characters of content, no URL and a
        // 9-character name, 140 + 11 = 151 exceeds 150. The toast then says the text is too long,
        // and that friend and every later one are left out.
        int number = pendingShare.getContent().length();
        if (pendingShare.getUrl() != null) {
            number = number + pendingShare.getUrl().length();
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(pendingShare.getContent());
        for (int i=0; i<beans.size(); ++i) {
            number = number + beans.get(i).getName().length() + 2;
            if (number > 150) {
                MToast.show(activity, "抱歉，微博内容超长，好友被截去一部分...");
                break;
            }
            buffer.append("@").append(beans.get(i).getName()).append(" ");
        }

        // The mentions are written back into the saved share, which is then launched with the
        // saved listener.
        pendingShare.setContent(buffer.toString());
        launchShareActivity(pendingShare, pendingBitmap, callback);
        // The saved share and bitmap are dropped after launch, but callback stays because
        // launchShareActivity set it for the share result.
        pendingShare = null;
        pendingBitmap = null;
    }

    private void launchShareActivity(WeiboShare item, ShareBitmap bitmapBean, ShareListener listener) {
        // All extras go in one bundle under weibo_data; the bitmap bytes and image URL are added
        // only when bitmapBean is non-null.
        Intent intent = new Intent(activity, SinaWeiboTask.class);

        Bundle bundle = new Bundle();
        bundle.putString("title", item.getMessage().getTitle());
        bundle.putBoolean("stay_mark", item.getMessage().isStayMark());
        bundle.putString("extra_url", item.getUrl());
        bundle.putString("content", item.getContent());

        if (bitmapBean != null) {
            bundle.putByteArray("bitmap", bitmapBean.data);
            bundle.putString("img", bitmapBean.imageUrl);
        }
        intent.putExtra("weibo_data", bundle);

        // sharePending is set before the start so onActivityResult sends the REQUEST_SHARE_WEIBO
        // result to callback.
        sharePending = true;
        callback = listener;
        activity.startActivityForResult(intent, REQUEST_SHARE_WEIBO);
    }

    /**
     * Needs accessToken and uid from setListener; the parsed user is put in FriendCache before the
     * listener receives the raw JSON.
     */
    public void fetchUserInfo(final ShareListener listener) {
        com.sina.weibo.sdk.net.f params = new com.sina.weibo.sdk.net.f(APP_KEY);
        params.a("access_token", accessToken.d());
        params.a("uid", uid);

        com.sina.weibo.sdk.net.a_2 runner = new com.sina.weibo.sdk.net.a_2(activity);
        runner.b("https://api.weibo.com/2/users/show.json",
        		params, "GET", new com.sina.weibo.sdk.net.d() {
            @Override
            public void a(String result) {
                try {
                    JSONObject json = new JSONObject(result);

                    FriendCache.getInstance().cache(FriendBean.parseUser(json));
                    listener.onSuccess(json);
                } catch (Exception e) {
                    listener.onError(2, null);
                }
            }

            @Override
            public void a(com.sina.weibo.sdk.e.c exception) {
                try {
                    JSONObject json = new JSONObject(exception.getMessage());

                    // Unlike the friend-list helper, this one passes the error JSON to the
                    // listener on an auth failure.
                    if (isAuthErrorCode(json.optString("error_code"))) {
                        SinaTokenStore.clearToken(activity);
                        listener.onError(1, json);
                    } else {
                        listener.onError(3, json);
                    }
                } catch (Exception e) {
                    listener.onError(2, null);
                }
            }
        });
    }

    /**
     * limit and index become the count and page query parameters. Calling this before sign-in
     * throws NullPointerException at accessToken.d().
     */
    public void fetchBilateralFriends(int limit, int index, final ShareListener listener) {
        com.sina.weibo.sdk.net.f params = new com.sina.weibo.sdk.net.f(APP_KEY);
        params.a("access_token", accessToken.d());
        params.a("uid", uid);
        params.a("count", String.valueOf(limit));
        params.a("page", String.valueOf(index));
        params.a("sort", "0");

        com.sina.weibo.sdk.net.a_2 runner = new com.sina.weibo.sdk.net.a_2(activity);
        runner.b("https://api.weibo.com/2/friendships/friends/bilateral.json",
        		params, "GET", new com.sina.weibo.sdk.net.d() {
            @Override
            public void a(String result) {
                try {
                    JSONObject json = new JSONObject(result);

                    // Parsed friends are cached before the listener receives the raw JSON.
                    FriendCache.getInstance().cache(FriendBean.parseFriends(json));
                    listener.onSuccess(json);
                } catch (Exception e) {
                    listener.onError(2, null);
                }
            }

            @Override
            public void a(com.sina.weibo.sdk.e.c exception) {
                try {
                    JSONObject json = new JSONObject(exception.getMessage());

                    if (isAuthErrorCode(json.optString("error_code"))) {
                        SinaTokenStore.clearToken(activity);
                        listener.onError(1, null);
                    } else {
                        listener.onError(3, null);
                    }
                } catch (Exception e) {
                    listener.onError(2, null);
                }
            }
        });
    }

    // Error codes starting with "213" are treated as authorization failures
    private static boolean isAuthErrorCode(String error_code) {
        // A missing error_code never matches, so such failures take the non-auth branch.
        return error_code.startsWith("213");
    }

    private class WeiboAuthListener implements com.sina.weibo.sdk.a.c {
        private ShareListener listener;

        public WeiboAuthListener(ShareListener l) {
            listener = l;
        }

        @Override
        public void a(Bundle values) {
            // The token object is built from the access_token and expires_in strings of the result
            // bundle.
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");

            accessToken = new com.sina.weibo.sdk.a.b(token, expires_in);
            uid = values.getString("uid");
            userName = values.getString("userName");

            SinaAccount sinaToken = new SinaAccount(uid, userName, accessToken);
            // Only an account whose token passes isTokenValid is saved and reported as success;
            // otherwise the store is wiped and code 3 is reported.
            if (sinaToken.isTokenValid()) {
                SinaTokenStore.saveToken(activity, sinaToken);
                listener.onSuccess(null);
            } else {
                SinaTokenStore.clearToken(activity);
                listener.onError(3, null);
            }
        }

        @Override
        public void a() {
            // The no-argument callback reports a cancel to the listener.
            listener.onCancel();
        }

        @Override
        public void a(com.sina.weibo.sdk.e.c exception) {
            SinaTokenStore.clearToken(activity);
            listener.onError(3, null);
        }
    }

    /**
     * Created by setListener when SSO starts and stays null if that construction throws, in which
     * case forwardSsoResult does nothing.
     */
    private com.sina.weibo.sdk.a.a.a_2 ssoHandler = null;

    private void forwardSsoResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.a(requestCode, resultCode, data);
        }
    }
}
