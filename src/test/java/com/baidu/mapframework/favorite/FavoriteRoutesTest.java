package com.baidu.mapframework.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.baidumaps.MapApplication;
import com.baidu.mapframework.favorite.database.FavDataBaseManager;
import com.baidu.mapframework.favorite.database.FavDatabaseHelper;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavNode;
import com.baidu.platform.comapi.favorite.FavSyncRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Route favourites as the route result cards keep them: FavoriteRoutes into fav_route_main. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class FavoriteRoutesTest {

    @Before
    public void freshStore() throws Exception {
        FavoritePoisTest.Service.runStarted();
        Field instance = FavDataBaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        dropStore();
    }

    @After
    public void dropStore() {
        FavoriteRoutes.destroyRouteFav();
        FavInfoCacheController.getInstance().clearRoutes();
    }

    private static FavNode node(String name, int x, int y) {
        FavNode node = new FavNode();
        node.name = name;
        node.pt = new Point(x, y);
        return node;
    }

    /** A new process: the in-memory store is rebuilt from the database. */
    private static FavoriteRoutes restart() {
        FavoriteRoutes.destroyRouteFav();
        FavInfoCacheController.getInstance().clearRoutes();
        FavoriteRoutes routes = FavoriteRoutes.getRouteInstance();
        FavoritePoisTest.Service.runStarted();
        return routes;
    }

    private static String rows(String sql) {
        SQLiteDatabase db = new FavDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                out.append(i == 0 ? "" : ",").append(c.getString(i));
            }
            out.append(';');
        }
        c.close();
        return out.toString();
    }

    @Test
    public void aRouteAddedIsStoredListedAfterARestartAndRemoved() {
        FavoriteRoutes routes = restart();
        FavSyncRoute route = new FavSyncRoute();
        route.startNode = node("Home", 1000, 2000);
        route.endNode = node("Work", 3000, 4000);

        assertEquals(1, routes.addFavRouteInfo("Home - Work", route));
        FavoritePoisTest.Service.runStarted();
        assertEquals("Home - Work,1;", rows("SELECT name, sync_status FROM fav_route_main"));
        assertEquals("", rows("SELECT cid FROM fav_poi_main"));

        routes = restart();
        assertEquals(1, routes.getFavRouteValidGenInfo().size());
        String key = routes.getFavRouteValidGenInfo().get(0);
        assertEquals("Work", routes.getFavRouteInfo(key).endNode.name);

        assertTrue(routes.deleteFavRoute(key));
        FavoritePoisTest.Service.runStarted();
        assertEquals("", rows("SELECT cid FROM fav_route_main"));
        assertTrue(restart().getFavRouteValidGenInfo().isEmpty());
    }

    @Test
    public void aRouteWithoutBothEndsIsRefused() {
        FavSyncRoute route = new FavSyncRoute();
        route.startNode = node("Home", 1000, 2000);

        assertEquals(0, restart().addFavRouteInfo("Home -", route));
        FavoritePoisTest.Service.runStarted();
        assertEquals("", rows("SELECT cid FROM fav_route_main"));
    }
}
