package com.baidu.baidumaps.route.footbike.card;

import com.baidu.baidumaps.MapApplication;
import com.baidu.mapframework.common.account.AccountManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** TwoWalkRouteFavouritesTest's path for bike routes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TwoBikeRouteFavouritesTest {
    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    @Test
    public void twoStarredBikeRoutesKeepTheirOwnNames() throws Exception {
        TwoWalkRouteFavouritesTest.starTwoRoutes("riding");
    }
}
