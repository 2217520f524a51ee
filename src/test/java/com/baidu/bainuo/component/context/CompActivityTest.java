package com.baidu.bainuo.component.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.bainuo.component.router.Router;
import com.baidu.bainuo.component.service.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The container's own activities, once a component page has started the container. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CompActivityTest {

    @Test
    public void fragmentLoaderShowsTheAlbumAndFinishesWithoutAFragment() throws Exception {
        ProgramStart.handTo(ProgramStart.fromLauncher(), "baidumap://map/bainuocomp?compid=movie&comppage=portal&src=other");

        // The route table's "albums" entry: the album grid inside FragmentLoaderActivity.
        Intent albums = new Intent(Intent.ACTION_VIEW, Uri.parse("bainuo://albums"))
                .putExtra("_fragment", "com.baidu.bainuo.component.provider.page.selectimage.AlbumGridFragment");
        FragmentLoaderActivity album = Robolectric.buildActivity(FragmentLoaderActivity.class, albums).setup().get();
        assertFalse(album.isFinishing());
        assertNotNull((GridView) album.findViewById(R.id.grid_photos));

        // No fragment named: the activity closes itself.
        FragmentLoaderActivity none = Robolectric.buildActivity(FragmentLoaderActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bainuo://albums"))).setup().get();
        assertTrue(none.isFinishing());

        // The route table applies to the container's own scheme only, to hosts it names, and
        // never replaces an activity the caller chose.
        Router router = ServiceManager.getInstance().getSchemeService();
        Intent done = router.resolveIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("bainuo://moviepaydone?movie_order_id=7")));
        assertEquals("mapbainuo", done.getData().getScheme());
        assertNull(done.getComponent());
        assertNull(router.resolveIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://albums/x"))).getComponent());
        Intent chosen = router.resolveIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("bainuo://ALBUMS"))
                .setClass(album, QrcodeActivity.class));
        assertEquals(QrcodeActivity.class.getName(), chosen.getComponent().getClassName());
        assertFalse(chosen.hasExtra("_fragment"));
        Intent scanner = router.resolveIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("bainuo://Scanner")));
        assertEquals(QrcodeActivity.class.getName(), scanner.getComponent().getClassName());
        assertFalse(scanner.hasExtra("_fragment"));
    }
}
