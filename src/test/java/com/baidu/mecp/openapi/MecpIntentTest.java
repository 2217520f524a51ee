package com.baidu.mecp.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** baidumapmecp:// intents a car unit sends, handed to the running program. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class MecpIntentTest {

    private static Intent mecp(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("baidumapmecp://map/" + path));
    }

    @Test
    public void aPageOpensAndANavLaunchWithoutItsEndOrAnUnknownCommandIsRefused() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        ProgramStart.handTo(program, mecp("gopage").putExtra("page", "CommonAddrPage"));
        assertTrue(ProgramStart.waitUntil(() -> CommonAddrPage.class.getName().equals(ProgramStart.topPage())));

        ProgramStart.handTo(program, mecp("nav?qt=launch").putExtra("endName", "Harbor Grand Hotel"));
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertEquals(MapFramePage.class.getName(), ProgramStart.topPage());

        ProgramStart.handTo(program, mecp("other"));
        assertEquals("此协议暂不支持", ShadowToast.getTextOfLatestToast());
        assertEquals(MapFramePage.class.getName(), ProgramStart.topPage());
    }
}
