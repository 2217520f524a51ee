package com.baidu.baidumaps.ugc.commonplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** 我的 → 常用地址 signed out: a place the user added, changed by search, is saved and the list shows again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CommonAddrUserAddTest {

    @Test
    public void anAddedPlaceChangedBySearchShowsOnTheCommonPlacesPage() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        MapsActivity map = controller.get();
        View root = map.getWindow().getDecorView();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CommonAddrSignedInTest.click(root, "常用地址"));
        ShadowLooper.idleMainLooper();
        CommonAddrSignedInTest.pick(controller, R.id.ll_add_btn, "Bluebird", "Bluebird Cafe");

        // The added place's row opens the search to change it; the place picked replaces it.
        assertTrue(CommonAddrSignedInTest.click(root, "Bluebird Cafe"));
        assertTrue(ProgramStart.waitUntil(() -> CommonAddrSearchPage.class.getName().equals(ProgramStart.topPage())));
        ((EditText) root.findViewById(R.id.edittext_searchbox_search_input)).setText("Harbor G");
        ListView list = (ListView) root.findViewById(R.id.ListView_sug_search);
        assertTrue(ProgramStart.waitUntil(() -> CommonAddrSignedInTest.row(list, "Harbor Grand Hotel") >= 0));
        int i = CommonAddrSignedInTest.row(list, "Harbor Grand Hotel");
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        assertTrue(ProgramStart.waitUntil(() -> CommonAddrSignedInTest.choices() != null));
        ListView choices = CommonAddrSignedInTest.choices();
        for (int k = 0; k < choices.getAdapter().getCount(); k++) {
            if ("Harbor Grand Hotel".equals(((java.util.Map<?, ?>) choices.getAdapter().getItem(k)).get("name"))) {
                choices.performItemClick(null, k, k);
            }
        }
        ShadowLooper.idleMainLooper();

        assertEquals(CommonAddrPage.class.getName(), ProgramStart.topPage());
        assertEquals("Harbor Grand Hotel", ((TextView) root.findViewById(R.id.addr_txt)).getText().toString());
    }
}
