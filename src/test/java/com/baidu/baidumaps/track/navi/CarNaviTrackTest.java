package com.baidu.baidumaps.track.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.track.common.TrackPreferences;
import com.baidu.baidumaps.track.model.CarNaviInfo;
import com.baidu.baidunavis.control.NavTrajectoryController;
import com.baidu.baidunavis.model.TrajectoryGPSData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A car navigation's trajectory, recorded by the navigation engine, turned by TrajectoryUploader
 * into the navigation result and a track file when the navigation ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarNaviTrackTest {
    private Message result;

    @Before
    public void noEndPointLookup() {
        // The navigation's end point is not looked up as a place footprint (an address search).
        TrackPreferences.getInstance().setNaviEndLocCollect(false);
    }

    @After
    public void dropKeptTrajectory() {
        NavTrajectoryController.getInstance().delete(NavTrajectoryController.getInstance().getCurrentUUID());
    }

    private static TrajectoryGPSData fix(double lng, double lat) {
        TrajectoryGPSData data = new TrajectoryGPSData();
        data.mLongitude = lng;
        data.mLatitude = lat;
        data.mSpeed = 10;
        return data;
    }

    /** Drives from Home to Office through the given points, for a little over a second. */
    private static void drive(double... lngLat) throws InterruptedException {
        NavTrajectoryController engine = NavTrajectoryController.getInstance();
        engine.startRecord("", "Home", 1, true, false);
        for (int i = 0; i < lngLat.length; i += 2) {
            engine.addGPSData(fix(lngLat[i], lngLat[i + 1]));
        }
        Thread.sleep(1100);
        engine.endRecord("Office", false, false, true);
    }

    /** Ends the navigation as the result page does and waits for the uploader's answer. */
    private Message upload() throws InterruptedException {
        result = null;
        new TrajectoryUploader(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result = Message.obtain(msg);
            }
        }).start();
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The answer goes to the page before the track file is written and handed to the store.
        for (int i = 0; i < 500 && result != null && result.what == 0
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null; i++) {
            Thread.sleep(10);
        }
        return result;
    }

    @Test
    public void aFinishedNavigationIsSummarisedForTheResultPageAndItsTrackFileKept() throws Exception {
        drive(116.300, 39.900, 116.305, 39.900, 116.310, 39.900);

        Message answer = upload();
        assertEquals(0, answer.what);
        CarNaviInfo car = ((NaviRecord) answer.obj).carData.model.getCarNavi();
        assertEquals("Home", car.getStartPoint().getSummary());
        assertEquals("Office", car.getEndPoint().getSummary());
        assertEquals(3, TrackFileStore.loadTrack(car.getGuid()).size());
        assertNull("the engine's copy is dropped", NavTrajectoryController.getInstance().getCurrentTrajectorySummaryInfo());
    }

    @Test
    public void aFixWithoutAPositionAddsNoDistance() throws Exception {
        // The engine hands (0, 0) while the position is not known yet.
        drive(116.300, 39.900, 0, 0, 116.305, 39.900);

        assertEquals(427, NavTrajectoryController.getInstance().getCurrentTrajectorySummaryInfo().mDistance, 2);
    }

    @Test
    public void aCarNavigationStartedDuringAnotherRecordLeavesThatRecordOpen() {
        NavTrajectoryController engine = NavTrajectoryController.getInstance();
        engine.startRecord("", "Walk", 3, true, false);
        engine.startRecordCarNavi(true);
        engine.endRecordCarNavi("arrived");

        assertTrue("the other record is not closed as a car drive", engine.isRecording());
        engine.endRecord("", false, false, false);
    }

    @Test
    public void aNavigationShorterThan200MetresIsNotKept() throws Exception {
        drive(116.300, 39.900, 116.301, 39.900);

        assertEquals(1, upload().what);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }
}
