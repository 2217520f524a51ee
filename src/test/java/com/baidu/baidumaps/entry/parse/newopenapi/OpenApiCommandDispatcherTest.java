package com.baidu.baidumaps.entry.parse.newopenapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.entry.parse.newopenapi.command.ApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.DirectionApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.GeoCoderApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.MapHomeCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.MarkerApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.NearbyApiCommand;
import com.baidu.platform.comapi.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenApiCommandDispatcherTest {
    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    private static ApiCommand command(String url) {
        return OpenApiCommandDispatcher.createCommand(url, url);
    }

    @Test
    public void anotherAppsUrlIsTurnedIntoItsCommand() {
        ApiCommand direction = command("baidumap://map/direction?origin=Home&destination=Office&mode=driving");
        assertTrue(direction instanceof DirectionApiCommand);
        assertTrue(direction.canHandle());
        assertTrue(command("baidumap://map/nearbysearch?query=cafe&center=39.9,116.4") instanceof NearbyApiCommand);
        assertTrue(command("http://api.map.baidu.com/geocoder?address=x") instanceof GeoCoderApiCommand);
    }

    @Test
    public void unknownOrUnreadableCommandsOpenTheMap() {
        assertTrue(command("baidumap://map/nosuch?x=1") instanceof MapHomeCommand);
        assertTrue(command("baidumap://map/show?center=39.9,116.4&mode=NORMAL_MODE&remove_mode=x") instanceof MapHomeCommand);
        assertEquals(MapHomeCommand.class, command("").getClass());
    }

    @Test
    public void aMarkerNeedsAPlaceAndATitle() {
        ApiCommand marker = command("baidumap://map/marker?location=39.9,116.4&title=Cafe&content=1%20Main%20St");
        assertTrue(marker instanceof MarkerApiCommand);
        assertTrue(marker.canHandle());
        assertFalse(command("baidumap://map/marker?location=39.9,116.4&content=x").canHandle());
        assertFalse(command("baidumap://map/marker?title=Cafe").canHandle());
        assertFalse(command("baidumap://map/direction?mode=driving").canHandle());
    }
}
