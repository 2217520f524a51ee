package com.baidu.baidumaps.track.merge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.database.DatabaseManager;
import com.baidu.baidumaps.track.database.TrackContract;
import com.baidu.baidumaps.track.database.TrackDatabaseHelper;
import com.baidu.baidumaps.track.model.LocationBean;
import com.baidu.baidumaps.track.model.LocationInfo;
import com.baidu.baidumaps.track.model.LocationTrack;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Location footprints as the address loader hands them to TrackDataManager.saveTrack: merged or
 * stored by TrackMerger through DataService into tracks.db, listed and deleted for the list page.
 * The user is signed out, so every record belongs to user 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class LocationFootprintTest {
    /** 2026-01-05 10:05:10 in the default time zone, in seconds. */
    private static final int T0 = (int) (new java.util.GregorianCalendar(2026, 0, 5, 10, 5, 10).getTimeInMillis() / 1000);

    private final LinkedBlockingQueue<TrackEvent> answers = new LinkedBlockingQueue<TrackEvent>();

    public void onEvent(TrackEvent event) {
        answers.add(event);
    }

    @Before
    public void freshStore() throws Exception {
        runStartedServices();
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /** Runs the service intents that were started, as the system would. */
    private static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (DataService.class.getName().equals(intent.getComponent().getClassName())) {
                Service service = new Service();
                service.onCreate();
                service.handle(intent);
            }
        }
    }

    public static class Service extends DataService {
        @Override
        public void onCreate() {
            attachBaseContext(RuntimeEnvironment.getApplication());
        }

        void handle(Intent intent) {
            onHandleIntent(intent);
        }
    }

    private static LocationTrack fix(String business, int lng, int time) {
        LocationBean bean = new LocationBean();
        bean.longitude = lng;
        bean.latitude = 4825000;
        bean.cityName = "City";
        bean.district = "District";
        bean.business = business;
        bean.nearPoiName = business + " Tower";
        LocationTrack track = bean.toTrackModel(LocationInfo.RecordSource.LOCBTN);
        track.getLocationInfo().setCtime(time);
        return track;
    }

    private static void save(LocationTrack track) {
        TrackDataManager.getInstance().saveTrack(track);
        runStartedServices();
        runStartedServices();
    }

    private static String rows(String sql) {
        SQLiteDatabase db = new TrackDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                out.append(i == 0 ? "" : ",").append(c.getString(i));
            }
            out.append(';');
        }
        c.close();
        return out.toString();
    }

    private TrackEvent answer(int type) throws InterruptedException {
        while (true) {
            TrackEvent event = answers.poll(10, TimeUnit.SECONDS);
            if (event == null) {
                throw new AssertionError("no TrackEvent " + type);
            }
            if (event.type == type) {
                return event;
            }
        }
    }

    @Test
    public void aFootprintIsStoredListedAndDeleted() throws Exception {
        LocationTrack track = fix("Harbour", 12950000, T0);
        save(track);
        String guid = track.getLocationInfo().getGuid();
        assertEquals(guid + ",loc,0;", rows("SELECT guid, type, bduid FROM Track_Relation"));
        assertEquals("Harbour,City;", rows("SELECT business, city_name FROM Track_Location"));

        TrackDataManager.getInstance().queryTracks(0, 0, TrackContract.TrackFilter.LOCATION);
        runStartedServices(); // the page is read by the track database service
        TrackEvent page = answer(3);
        assertEquals(1, page.list.size());
        LocationTrack listed = (LocationTrack) page.list.get(0);
        assertEquals(guid, listed.getLocationInfo().getGuid());

        TrackDataManager.getInstance().deleteTrack(listed);
        runStartedServices();
        TrackEvent deleted = answer(6);
        assertEquals(0, deleted.status);
        assertEquals(listed, deleted.deletedData);
        assertEquals("", rows("SELECT guid FROM Track_Relation UNION ALL SELECT guid FROM Track_Location"));
    }

    @Test
    public void aPointAtTheSamePlaceAndDayIsMergedOncePerMinuteAndOtherPlacesOrDaysAreNew() {
        save(fix("Harbour", 12950000, T0));
        save(fix("Harbour", 12950100, T0 + 120));
        save(fix("Harbour", 12950000, T0 + 150));
        assertEquals("Harbour,[" + (T0 + 120) + "];", rows("SELECT business, last_time FROM Track_Location"));

        save(fix("Station", 12950100, T0 + 300));
        save(fix("Station", 12950100, T0 + 86400));
        assertEquals("Harbour;Station;Station;", rows("SELECT business FROM Track_Location ORDER BY business"));
    }
}
