/*
 * Web-shell command that runs a nearby POI search and opens the results page. init builds a
 * Handler that holds the page weakly and gives it to a MyLocPoiSearch placed at ShareLocation's x
 * and y. execute searches for the "wd" parameter. The Handler turns messages 13 and 14 into a
 * stack reset followed by navigation to the list page or the detail page.
 */
package com.baidu.mapframework.webshell;

import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.mylocation.poi.MyLocPoiSearch;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.share.util.ShareLocation;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class NearbySearchCommand implements WebShellCommand {

    private Handler handler;
    private MyLocPoiSearch locationSearch;

    @Override
    public boolean init(WebShellContext con) {
        final WebShellPage page = con.page;

        handler = new NearbyResultHandler(page);

        int x = ShareLocation.getX();
        int y = ShareLocation.getY();

        // The coordinates are read once here, so a location shared later is not used until init
        // runs again.
        locationSearch = new MyLocPoiSearch(page.getActivity(),
                handler, x, y);
        return true;
    }

    @Override
    public void execute(HashMap<String, String> hashMap) {
        // Without a "wd" value the call does nothing.
        if (hashMap.get("wd") != null) {
            locationSearch.searchNearby(hashMap.get("wd"));
        }
    }

    @Override
    public void release() {
        handler = null;
    }

    /**
     * The page is held weakly so that a pending search result does not keep a closed page alive;
     * results that arrive after the page has been collected are dropped.
     */
    private static class NearbyResultHandler extends Handler {

        private WeakReference<WebShellPage> pageRef;

        NearbyResultHandler(WebShellPage page) {
            pageRef = new WeakReference<WebShellPage>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            WebShellPage page = pageRef.get();
            if (page == null) {
                return;
            }
            // Message 13 opens PoiListPage and message 14 opens PoiDetailMapPage, each with the
            // message's data bundle; any other code is ignored.
            switch (msg.what) {
                case 13: {
                    resetStack(WebShellPage.class.getName());
                    TaskManagerFactory.getTaskManager().navigateTo(page.getActivity(), PoiListPage.class.getName(), msg.getData());
                    break;
                }
                case 14: {
                    resetStack(WebShellPage.class.getName());
                    TaskManagerFactory.getTaskManager().navigateTo(page.getActivity(), PoiDetailMapPage.class.getName(), msg.getData());
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Resets the task stack to a record of MapsActivity with the given page, before the
         * navigation that follows.
         */
        private void resetStack(String keepPageClassName) {
            HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(), keepPageClassName);
            TaskManagerFactory.getTaskManager().resetStackStatus(record);
        }
    }
}
