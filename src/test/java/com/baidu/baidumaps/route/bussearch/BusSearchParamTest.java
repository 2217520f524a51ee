package com.baidu.baidumaps.route.bussearch;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.baidu.baidumaps.MapApplication;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A transit search's parameters kept in a Parcel come back as they were written. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class BusSearchParamTest {
    @Test
    public void aParcelledSearchKeepsItsEndsPreferenceAndExtras() {
        BusSearchParam param = new BusSearchParam();
        param.mStartNode.keyword = "Harbor Station";
        param.mEndNode.keyword = "Fresh Mart";
        param.busStrategy = RoutePlanByBusStrategy.LESS_WALK;
        param.routeMode = 11;
        param.timeSegment = "08:00-24:00";
        param.extras.put("ic_info", 0);
        Parcel parcel = Parcel.obtain();
        param.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BusSearchParam copy = BusSearchParam.CREATOR.createFromParcel(parcel);

        assertEquals("Harbor Station", copy.mStartNode.keyword);
        assertEquals("Fresh Mart", copy.mEndNode.keyword);
        assertEquals(RoutePlanByBusStrategy.LESS_WALK, copy.busStrategy);
        assertEquals(11, copy.routeMode);
        assertEquals("08:00-24:00", copy.timeSegment);
        assertEquals(0, copy.extras.get("ic_info"));
    }
}
