package com.baidu.baidumaps.track.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoiTypeConverterTest {
    @Test
    public void aPlacesTagsGiveTheFootprintType() {
        assertEquals(PoiTypeConverter.TYPE_HOTEL, PoiTypeConverter.convertPoiTag("酒店;快捷酒店"));
        assertEquals(PoiTypeConverter.TYPE_RESTAURANT, PoiTypeConverter.convertPoiTag("美食"));
        assertEquals(PoiTypeConverter.TYPE_KTV, PoiTypeConverter.convertPoiTag("休闲娱乐;ktv"));
        assertEquals(PoiTypeConverter.TYPE_CINEMA, PoiTypeConverter.convertPoiTag("休闲娱乐;剧院"));
        assertEquals(PoiTypeConverter.TYPE_ENTERTAINMENT, PoiTypeConverter.convertPoiTag("休闲娱乐;酒吧"));
        assertEquals(PoiTypeConverter.TYPE_HOUSING, PoiTypeConverter.convertPoiTag("房地产;住宅区"));
    }

    @Test
    public void incompleteOrUnknownTagsAreOther() {
        assertEquals(PoiTypeConverter.TYPE_OTHER, PoiTypeConverter.convertPoiTag("休闲娱乐"));
        assertEquals(PoiTypeConverter.TYPE_OTHER, PoiTypeConverter.convertPoiTag("房地产;商铺"));
        assertEquals(PoiTypeConverter.TYPE_OTHER, PoiTypeConverter.convertPoiTag("交通设施;地铁站"));
        assertEquals(PoiTypeConverter.TYPE_OTHER, PoiTypeConverter.convertPoiTag(""));
        assertNull(PoiTypeConverter.convertPoiTag(null));
    }
}
