package com.baidu.mapframework.braavos.moudles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.ugc.travelassistant.view.TripAssistantTest;
import com.baidu.mapframework.braavos.CallbackContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A web page's account module, asked for the signed-in user's mobile number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class AccountTest {

    @Test
    public void theMobileIsLookedUpInTheSignedInUsersProfile() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        TripAssistantTest.signIn(c, "mobile-user");
        final String[] error = new String[1];
        new Account().execute("getMobile", "[]", new CallbackContext("1", null) {
            @Override
            public void error(String message) {
                error[0] = message;
            }
        });
        assertTrue(ProgramStart.waitUntil(() -> error[0] != null));
        // The profile is found; this account has bound no phone.
        assertEquals("没有电话号码", error[0]);
    }
}
