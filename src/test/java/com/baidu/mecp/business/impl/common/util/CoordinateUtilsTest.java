package com.baidu.mecp.business.impl.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.platform.comapi.basestruct.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CoordinateUtilsTest {
    @Test
    public void aPlaceConvertsToMercatorAndBackToSixDecimals() {
        Point mc = CoordinateUtils.toMercator(new Point(116.4039748, 39.915));
        assertTrue(mc.getDoubleX() > 1.2e7 && mc.getDoubleY() > 4e6);
        Point ll = CoordinateUtils.toLatLng(mc);
        assertEquals(116.403975, ll.getDoubleX(), 0);
        assertEquals(39.915, ll.getDoubleY(), 0);
        assertEquals(-0.5, CoordinateUtils.roundCoordinate(-0.4999996), 0);
    }

    @Test
    public void aPlaceConvertsBackOnADeviceWritingDecimalCommas() {
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Point ll = CoordinateUtils.toLatLng(CoordinateUtils.toMercator(new Point(116.4039748, 39.915)));
            assertEquals(116.403975, ll.getDoubleX(), 0);
            assertEquals(39.915, ll.getDoubleY(), 0);
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void onlyPointsPositiveOnBothAxesAreValid() {
        assertTrue(CoordinateUtils.isValid(new Point(1, 1)));
        assertFalse(CoordinateUtils.isValid(new Point(1, 0)));
        assertFalse(CoordinateUtils.isValid(new Point(-1, 1)));
        assertFalse(CoordinateUtils.isValid(null));
    }
}
