package com.baidu.baidumaps.track.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.track.guide.WorldListAdapter;
import com.baidu.baidumaps.track.model.TrackMomentModel;
import com.baidu.baidumaps.track.widget.GridViewWithHeaderAndFooter;
import com.baidu.entity.pb.TrackMoments;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.util.cache.BitmapCache;
import com.baidu.mapframework.widget.AsyncImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** 我的 → 我的足迹 → 世界: the list, and the map screenshot a signed-in user publishes coming back in it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TrackWorldTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
                if (x.hasOnClickListeners()) {
                    return x.performClick();
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The world list's items, once its delayed request has been answered. */
    private static ListAdapter worldList(View screen) throws Exception {
        ShadowLooper.idleMainLooper(210, TimeUnit.MILLISECONDS);
        assertTrue(ProgramStart.waitUntil(() -> !shows(screen, "加载中...")));
        return ((GridViewWithHeaderAndFooter) screen.findViewById(R.id.world_list)).getGridAdapter();
    }

    private static void openWorld(View screen) {
        assertTrue(click(screen, "我的足迹"));
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.iv_track_word).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(TrackWorldPage.class.getName(), ProgramStart.topPage());
    }

    @Test
    public void signedOutTheListLoadsWithoutAnUploadOfTheUsersOwn() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        View screen = controller.get().getWindow().getDecorView();
        controller.get().findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        openWorld(screen);
        worldList(screen);
        assertTrue("a good answer shows the list's label", shows(screen, "全部推荐"));
        assertFalse("no upload of the user's own", shows(screen, "最近上传"));
    }

    @Test
    public void aRecycledRowForAnItemWithoutAThumbnailShowsNoImage() {
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        BitmapCache.getCache().put("http://127.0.0.1/thumb-a.jpg", picture);
        TrackMomentModel withThumb = new TrackMomentModel();
        withThumb.i = new TrackMoments.Imgs().setThumb("http://127.0.0.1/thumb-a.jpg");
        ArrayList<TrackMomentModel> models = new ArrayList<TrackMomentModel>();
        models.add(withThumb);
        models.add(new TrackMomentModel());
        WorldListAdapter adapter = new WorldListAdapter(RuntimeEnvironment.getApplication(), 720);
        adapter.setModels(models);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View row = adapter.getView(0, null, parent);
        assertSame(picture, thumb(row));
        assertSame(row, adapter.getView(1, row, parent));
        assertNull(thumb(row));
    }

    private static Bitmap thumb(View row) {
        Drawable d = ((AsyncImageView) row.findViewById(R.id.world_thumb)).getmImageView().getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }
}
