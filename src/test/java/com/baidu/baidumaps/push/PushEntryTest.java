package com.baidu.baidumaps.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.push2.PushMessage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.provider.search.model.SearchResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A push message shows its notification; tapping it hands its intent to the running program. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PushEntryTest {

    /** The push arrives (transfer channel) and the user taps the notification it shows. */
    private static Intent tapNotificationOf(BasePushHandler handler, String ext) {
        String push = "{\"aps\":{\"alert\":\"News\",\"badge\":1},\"ext\":" + ext + "}";
        handler.showMessage(handler.parseMessage(push, PushMessage.PushChannel.TRANSFER));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Intent intent = shadowOf(n.contentIntent).getSavedIntent();
            if (handler.getClassName().equals(intent.getStringExtra("push_type"))) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void aLayerPushSwitchesTheLayerOnTheMap() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        assertFalse(MapViewFactory.getInstance().getMapView().isSatellite());

        ProgramStart.handTo(program, tapNotificationOf(new LayerPushHandler(program.get()),
                "{\"d\":{\"lyr\":\"sat\",\"on\":1},\"mi\":\"m1\",\"mid\":\"1\"}"));
        assertTrue(ProgramStart.waitUntil(() -> MapViewFactory.getInstance().getMapView().isSatellite()));
        assertEquals(MapFramePage.class.getName(), ProgramStart.topPage());
    }

    @Test
    public void aNearbyPushSearchesAroundItsPoint() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        // The user confirmed the push notice at an earlier push (the first push asks a second later;
        // a second of the test clock also lets the start's APK signature check end the program).
        PushSettings.getInstance(program.get()).setFirstPush(false);
        ProgramStart.handTo(program, tapNotificationOf(new NearbySearchPushHandler(program.get()),
                "{\"d\":{\"wd\":\"hotel\",\"x\":12950000,\"y\":4820000,\"r\":2000},\"mi\":\"m2\",\"mid\":\"2\"}"));

        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        List<String> names = new ArrayList<String>();
        for (PoiResult.Contents c : ((PoiResult) SearchResolver.getInstance().querySearchResultCache(1).messageLite).getContentsList()) {
            names.add(c.getName());
        }
        assertEquals("[Harbor Grand Hotel, Seaview Inn]", names.toString());
    }
}
