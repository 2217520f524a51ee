package com.baidu.bainuo.component.servicebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Once a component page has started the container, a sandbox process's fetch of the main
 * process's service manager goes through the declared com.nuomi.multiprocess.provider and the
 * manager answers: the main process's name, and a binder for a service the main side registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class SandboxBridgeTest {

    @Test
    public void theProviderHandsTheMainProcessesServiceManager() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&src=other");

        SandboxServiceManager manager = ServiceBridge.getInstance().fetchRemoteServiceManager();
        assertNotNull(manager);
        assertEquals(c.get().getPackageName(), manager.getProcessName());
        assertNotNull(manager.getService(c.get().getPackageName() + ".comp1", "ActionServiceBridge"));
        assertNull(manager.getService(c.get().getPackageName() + ".comp1", "noSuchService"));
    }
}
