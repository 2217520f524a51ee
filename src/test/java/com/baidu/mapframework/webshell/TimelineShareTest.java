package com.baidu.mapframework.webshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.BaiduMap.wxapi.WXEntryActivity;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.share.social.item.WeixinMomentsLinkShare;
import com.baidu.baidumaps.share.social.view.SocialShareSelectActivity;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A page of the program's own domain asks for a timeline share of the user's location: signed in,
 * the share sheet's WeChat timeline share goes out, then the location goes to the server and the
 * page gets the server's answer; signed out, the page gets err -4 at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TimelineShareTest {
    private static final String ASK = "bdapi://timelineSharePrompt?json=" + Uri.encode("{\"id\":\"walk-7\",\"title\":\"I am here\","
            + "\"text\":\"Come over\",\"url\":\"http://map.example/where\",\"contentType\":\"link\",\"imageSource\":\"\"}");

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    @Test
    public void aSignedInUsersSharedLocationReachesTheServerAndThePageHearsBack() throws Exception {
        ActivityController<MapsActivity> program = located();
        signIn(program, "carol");
        WebView web = openPage(program);

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ASK));
        Intent sheet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SocialShareSelectActivity shown = Robolectric.buildActivity(SocialShareSelectActivity.class,
                sheet.setClass(RuntimeEnvironment.getApplication(), SocialShareSelectActivity.class)).setup().get();
        GridView items = (GridView) shown.findViewById(R.id.gv_list);
        int timeline = 0;
        while (!(items.getAdapter().getItem(timeline) instanceof WeixinMomentsLinkShare)) {
            timeline++;
        }
        items.performItemClick(null, timeline, timeline);
        Intent[] answer = new Intent[1];
        assertTrue(ProgramStart.waitUntil(() -> (answer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(WXEntryActivity.class.getName(), answer[0].getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer[0]).setup();

        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:timelineShareCallback")));
        String called = shadowOf(web).getLastLoadedUrl();
        JSONObject result = new JSONObject(called.substring(called.indexOf("('") + 2, called.lastIndexOf("')")));
        assertEquals(called, 0, result.getInt("err_no"));
        assertEquals("walk-7", result.getString("id"));
        String[] position = result.getString("position").split(",");
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(Double.parseDouble(position[1]), Double.parseDouble(position[0])));
        assertEquals(39.78, ll.getLatitude(), 0.001);
        assertEquals(116.31, ll.getLongitude(), 0.001);
    }

    @Test
    public void aSignedOutUserIsToldToSignIn() throws Exception {
        WebView web = openPage(located());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ASK));
        assertEquals("javascript:timelineShareCallback('{\"err_no\":-4}')", shadowOf(web).getLastLoadedUrl());
    }

    private static ActivityController<MapsActivity> located() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.78);
        fix.setLongitude(116.31);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return program;
    }

    /** Another program opens a page of the program's own domain in the in-app browser. */
    private static WebView openPage(ActivityController<MapsActivity> program) throws Exception {
        ProgramStart.handTo(program, "baidumap://map/cost_share?src=other&url=" + Uri.encode("http://map.example/where"));
        WebView[] web = new WebView[1];
        assertTrue(ProgramStart.waitUntil(() -> (web[0] = web(program.get().getWindow().getDecorView())) != null
                && String.valueOf(web[0].getUrl()).startsWith("http://map.example/where")));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return web[0];
    }

    /** Signs in from 我的 as a user does: the sign-in page covers the program, then closes. */
    private static void signIn(ActivityController<MapsActivity> program, String name) {
        MapsActivity map = program.get();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment f : map.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterPage) {
                find(f.getView(), "登录 / 注册").performClick();
            }
        }
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        program.pause().stop();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup();
        View page = login.get().getWindow().getDecorView();
        ((EditText) find(page, "手机号/用户名/邮箱")).setText(name);
        ((EditText) find(page, "密码")).setText("secret");
        find(page, "登录").performClick();
        login.pause();
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        program.restart().start().resume();
        login.stop().destroy();
        ShadowLooper.idleMainLooper();
        assertTrue(AccountManager2.getInstance().isLogin());
        map.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String textOrHint) {
        if (view instanceof TextView && (textOrHint.equals(((TextView) view).getText().toString())
                || textOrHint.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), textOrHint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static WebView web(View v) {
        if (v instanceof WebView && v.isShown()) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = web(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
