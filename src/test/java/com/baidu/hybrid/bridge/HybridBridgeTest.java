package com.baidu.hybrid.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.baidu.baidumaps.MapApplication;
import com.baidu.bainuo.component.context.ComponentDispatcher;
import com.baidu.bainuo.component.provider.ServiceException;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.security.AccessDeniedException;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A web component's bridge call, made as its page's prompt makes it, to the map's own providers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class HybridBridgeTest {
    private static final String GET_ACCOUNT = "{\"service\":\"account\",\"action\":\"getAccount\"}";

    @Before
    public void startTheContainer() throws Exception {
        // The component configuration the server gave last time, as kept on the device: it bars
        // every page from signing the user out through the bridge.
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "compconfig/config");
        stored.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(stored);
        out.write("{\"bridgedeny\":{\"*\":[\"logout\"]}}".getBytes("UTF-8"));
        out.close();
        HybridBridge.initialize();
    }

    @Test
    public void aPageAsksForTheAccountAndHearsNoOneIsSignedIn() throws Exception {
        ServiceResult result = ComponentDispatcher.dispatch(null, GET_ACCOUNT, new JSONObject(), null, "index");
        assertEquals(0, result.getCode());
        assertFalse(new JSONObject(String.valueOf(result.getData())).getBoolean("isLogin"));
    }

    @Test
    public void aCallTheConfigurationBarsIsRefused() throws Exception {
        try {
            ComponentDispatcher.dispatch(null, "{\"service\":\"account\",\"action\":\"logout\"}",
                    new JSONObject(), null, "index");
            fail();
        } catch (AccessDeniedException expected) {
        }
    }

    @Test
    public void aCallToAServiceNobodyProvidesFails() throws Exception {
        try {
            ComponentDispatcher.dispatch(null, "{\"service\":\"nosuch\",\"action\":\"go\"}", new JSONObject(), null, "index");
            fail();
        } catch (ServiceException expected) {
        }
    }
}
