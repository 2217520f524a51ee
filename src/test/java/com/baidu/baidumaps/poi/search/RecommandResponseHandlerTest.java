package com.baidu.baidumaps.poi.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.poi.item.PoiResultListener;
import com.baidu.baidumaps.poi.model.RecommendDishCallback;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommandResponseHandlerTest {
    private final List<BaseObject> loaded = new ArrayList<BaseObject>();
    private final List<BaseObject> errors = new ArrayList<BaseObject>();
    private final RecommandResponseHandler handler = new RecommandResponseHandler(new PoiResultListener() {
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
    public void recommendedDishTagsWithNameAndIdAreKept() throws Exception {
        handler.onSuccess(200, null, new JSONObject(
                "{err_no:0,result:[{tag_name:'Noodles',tag_id:'7'},{tag_name:'',tag_id:'8'},{tag_name:'Rice',tag_id:''}]}"));

        assertTrue(errors.isEmpty());
        RecommendDishCallback dishes = (RecommendDishCallback) loaded.get(0);
        assertEquals(1, dishes.recommendDishList.size());
        assertEquals("Noodles", dishes.recommendDishList.get(0).getName());
        assertEquals("7", dishes.recommendDishList.get(0).getTagId());
    }

    @Test
    public void aServerErrorOrMalformedListIsReportedAsAnError() throws Exception {
        handler.onSuccess(200, null, new JSONObject("{err_no:5}"));
        assertEquals(5, ((RecommendDishCallback) errors.get(0)).errCode);

        handler.onSuccess(200, null, new JSONObject("{err_no:0,result:[{tag_name:'x'}]}"));
        handler.onSuccess(200, null, new JSONObject("{err_no:0}"));
        assertTrue(loaded.isEmpty());
        assertTrue(errors.size() > 1);
    }
}
