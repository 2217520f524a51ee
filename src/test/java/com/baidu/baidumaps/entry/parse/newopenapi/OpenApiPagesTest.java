package com.baidu.baidumaps.entry.parse.newopenapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.base.localmap.OfflineMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.track.page.TrackWebPage;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrPage;
import com.baidu.baidumaps.ugc.usercenter.page.OrderPage;
import com.baidu.baidumaps.ugc.usercenter.page.SubscribeDetailPage;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.ufosdk.ui.FeedbackInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Open-API commands another program sends: each opens its page, or takes the parse-error toast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class OpenApiPagesTest {
    @Test
    public void commandsOpenTheirPagesAndMistakesTakeTheParseError() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();

        // line: the name searched in the city given.
        ProgramStart.handTo(program, "baidumap://map/line?name=Bluebird%20Cafe&region=Harbor%20City&src=test");
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        PoiResult found = (PoiResult) SearchResolver.getInstance().querySearchResultCache(1).messageLite;
        assertEquals("Bluebird Cafe", found.getContents(0).getName());

        opens(program, "baidumap://map/wallet?src=test", UserCenterPage.class);
        opens(program, "baidumap://map/order?cat_name=hotel&hide_filter_btn=1&src=test", OrderPage.class);
        opens(program, "baidumap://map/footmark/myworld?from=share&src=test", TrackWebPage.class);
        opens(program, "baidumap://map/page/offlinemap?src=test", OfflineMapPage.class);
        // No home saved: the page that sets it.
        opens(program, "baidumap://map/navi/common?addr=home&src=test", CommonAddrPage.class);

        // subscribe: the category's subscription from the server's list; an unknown category, its error.
        opens(program, "baidumap://map/subscribe?category=traffic&src=test", SubscribeDetailPage.class);
        assertTrue(texts(program.get().getWindow().getDecorView()).contains("路况提醒"));
        ProgramStart.handTo(program, "baidumap://map/subscribe?category=nosuch&src=test");
        assertTrue(ProgramStart.waitUntil(() -> "参数错误".equals(ShadowToast.getTextOfLatestToast())));

        ProgramStart.handTo(program, "baidumap://map/showfeedback?source=1&src=test");
        Intent feedback = shadowOf(program.get()).getNextStartedActivity();
        assertEquals(FeedbackInputActivity.class.getName(), feedback.getComponent().getClassName());

        // A line without its name, a particle effect without its name: the parse error, on the map.
        for (String url : new String[]{"baidumap://map/line?region=Harbor%20City&src=test", "baidumap://map/particle?src=test"}) {
            ShadowToast.reset();
            ProgramStart.handTo(program, url);
            assertEquals(url, program.get().getString(R.string.parse_error), ShadowToast.getTextOfLatestToast());
            assertEquals(url, MapFramePage.class.getName(), ProgramStart.topPage());
        }

        // happiness_share: once located, the share page for the place where the user stands.
        ProgramStart.handTo(program, "baidumap://map/happiness_share?src=test");
        GeoPoint here = MapUtils.mc2ll(new GeoPoint(4820000.0, 12950000.0));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(here.getLatitude());
        fix.setLongitude(here.getLongitude());
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> WebShellPage.class.getName().equals(ProgramStart.topPage())));
        String shown = shadowOf(webView(program.get().getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(shown, shown.contains("&x=12949999&y=4819999&bt=third"));
    }

    @Test
    public void anOrderLinkWhoseFilterFlagIsNoNumberStillOpensTheOrders() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        opens(program, "baidumap://map/order?cat_name=hotel&hide_filter_btn=true&src=test", OrderPage.class);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void opens(ActivityController<MapsActivity> program, String url, Class<?> page) throws Exception {
        ProgramStart.handTo(program, url);
        assertTrue(url + " -> " + ProgramStart.topPage(), ProgramStart.waitUntil(() -> page.getName().equals(ProgramStart.topPage())));
    }
}
