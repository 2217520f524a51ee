package com.baidu.baidumaps.track.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationBeanTest {
    private static AddrResult place(String city, String district, String street, String business) {
        AddrResult addr = new AddrResult();
        addr.setPoint(new Point(12958160, 4825920));
        addr.addressDetail.province = "Province";
        addr.addressDetail.cityName = city;
        addr.addressDetail.district = district;
        addr.addressDetail.street = street;
        addr.business = business;
        return addr;
    }

    @Test
    public void aReverseGeocodedPlaceBecomesAFootprint() {
        AddrResult addr = place("City", "East", "Main St", "Mall,Old Town");
        AddrResult.GeoPoiInfo poi = new AddrResult.GeoPoiInfo();
        poi.name = "Cafe";
        poi.uid = "u1";
        addr.getSurround_poi().add(poi);

        LocationBean bean = LocationBean.fromAddrResult(addr);
        assertEquals(12958160.0, bean.longitude, 0);
        assertEquals("Mall", bean.business);
        assertEquals("Main St", bean.streetNum);
        assertEquals("Cafe", bean.nearPoiName);
        assertTrue(bean.isValid());

        LocationTrack track = bean.toTrackModel(LocationInfo.RecordSource.LOCBTN);
        assertEquals("loc", track.getLocationRecord().getType());
        assertEquals("Mall", track.getLocationRecord().getBusiness());
        assertFalse(track.getLocationRecord().getGuid().equals(bean.toTrackModel(LocationInfo.RecordSource.LOCBTN)
                .getLocationRecord().getGuid()));
    }

    @Test
    public void missingPartsFallBackToTheCoarserOnes() {
        LocationBean bean = LocationBean.fromAddrResult(place("", "", "", ""));
        assertEquals("Province", bean.cityName);
        assertEquals("", bean.business);
        assertFalse(bean.isValid());

        bean = LocationBean.fromAddrResult(place("City", "", "", ""));
        assertEquals("City", bean.district);
        assertEquals("", bean.street);
        assertEquals("City", bean.business);
        assertTrue(bean.sameAddress(LocationBean.fromAddrResult(place("City", "", "", ""))));
        assertNull(LocationBean.fromAddrResult(new AddrResult()));
    }
}
