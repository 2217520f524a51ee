package com.baidu.baidumaps.ugc.favourite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.ugc.travelassistant.view.TripAssistantTest;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A point starred on the map has no name: tapped in 收藏夹 it opens the page of an invalid place with its address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class FavInValidPoiDetailTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
                if (x.hasOnClickListeners()) {
                    return x.performClick();
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aNamelessStarredPointOpensTheInvalidPlacePageWithItsAddress() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        FavoritePois pois = FavoritePois.getPoiInstance();
        FavouritesTest.Service.runStarted();
        ShadowLooper.idleMainLooper();
        FavSyncPoi point = new FavSyncPoi();
        point.content = "7 Mill Lane";
        point.pt = new Point(12950000, 4830000);
        assertEquals(1, pois.addFavPoiInfo("地图上的点", point));
        FavouritesTest.Service.runStarted();
        TripAssistantTest.signIn(controller, "fav-user");
        MapsActivity map = controller.get();

        assertTrue(click(map.getWindow().getDecorView(), "收藏夹"));
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) map.findViewById(R.id.listview_favorite);
        assertEquals("地图上的点", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.fav_name)).getText().toString());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper();

        assertEquals(FavInValidPoiDetailPage.class.getName(), ProgramStart.topPage());
        assertEquals("已失效", ((TextView) map.findViewById(R.id.ugc_title_middle_detail)).getText().toString());
        assertEquals("7 Mill Lane", ((TextView) map.findViewById(R.id.mymap_address)).getText().toString());
    }
}
