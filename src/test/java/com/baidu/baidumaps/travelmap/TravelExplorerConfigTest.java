package com.baidu.baidumaps.travelmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.config.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The travel explorer's menus of the roaming city come from the server; only a district (type 3+) asks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TravelExplorerConfigTest {
    @Test
    public void aRoamingDistrictGetsItsCitysMenusAndACityGetsNone() throws Exception {
        ProgramStart.fromLauncher();
        assertEquals("[美食: cafe restaurant, 住宿: hotel, 景点: park museum]", load(131, 3));
        assertEquals("[美食: cafe restaurant, 住宿: hotel, 景点: scenic area]", load(289, 3));
        assertEquals("[]", load(289, 2));
        assertFalse(TravelExplorerConfig.getInstance().hasMenus());
    }

    /** The menus after a load for the roaming city, as "title: child child". */
    private static String load(int city, int type) throws Exception {
        GlobalConfig.getInstance().setRoamCityId(city);
        GlobalConfig.getInstance().setRoamCityType(type);
        final boolean[] loaded = {false};
        TravelExplorerConfig.getInstance().requestConfig(() -> loaded[0] = true);
        assertTrue(ProgramStart.waitUntil(() -> loaded[0]));
        List<String> menus = new ArrayList<String>();
        for (Object o : TravelExplorerConfig.getInstance().getMenus()) {
            StringBuilder s = new StringBuilder(((TravelMenuItem) o).title).append(':');
            for (TravelMenuItem.MenuChildItem child : ((TravelMenuItem) o).children) {
                s.append(' ').append(child.title);
            }
            menus.add(s.toString());
        }
        return menus.toString();
    }
}
