package com.baidu.mapframework.material.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.nearby.bar.BarDataManager;
import com.baidu.mapframework.componentimpl.MaterialCenterApiImpl;
import com.baidu.mapframework.common.config.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class MaterialCenterTest {
    @Test
    public void theNearbyBarGetsTheMaterialsOfTheLastCityFromTheMaterialCentre() throws Exception {
        // A user whose last location was Harbor City starts the program.
        GlobalConfig.getInstance().setLastLocationCityCode(131);
        ProgramStart.fromLauncher();
        BarDataManager bar = BarDataManager.getInstance();
        assertTrue(ProgramStart.waitUntil(() -> bar.getLifeBarItems() != null && !bar.getLifeBarItems().isEmpty()));
        assertEquals(1, bar.getLifeBarItems().size());
    }

    @Test
    public void aComponentAskingByPackageGetsThatPackagesMaterials() throws Exception {
        GlobalConfig.getInstance().setLastLocationCityCode(131);
        ProgramStart.fromLauncher();
        BarDataManager bar = BarDataManager.getInstance();
        assertTrue(ProgramStart.waitUntil(() -> bar.getLifeBarItems() != null && !bar.getLifeBarItems().isEmpty()));
        MaterialCenterApiImpl api = MaterialCenterApiImpl.getInstance();
        assertTrue(ProgramStart.waitUntil(() -> api.getDataByPackageId("life_bar") != null));
        assertEquals("hc-bar-1", api.getDataByPackageId("life_bar").get(0).materialId);
    }
}
