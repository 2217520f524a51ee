package com.baidu.baidumaps.poi.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlChecksumTest {
    @Test
    public void sumsTheHostPartOfTheUrlParameter() {
        // m = 1 * 1 % 99 + 9 = 10 characters of "ab", stepping by one: five 'a' and five 'b'
        assertEquals(5 * 'a' + 5 * 'b', UrlChecksum.computeChecksum("http://x/?url=ab.com", 1, 1, 1));
    }

    @Test
    public void givesZeroWithoutAUrlParameter() {
        assertEquals(0, UrlChecksum.computeChecksum("http://x/?q=ab.com", 1, 1, 1));
        assertEquals(0, UrlChecksum.computeChecksum("", 1, 1, 1));
    }
}
