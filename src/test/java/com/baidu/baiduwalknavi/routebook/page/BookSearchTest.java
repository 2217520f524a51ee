package com.baidu.baiduwalknavi.routebook.page;

import static com.baidu.baiduwalknavi.routebook.page.MyRouteBooksTest.click;
import static com.baidu.baiduwalknavi.routebook.page.MyRouteBooksTest.find;
import static com.baidu.baiduwalknavi.routebook.page.MyRouteBooksTest.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.widget.AsyncImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** Book search, opened from the route-book home: a part of a book's name lists the books whose names hold it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class BookSearchTest {
    @After
    public void signOut() {
        ShadowChoreographer.setPaused(false);
        AccountManager2.getInstance().logout();
    }

    @Test
    public void theHomeOpensBookSearchWhichListsTheMatchesOrSaysNoneMatch() throws Exception {
        ListView myBooks = new MyRouteBooksTest().openMyBooks("search-rider", "湖边三点");
        Activity activity = (Activity) myBooks.getContext();
        View root = activity.getWindow().getDecorView();
        activity.onBackPressed();
        assertTrue(frames(() -> find(root, "搜索路书") != null));
        click(find(root, "搜索路书"));
        assertTrue(frames(() -> SearchBookPage.class.getName().equals(ProgramStart.topPage())));
        EditText field = (EditText) root.findViewById(R.id.titleBarContainer);
        field.setText("三点");
        assertTrue(frames(() -> RouteBookListPage.class.getName().equals(ProgramStart.topPage())
                && find(root, "湖边三点") != null));
        ListView found = (ListView) root.findViewById(R.id.lv_list);
        assertEquals(1, found.getCount());
        assertEquals("湖边三点", ((TextView) found.getChildAt(0).findViewById(R.id.tv_title_name)).getText().toString());
        // the found row shows the book's picture, as its 我的路书 row does
        AsyncImageView picture = (AsyncImageView) found.getChildAt(0).findViewById(R.id.iv_route_image);
        assertTrue(frames(() -> picture.getmBitmap() != null));

        // back on the search page its text stays, and a word no book holds gets the page's message
        activity.onBackPressed();
        assertTrue(frames(() -> SearchBookPage.class.getName().equals(ProgramStart.topPage())));
        field.setText("沙漠");
        String none = activity.getString(R.string.rb_search_no_book);
        assertTrue(frames(() -> none.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(SearchBookPage.class.getName(), ProgramStart.topPage());
        click(((View) field.getParent()).findViewById(R.id.iv_topbar_back));
        assertTrue(frames(() -> RouteBookPage.class.getName().equals(ProgramStart.topPage())));
    }
}
