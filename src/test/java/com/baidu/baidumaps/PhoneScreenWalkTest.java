package com.baidu.baidumaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.page.MorePoiPage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.route.page.RouteSearchInputPage;
import com.baidu.baidumaps.setting.about.SettingPage;
import com.baidu.baidumaps.skincenter.SkinCenterPage;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrPage;
import com.baidu.baidumaps.ugc.favourite.FavoritePage;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.scenefw.ScenePage;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * The program on a phone of 360 by 740 dp, drawn as a phone draws it: from the home page each way in is
 * followed by touch, and each control touched must show, have a size and lie inside its window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class, qualifiers = "w360dp-h740dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreenWalkTest {
    private MapsActivity activity;

    @Test
    public void searchBoxLeadsToTheResultsAndAPlace() throws Exception {
        start();
        touch(activity.findViewById(R.id.tv_searchbox_home_text));
        assertEquals(PoiSearchPage.class.getName(), ProgramStart.topPage());
        ((EditText) find(root(), view -> view instanceof EditText)).setText("cafe");
        touch(withText("搜索"));
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        // The result panel slides up over the map before its rows take a touch.
        frames(40);
        ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        touch(list.getChildAt(list.getHeaderViewsCount() + 1));
        frames(20);
        assertTrue(ProgramStart.waitUntil(() -> PoiDetailMapPage.class.getName().equals(ProgramStart.topPage())));
        touch(activity.findViewById(R.id.rl_fake_search_around));
        assertTrue(ProgramStart.waitUntil(() -> MorePoiPage.class.getName().equals(ProgramStart.topPage())));
    }

    @Test
    public void routeButtonLeadsToTheRoutePageAndItsInput() throws Exception {
        start();
        touch(activity.findViewById(R.id.home_route_btn));
        assertEquals(ScenePage.class.getName(), ProgramStart.topPage());
        touch(activity.findViewById(R.id.route_search_input_end_text));
        assertTrue(ProgramStart.waitUntil(() -> RouteSearchInputPage.class.getName().equals(ProgramStart.topPage())));
    }

    @Test
    public void headPortraitLeadsToTheUserCentreAndItsRows() throws Exception {
        start();
        touch(activity.findViewById(R.id.user_head_portrait));
        assertEquals(UserCenterPage.class.getName(), ProgramStart.topPage());
        touch(withText("设置"));
        assertEquals(SettingPage.class.getName(), ProgramStart.topPage());
        back();
        touch(withText("收藏夹"));
        assertEquals(FavoritePage.class.getName(), ProgramStart.topPage());
        back();
        touch(withText("常用地址"));
        assertEquals(CommonAddrPage.class.getName(), ProgramStart.topPage());
        back();
        back();
        assertEquals(MapFramePage.class.getName(), ProgramStart.topPage());
    }

    @Test
    public void signInFromTheUserCentreByTouch() throws Exception {
        start();
        touch(activity.findViewById(R.id.user_head_portrait));
        touch(withText("登录 / 注册"));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        ShadowLooper.idleMainLooper();
        View page = login.getWindow().getDecorView();
        EditText account = (EditText) find(page, view -> view instanceof EditText && "手机号/用户名/邮箱".contentEquals(((EditText) view).getHint()));
        touch(account);
        assertTrue(account.isFocused());
        account.setText("alice");
        EditText password = (EditText) find(page, view -> view instanceof EditText && "密码".contentEquals(((EditText) view).getHint()));
        touch(password);
        password.setText("secret");
        touch(find(page, view -> view instanceof TextView && "登录".contentEquals(((TextView) view).getText())));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(AccountManager2.getInstance().isLogin());
    }

    @Test
    public void layersButtonOpensTheDrawerAndItsThemeCentre() throws Exception {
        start();
        touch(activity.findViewById(R.id.map_layers));
        // The drawer slides in from the right.
        frames(20);
        touch(root().findViewById(R.id.tv_group_skin_more));
        assertEquals(SkinCenterPage.class.getName(), ProgramStart.topPage());
    }

    private void start() throws Exception {
        activity = ProgramStart.fromLauncher().get();
    }

    private View root() {
        return activity.getWindow().getDecorView();
    }

    /** Moves the clock a frame at a time and draws the window, as the screen's animations and scrolls run. */
    private void frames(int count) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(root().getWidth(), root().getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < count; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root().draw(canvas);
        }
    }

    /** Fails unless the view shows, has a size and lies inside its window; then a finger's touch at its centre. */
    private static void touch(View view) {
        assertNotNull(view);
        assertTrue("shown", view.isShown());
        assertTrue("has a size", view.getWidth() > 0 && view.getHeight() > 0);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue("inside the window", at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private void back() {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    /** The shown view of the activity's window whose text is the given words. */
    private View withText(String text) {
        return find(root(), view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    private static View find(View view, Predicate<View> wanted) {
        if (!view.isShown()) {
            return null;
        }
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
