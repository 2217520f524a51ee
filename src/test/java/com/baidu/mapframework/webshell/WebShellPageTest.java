package com.baidu.mapframework.webshell;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The in-app browser while the user leaves the program and comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class WebShellPageTest {

    @Test
    public void aWebPageStaysOpenWhenTheUserComesBackToTheProgram() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        Bundle args = new Bundle();
        args.putString("webview_url", DefaultUrlProvider.serverBase() + "/news/spring");
        TaskManagerFactory.getTaskManager().navigateTo(c.get(), WebShellPage.class.getName(), args);
        ShadowLooper.idleMainLooper();

        c.pause().resume();
        ShadowLooper.idleMainLooper();

        assertEquals(WebShellPage.class.getName(), ProgramStart.topPage());
    }
}
