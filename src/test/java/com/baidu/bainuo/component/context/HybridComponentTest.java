package com.baidu.bainuo.component.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.bainuo.component.ComponentBootstrap;
import com.baidu.bainuo.component.config.ValueChangeListener;
import com.baidu.bainuo.component.provider.lifecycle.MApiProvider;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.provider.page.selectimage.AlbumGridFragment;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;
import com.baidu.sapi2.ui.activity.BindWidgetActivity;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A component page opened by URL: manifest and package from the server, then its bridge calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class HybridComponentTest {
    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    @Test
    public void componentPageOpensAndAnswersItsBridgeCalls() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&title=Films&src=other");
        assertEquals("com.baidu.e.a.a.a.a.page.HybridPage", ProgramStart.topPage());
        View root = c.get().getWindow().getDecorView();
        assertTrue(texts(root).contains("Films"));

        // The manifest names movie 1.0.3; its package is downloaded, installed and its page loaded.
        WebView web = find(root, WebView.class);
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl())
                .endsWith("/comps/movie/1.0.3/page/portal.html")));
        File page = new File(shadowOf(web).getLastLoadedUrl().substring("file://".length()));
        assertTrue(new String(java.nio.file.Files.readAllBytes(page.toPath()), "UTF-8").contains("电影"));

        // The page's prompt() calls: localStorage set, then get, then an unknown action; each
        // answer reaches the page as a script naming the call's key.
        prompt(web, "callNative", "{\"cmd\":{\"service\":\"localStorage\",\"action\":\"setItem\"},"
                + "\"key\":\"cb1\",\"args\":{\"key\":\"city\",\"value\":\"Lhasa\"}}");
        assertTrue(ProgramStart.waitUntil(() -> script(web).contains("cb1")));
        prompt(web, "callNative", "{\"cmd\":{\"service\":\"localStorage\",\"action\":\"getItem\"},"
                + "\"key\":\"cb2\",\"args\":{\"key\":\"city\"}}");
        assertTrue(ProgramStart.waitUntil(() -> script(web).contains("cb2")));
        assertTrue(script(web), script(web).contains("Lhasa"));
        prompt(web, "callNative", "{\"cmd\":{\"service\":\"localStorage\",\"action\":\"noSuchAction\"},"
                + "\"key\":\"cb3\",\"args\":{}}");
        assertTrue(ProgramStart.waitUntil(() -> script(web).contains("cb3")));
        assertTrue(script(web), script(web).contains("fail"));

        // page.start of another page of the component: the router's table names its page activity.
        prompt(web, "callNative", "{\"cmd\":{\"service\":\"page\",\"action\":\"start\"},"
                + "\"key\":\"cb5\",\"args\":{\"url\":\"bainuo://component?compid=movie&comppage=cinemaShow\"}}");
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("cinemaShow", next.getData().getQueryParameter("comppage"));
        assertEquals(PreloadActivity.class.getName(), next.getComponent().getClassName());
        // page.start of the scanner and of the album: the screens of the router's table.
        prompt(web, "callNative", "{\"cmd\":{\"service\":\"page\",\"action\":\"start\"},"
                + "\"key\":\"cb6\",\"args\":{\"url\":\"bainuo://scanner\"}}");
        assertEquals(QrcodeActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        prompt(web, "callNative", "{\"cmd\":{\"service\":\"page\",\"action\":\"start\"},"
                + "\"key\":\"cb7\",\"args\":{\"url\":\"bainuo://albums\"}}");
        Intent albums = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(FragmentLoaderActivity.class.getName(), albums.getComponent().getClassName());
        assertEquals(AlbumGridFragment.class.getName(), albums.getStringExtra("_fragment"));

        // account.login while signed out opens the sign-in screen.
        prompt(web, "callNative", "{\"cmd\":{\"service\":\"account\",\"action\":\"login\"},"
                + "\"key\":\"cb4\",\"args\":{}}");
        Intent signIn = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
    }

    @Test
    public void backThroughTwoComponentPagesShowsEachWebView() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        String map = ProgramStart.topPage();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=waimai&comppage=shoplist&title=Shops&src=other");
        WebView shops = find(c.get().getWindow().getDecorView(), WebView.class);
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&title=Films&src=other");
        assertTrue(texts(c.get().getWindow().getDecorView()).contains("Films"));
        // The title bar's back, as the user taps it: the films page, then the shops page close.
        titleBack(c);
        View root = c.get().getWindow().getDecorView();
        assertTrue(texts(root).contains("Shops"));
        assertTrue(find(root, WebView.class) == shops && shops.isShown());
        titleBack(c);
        assertEquals(map, ProgramStart.topPage());
        // A component URL after that opens its page with its web view.
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&title=Films&src=other");
        assertEquals("com.baidu.e.a.a.a.a.page.HybridPage", ProgramStart.topPage());
        assertTrue(find(c.get().getWindow().getDecorView(), WebView.class).isShown());
    }

    @Test
    public void backThroughTwoComponentPagesAfterANewStart() throws Exception {
        ActivityController<MapsActivity> first = ProgramStart.fromLauncher();
        ProgramStart.handTo(first, "baidumap://map/bainuocomp?compid=waimai&comppage=shoplist&title=Shops&src=other");
        titleBack(first);
        // The signature check ends this start; a check still pending would end the next one.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        backThroughTwoComponentPagesShowsEachWebView();
    }

    @Test
    public void linksFromOtherProgramsOverTheComponentPageOpenTheirPlaces() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        // While the page's package still loads, a geo: query from another program: its places show.
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&title=Films&src=other");
        ProgramStart.handTo(c, "geo:0,0?q=cafe");
        assertTrue(ProgramStart.waitUntil(() -> texts(c.get().getWindow().getDecorView()).contains("共找到\"cafe\"相关2个结果")));
        assertEquals("com.baidu.baidumaps.poi.page.PoiListPage", ProgramStart.topPage());
        // Over the page again, a marker link: its place's card.
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&title=Films&src=other");
        ProgramStart.handTo(c, "baidumap://map/marker?location=39.9,116.4&title=Cafe%20Alpha&content=1%20Main%20St&src=other");
        assertTrue(ProgramStart.waitUntil(() -> texts(c.get().getWindow().getDecorView()).contains("Cafe Alpha")));
        assertEquals("com.baidu.baidumaps.poi.page.PoiDetailMapPage", ProgramStart.topPage());
    }

    @Test
    public void anInstalledComponentStaysAfterItsCheckAndGoesOnUninstall() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&title=Films&src=other");
        WebView web = find(c.get().getWindow().getDecorView(), WebView.class);
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("portal.html")));
        com.baidu.bainuo.component.install.ComponentManager mgr =
                com.baidu.bainuo.component.service.ServiceManager.getInstance().getCompManager();
        assertTrue(mgr.isComponentReady("movie"));
        assertTrue(mgr.isComponentReady("movie"));
        assertTrue(mgr.getInstalledComponent("movie") != null);
        assertTrue(mgr.uninstall("movie"));
        assertTrue(mgr.getInstalledComponent("movie") == null);
    }

    @Test
    public void aPageOpenedByItsAddressGetsAllItsParameters() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        String page = DefaultUrlProvider.serverBase() + "/hybrid/films.html?city=Lhasa&day=2";
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?url=" + Uri.encode(page) + "&src=other");
        WebView web = find(c.get().getWindow().getDecorView(), WebView.class);
        assertTrue(ProgramStart.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPageWatchingTheAccountHearsTheSignIn() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        WebView web = filmsPage(c);
        prompt(web, "callNative", "{\"cmd\":{\"service\":\"account\",\"action\":\"watchAccount\"},"
                + "\"key\":\"cbw\",\"args\":{}}");
        ActivityController<LoginActivity> signIn = signIn(c, web, "film-fan");
        // The watch call's key answers with the account now signed in.
        assertTrue(ProgramStart.waitUntil(() -> script(web).contains("cbw")));
        assertTrue(script(web), script(web).contains("film-fan"));
        signIn.stop().destroy();
    }

    @Test
    public void aSignedInPageStartsThePhoneBindingWithTheSignIn() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        WebView web = filmsPage(c);
        signIn(c, web, "film-fan").stop().destroy();
        prompt(web, "callNative", "{\"cmd\":{\"service\":\"page\",\"action\":\"startBind\"},"
                + "\"key\":\"cbb\",\"args\":{}}");
        Intent bind = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(BindWidgetActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(AccountManager2.getInstance().getBduss(), bind.getStringExtra("EXTRA_BDUSS"));
    }

    @Test
    public void aPageThatNeedsTheSignInLoadsOnceSignedIn() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=waimai&comppage=shopinfo&title=Shop&src=other");
        WebView web = find(c.get().getWindow().getDecorView(), WebView.class);
        // Signed out, the page's login check opens the sign-in screen; the user signs in there.
        final Intent[] started = new Intent[1];
        assertTrue(ProgramStart.waitUntil(() -> (started[0] = shadowOf(c.get()).getNextStartedActivity()) != null));
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
        c.pause().stop();
        ActivityController<LoginActivity> signIn = Robolectric.buildActivity(LoginActivity.class, started[0]).setup();
        for (TextView t : textViews(signIn.get().getWindow().getDecorView())) {
            if ("手机号/用户名/邮箱".equals(String.valueOf(t.getHint()))) {
                t.setText("shop-fan");
            } else if ("密码".equals(String.valueOf(t.getHint()))) {
                t.setText("secret");
            }
        }
        for (TextView t : textViews(signIn.get().getWindow().getDecorView())) {
            if ("登录".equals(String.valueOf(t.getText()))) {
                t.performClick();
            }
        }
        signIn.pause();
        c.restart().start().resume();
        signIn.stop().destroy();
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/page/shopinfo.html")));
    }

    @Test
    public void aConfigListenerHearsEveryChangeUntilItIsRemoved() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        WebView web = filmsPage(c);
        List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<String>();
        ValueChangeListener listener = (key, was, now) -> heard.add(key);
        ComponentBootstrap.addConfigListener(listener);
        signIn(c, web, "film-fan").stop().destroy();
        prompt(web, "callNative", "{\"cmd\":{\"service\":\"account\",\"action\":\"getAccount\"},"
                + "\"key\":\"cbg\",\"args\":{}}");
        assertTrue(ProgramStart.waitUntil(() -> heard.contains("account")));
        assertTrue(ServiceManager.getInstance().getCompConfig().getAccount().isLogin);

        // Removed, it no longer hears the account change of the sign-out.
        ServiceManager.getInstance().getCompConfig().removeListener(listener);
        heard.clear();
        AccountManager2.getInstance().logout();
        prompt(web, "callNative", "{\"cmd\":{\"service\":\"account\",\"action\":\"getAccount\"},"
                + "\"key\":\"cbh\",\"args\":{}}");
        assertTrue(ProgramStart.waitUntil(() -> !ServiceManager.getInstance().getCompConfig().getAccount().isLogin));
        assertTrue(heard.toString(), heard.isEmpty());
    }

    @Test
    public void aRequestOfThePageIsNoLongerPendingOnceAnswered() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        WebView web = filmsPage(c);
        java.lang.reflect.Field field = MApiProvider.class.getDeclaredField("requestInfos");
        field.setAccessible(true);
        java.util.Map<?, ?> pending = (java.util.Map<?, ?>) field.get(null);
        int before = pending.size();
        prompt(web, "callNative", "{\"cmd\":{\"service\":\"http\",\"action\":\"get\"},\"key\":\"cbr\","
                + "\"args\":{\"url\":\"" + DefaultUrlProvider.serverBase() + "/hybrid/films.html\",\"respType\":\"text\"}}");
        assertTrue(ProgramStart.waitUntil(() -> script(web).contains("cbr")));
        assertEquals(before, pending.size());
    }

    private static WebView filmsPage(ActivityController<MapsActivity> c) throws Exception {
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&title=Films&src=other");
        WebView web = find(c.get().getWindow().getDecorView(), WebView.class);
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("portal.html")));
        return web;
    }

    /** account.login from the page: the account signs in on the sign-in screen it opens, back on the program. */
    private static ActivityController<LoginActivity> signIn(ActivityController<MapsActivity> c, WebView web, String user) {
        prompt(web, "callNative", "{\"cmd\":{\"service\":\"account\",\"action\":\"login\"},"
                + "\"key\":\"cbl\",\"args\":{}}");
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        c.pause().stop();
        ActivityController<LoginActivity> signIn = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        for (TextView t : textViews(signIn.get().getWindow().getDecorView())) {
            if ("手机号/用户名/邮箱".equals(String.valueOf(t.getHint()))) {
                t.setText(user);
            } else if ("密码".equals(String.valueOf(t.getHint()))) {
                t.setText("secret");
            }
        }
        for (TextView t : textViews(signIn.get().getWindow().getDecorView())) {
            if ("登录".equals(String.valueOf(t.getText()))) {
                t.performClick();
            }
        }
        signIn.pause();
        c.restart().start().resume();
        return signIn;
    }

    private static void titleBack(ActivityController<MapsActivity> c) {
        for (TextView t : textViews(c.get().getWindow().getDecorView())) {
            if ("\u2039".equals(String.valueOf(t.getText())) && t.isShown()) {
                t.performClick();
            }
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper(450, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static List<TextView> textViews(View v) {
        List<TextView> out = new ArrayList<TextView>();
        if (v instanceof TextView) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(textViews(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static String script(WebView web) {
        return shadowOf(web).getLastEvaluatedJavascript() + " " + shadowOf(web).getLastLoadedUrl();
    }

    private static String prompt(WebView web, String message, String args) {
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "file:///page", message, args, result);
        return answer[0];
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
