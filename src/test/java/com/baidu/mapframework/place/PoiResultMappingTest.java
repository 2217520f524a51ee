package com.baidu.mapframework.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.entity.pb.PoiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoiResultMappingTest {
    private final PoiResultMapping mapping = PoiResultMapping.getInstance();

    @Test
    public void cardFieldsAreReadFromThePoiByComponentId() {
        PoiResult.Contents poi = new PoiResult.Contents().setAddr("1 Main St").addRecReason("quiet").addRecReason(", cheap")
                .setExt(new PoiResult.Contents.Ext().setDetailInfo(
                        new PoiResult.Contents.Ext.DetailInfo().setImage("img").setOverallRating("4.5")));

        assertEquals("1 Main St", mapping.getValue(1, poi));
        assertEquals("quiet, cheap", mapping.getValue(5, poi));
        assertEquals("img", mapping.getValue(6, poi));
        assertEquals("4.5", mapping.getValue(7, poi));
        assertNull(mapping.getValue(2, poi));
        assertNull(mapping.getValue(1, null));
    }

    @Test
    public void detailFieldsAndReasonsAreAbsentWithoutData() {
        PoiResult.Contents bare = new PoiResult.Contents();
        assertNull(mapping.getValue(5, bare));
        assertNull(mapping.getValue(6, bare));
        assertNull(mapping.getValue(9, bare.setExt(new PoiResult.Contents.Ext())));
    }
}
