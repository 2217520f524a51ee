package com.baidu.baidumaps.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Handing a place to the component of its kind. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PoiComponentDispatcherTest {
    /** No place detail has been searched yet: the hotel's detail goes out without the cached detail (no hotel component here). */
    @Test
    public void aHotelsDetailIsDispatchedBeforeAnyDetailSearch() throws Exception {
        MapsActivity map = ProgramStart.fromLauncher().get();
        PoiDetailInfo hotel = new PoiDetailInfo();
        hotel.uid = "hotel1";
        hotel.name = "Harbor Hotel";
        hotel.geo = new Point(12950180, 4819630);
        assertFalse(PoiComponentDispatcher.getInstance().dispatchPoiDetailInfo("hotel", hotel, new ActivityEntry(map), null));
        assertEquals(MapFramePage.class.getName(), ProgramStart.topPage());
    }
}
