package com.baidu.baidumaps.poi.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.poi.item.PoiResultListener;
import com.baidu.baidumaps.poi.model.ExitGroupResult;
import com.baidu.baidumaps.poi.model.ExitModel;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExitResponseHandlerTest {
    private final List<BaseObject> loaded = new ArrayList<BaseObject>();
    private final List<BaseObject> errors = new ArrayList<BaseObject>();
    private final ExitResponseHandler handler = new ExitResponseHandler(new PoiResultListener() {
        @Override
        public void onDataLoaded(BaseObject obj) {
            loaded.add(obj);
        }

        @Override
        public void onDataError(BaseObject obj) {
            errors.add(obj);
        }
    });

    @Test
    public void stationExitsAreGroupedByName() throws Exception {
        handler.onSuccess(200, null, new JSONObject("{status:0,result:["
                + "{name:'A',list:[{exit_name:'A1',shop_name:'Cafe',station_uid:'s1'},{exit_name:'A2'}]},"
                + "{name:'B',list:[]}]}"));

        assertTrue(errors.isEmpty());
        ExitGroupResult result = (ExitGroupResult) loaded.get(0);
        assertEquals(1, result.exitGroups.size());
        List<ExitModel> a = result.exitGroups.get("A");
        assertEquals(2, a.size());
        assertEquals("Cafe", a.get(0).getShopName());
        assertEquals("s1", a.get(0).getStationUid());
        assertEquals("", a.get(1).getShopUid());
    }

    @Test
    public void aServerErrorLoadsNoGroupsAndABrokenGroupIsAnError() throws Exception {
        handler.onSuccess(200, null, new JSONObject("{status:3,result:[{name:'A',list:[{}]}]}"));
        assertNull(((ExitGroupResult) loaded.get(0)).exitGroups);

        handler.onSuccess(200, null, new JSONObject("{status:0,result:[{list:[{}]}]}"));
        assertEquals(1, loaded.size());
        assertNull(errors.get(0));

        handler.onFailure(500, null, new Exception("down"), (JSONObject) null);
        assertEquals(1, loaded.size());
    }
}
