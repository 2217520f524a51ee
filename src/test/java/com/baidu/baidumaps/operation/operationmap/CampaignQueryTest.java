package com.baidu.baidumaps.operation.operationmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A campaign link whose query is not JSON (its own JVM: the campaign overlay is shared). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CampaignQueryTest {
    @Test
    public void aBadQueryShowsTheErrorAndTheMapGoesOn() throws Exception {
        ActivityController<MapsActivity> map = CampaignMapTest.startAtQuayStreet();
        ProgramStart.handTo(map, "baidumap://map/opnevent?query=spring&src=other");
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertEquals(MapFramePage.class.getName(), ProgramStart.topPage());

        ProgramStart.handTo(map, "baidumap://map/opnevent?query=" + Uri.encode("{\"event\":\"spring\"}") + "&src=other");
        BaiduMapItemizedOverlay overlay = BaiduMapItemizedOverlay.getInstance();
        assertTrue(ProgramStart.waitUntil(() -> CampaignMapTest.showsQuayStreet(overlay)));
        assertEquals(OperationMapPage.class.getName(), ProgramStart.topPage());
    }
}
