package com.baidu.baiduwalknavi.routebook.page;

import static com.baidu.baiduwalknavi.routebook.page.MyRouteBooksTest.click;
import static com.baidu.baiduwalknavi.routebook.page.MyRouteBooksTest.find;
import static com.baidu.baiduwalknavi.routebook.page.MyRouteBooksTest.frames;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.widget.AsyncImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** City books: one tap on 城市路书, a city picked: that city's classic books with their pictures; a tap opens one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CityRouteBooksTest {
    private static final String DIST = "2.9km";

    @After
    public void framesAgain() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void eachCityListsItsClassicBooks() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ShadowChoreographer.setPaused(true);
        View root = c.get().getWindow().getDecorView();
        ProgramStart.handTo(c, "baidumap://map/routebook?jump=mainlist");
        assertTrue(frames(() -> find(root, "城市路书") != null));

        pick(root, "Harbor City");
        assertTrue(frames(() -> find(root, "海港灯塔线") != null));
        assertTrue(find(root, "西湖环湖骑行") == null);
        c.get().onBackPressed();

        pick(root, "Lakeside");
        assertTrue(frames(() -> find(root, "西湖环湖骑行") != null));
        assertTrue(find(root, "海港灯塔线") == null);
        ListView books = list(find(root, "西湖环湖骑行"));
        // each classic book shows the picture the server gives it
        AsyncImageView picture = (AsyncImageView) books.getChildAt(0).findViewById(R.id.iv_route_image);
        assertTrue(frames(() -> picture.getmBitmap() != null));
        books.setSelection(books.getCount() - 1);
        assertTrue(frames(() -> find(root, "洱海西岸") != null));
        View row = find(root, "洱海西岸");
        books.performItemClick(row, books.getPositionForView(row), 0);
        assertTrue(frames(() -> RBClassicDetailPage.class.getName().equals(ProgramStart.topPage())
                && find(root, "洱海西岸  " + DIST) != null));
    }

    private static void pick(View root, String city) throws Exception {
        assertTrue(frames(() -> find(root, "城市路书") != null));
        click(find(root, "城市路书"));
        assertTrue(frames(() -> find(root, city) != null));
        ListView list = list(find(root, city));
        View row = find(root, city);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    private static ListView list(View row) {
        while (!(row instanceof ListView)) {
            row = (View) row.getParent();
        }
        return (ListView) row;
    }
}
