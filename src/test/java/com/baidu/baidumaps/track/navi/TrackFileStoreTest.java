package com.baidu.baidumaps.track.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.mapframework.common.util.StorageSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackFileStoreTest {
    @Before
    public void setUp() {
        StorageSettings.getInstance().reInitialize(RuntimeEnvironment.getApplication());
    }

    private static TrackNaviGpsBean point(double lng, double lat, float speed) {
        TrackNaviGpsBean bean = new TrackNaviGpsBean(lng, lat);
        bean.speed = speed;
        bean.bearing = 90f;
        bean.accuracy = 5f;
        return bean;
    }

    @Test
    public void aDrivesPointsAreStoredAppendedReadBackAndDeleted() {
        assertTrue(TrackFileStore.saveTrack("g1", Arrays.asList(point(116.1, 39.9, 10f), point(116.2, 40.0, 12.5f))));
        assertTrue(TrackFileStore.saveTrack("g1", Collections.singletonList(point(116.3, 40.1, 0f))));

        List<TrackNaviGpsBean> track = TrackFileStore.loadTrack("g1");
        assertEquals(3, track.size());
        assertEquals(116.2, track.get(1).longitude, 0);
        assertEquals(12.5f, track.get(1).speed, 0);
        assertEquals(90f, track.get(2).bearing, 0);
        assertEquals(TrackFileStore.getTrackFilePath("g1"), TrackFileStore.findTrackFile("g1"));

        assertTrue(TrackFileStore.deleteTrack("g1"));
        assertTrue(TrackFileStore.loadTrack("g1").isEmpty());
        assertFalse(TrackFileStore.deleteTrack("g1"));
    }

    @Test
    public void brokenLinesAreSkippedAndTooShortNewTracksRefused() throws Exception {
        TrackFileStore.ensureTrackDir();
        FileWriter w = new FileWriter(new File(TrackFileStore.getTrackFilePath("g2")));
        w.write("1.0,2.0,3.0,4.0,5.0\n1.0,2.0,3.0\nx,2.0,3.0,4.0,5.0\n6.0,7.0,8.0,9.0,10.0\n");
        w.close();
        List<TrackNaviGpsBean> track = TrackFileStore.loadTrack("g2");
        assertEquals(2, track.size());
        assertEquals(6.0, track.get(1).longitude, 0);

        assertFalse(TrackFileStore.saveTrack("g3", Collections.singletonList(point(1, 2, 3))));
        assertFalse(TrackFileStore.saveTrack("", Arrays.asList(point(1, 2, 3), point(1, 2, 3))));
        assertEquals("", TrackFileStore.findTrackFile("g3"));
    }
}
