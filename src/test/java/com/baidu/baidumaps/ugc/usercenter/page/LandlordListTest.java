package com.baidu.baidumaps.ugc.usercenter.page;

import static com.baidu.baidumaps.ugc.usercenter.page.CheckinTest.framesUntil;
import static com.baidu.baidumaps.ugc.usercenter.page.CheckinTest.shows;
import static com.baidu.baidumaps.ugc.usercenter.page.CheckinTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.component3.loader.ComPlatformManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** The landlord list (the main component's usersys_landlord_page): the places where the account is landlord. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class LandlordListTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    /** The first account to check in at Bluebird Cafe finds the cafe in its landlord list. */
    @Test
    public void theLandlordListShowsThePlacesWhereTheAccountIsLandlord() throws Exception {
        ActivityController<MapsActivity> controller = CheckinTest.checkedInAtBluebirdCafe("listed-landlord");
        View page = landlordList(controller);
        assertTrue(framesUntil(() -> shows(page, "Bluebird Cafe") && shows(page, "最近30天签到1次获得")));
        assertEquals(1, ((ViewPager) page.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    /** An account that is landlord nowhere: nothing listed, and no retry view. */
    @Test
    public void anAccountThatIsLandlordNowhereGetsTheEmptyPage() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        CheckinTest.signIn(controller, "landlord-nowhere");
        View page = landlordList(controller);
        assertTrue(framesUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(0, ((ViewPager) page.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.user_sys_empty).getVisibility());
    }

    /** The main component's landlord page, opened as another program or page opens it. */
    private static View landlordList(ActivityController<MapsActivity> controller) throws Exception {
        ComPlatformManager.getInstance().startInit(); // the start's own later step: the component platform
        assertTrue(ProgramStart.waitUntil(ComPlatformManager.getInstance()::isReady));
        ShadowChoreographer.setPaused(true);
        ShadowToast.reset();
        ProgramStart.handTo(controller, "baidumap://map/component?comName=map.android.baidu.mainmap&target=usersys_landlord_page");
        assertTrue(framesUntil(() -> LandlordSharePage.class.getName().equals(ProgramStart.topPage())));
        return top(controller.get());
    }
}
