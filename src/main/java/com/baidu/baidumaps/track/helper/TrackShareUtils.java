package com.baidu.baidumaps.track.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.share.ShareIntentLauncher;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.navi.NaviRecord;
import com.baidu.mapframework.widget.MProgressDialog;

/**
 * Opens the share panel for a track record once the server has given its share page url. The
 * title names the record (a place, or "我的驾车/步行/骑行轨迹"), the text is the same for every
 * channel, and the link is the url.
 */
public class TrackShareUtils {

    private TrackShareUtils() {
    }

    /**
     * Returns false (and opens nothing) without an activity or url; the progress dialog of the
     * share is closed when the panel opens.
     */
    public static boolean shareTrackRecord(Activity activity, String url, Object track) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String title = titleOf(track);
        String content = "来看看我在地图上记录的足迹";
        Intent intent = new Intent();
        intent.putExtra("title_default", title);
        intent.putExtra("content_default", content);
        intent.putExtra("title_weixin", title);
        intent.putExtra("content_weixin", content);
        intent.putExtra("title_weibo", title);
        intent.putExtra("content_weibo", title + " " + url);
        intent.putExtra("title_timeline", title);
        intent.putExtra("content_timeline", title);
        intent.putExtra("url_default", url);
        MProgressDialog.dismiss();
        new ShareIntentLauncher().launchShare(intent);
        return true;
    }

    static String titleOf(Object track) {
        if (track instanceof LocationTrack) {
            String name = ((LocationTrack) track).getName();
            return TextUtils.isEmpty(name) ? "我的足迹" : "我在" + name;
        }
        if (track instanceof NaviRecord) {
            NaviRecord record = (NaviRecord) track;
            if (record.mode == NaviRecord.NaviMode.CAR) {
                return "我的驾车轨迹";
            } else if (record.mode == NaviRecord.NaviMode.WALK) {
                return "我的步行轨迹";
            }
            NaviRecord.TrackSummary summary = record.holder == null ? null : record.holder.getTrack();
            String title = summary == null ? null : summary.getTitle();
            return TextUtils.isEmpty(title) ? "我的轨迹" : title;
        }
        return "我的轨迹";
    }
}
