package com.baidu.baiduwalknavi.routebook.page;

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
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** Book search: a part of a book's name typed in the search page lists the books whose names hold it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class BookSearchTest {
    @After
    public void signOut() {
        ShadowChoreographer.setPaused(false);
        AccountManager2.getInstance().logout();
    }

    @Test
    public void typingPartOfANameListsTheMatchingBook() throws Exception {
        ListView myBooks = new MyRouteBooksTest().openMyBooks("search-rider", "湖边三点");
        Activity activity = (Activity) myBooks.getContext();
        View root = activity.getWindow().getDecorView();
        // no page of the program names SearchBookPage: it is opened the way pages open each other
        TaskManagerFactory.getTaskManager().navigateTo(activity, SearchBookPage.class.getName(), null);
        assertTrue(frames(() -> SearchBookPage.class.getName().equals(ProgramStart.topPage())));
        ((EditText) root.findViewById(R.id.titleBarContainer)).setText("三点");
        assertTrue(frames(() -> RouteBookListPage.class.getName().equals(ProgramStart.topPage())
                && find(root, "湖边三点") != null));
        ListView found = (ListView) root.findViewById(R.id.lv_list);
        assertEquals(1, found.getCount());
        assertEquals("湖边三点", ((TextView) found.getChildAt(0).findViewById(R.id.tv_title_name)).getText().toString());
    }
}
