package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 签到 from a place's detail bar, signed in and near the place (a class of its own: it starts the program again). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PlaceCheckinTest {
    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    /**
     * 签到 on a place's detail, 23 m from it: kept by the server, the entry shows it signed in, the check-in list shows
     * it 今日已签到, and so does the detail after a new start; another place is signed in on its own.
     */
    @Test
    public void signingInFromAPlacesDetailIsKeptForThatPlace() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        CheckinTest.fix(12949634, 4820375); // 23 m from Morning Bean Cafe
        CheckinTest.signIn(controller, "detail-user");
        assertEquals("签到成功", signInOnDetail(controller, "hc002"));
        assertEquals("已签到", signText(controller.get()));
        ProgramStart.handTo(controller, "baidumap://map/usersystem");
        assertEquals("今日已签到", ((TextView) CheckinTest.row(controller.get(), "Morning Bean Cafe").findViewById(R.id.sign_num)).getText().toString());

        while (TaskManagerFactory.getTaskManager().getLatestRecord() != null) { // Back to the map, Back leaves the program
            controller.get().onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> again = ProgramStart.fromLauncher();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the foreground's steps run one by one
        CheckinTest.fix(12950290, 4820010); // by Bluebird Cafe
        openDetail(again, "hc002");
        assertTrue(ProgramStart.waitUntil(() -> "已签到".equals(signText(again.get()))));
        assertEquals("签到成功", signInOnDetail(again, "hc001"));
        assertEquals("已签到", signText(again.get()));
    }

    private static void openDetail(ActivityController<MapsActivity> controller, String uid) throws Exception {
        View shown = controller.get().findViewById(R.id.ll_card);
        ProgramStart.handTo(controller, "baidumap://map/place/detail?uid=" + uid + "&src=test");
        // this place's card, not the one shown before
        assertTrue(ProgramStart.waitUntil(() -> controller.get().findViewById(R.id.ll_card) != null && controller.get().findViewById(R.id.ll_card) != shown));
        controller.get().findViewById(R.id.ll_card).performClick();
        assertTrue(ProgramStart.waitUntil(() -> controller.get().findViewById(R.id.rl_poi_sign) != null));
    }

    /** Opens the place's detail and taps its bar's 签到 (a tap before the place's status is in counts for nothing): the toast. */
    private static String signInOnDetail(ActivityController<MapsActivity> controller, String uid) throws Exception {
        openDetail(controller, uid);
        ShadowToast.reset();
        for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) {
            controller.get().findViewById(R.id.rl_poi_sign).performClick();
            for (int j = 0; j < 30 && ShadowToast.getTextOfLatestToast() == null; j++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        }
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static String signText(MapsActivity map) {
        return ((TextView) map.findViewById(R.id.tv_sign)).getText().toString();
    }
}
