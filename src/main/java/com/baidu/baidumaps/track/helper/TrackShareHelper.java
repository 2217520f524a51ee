/*
 * Builds share content for the track screens and hands it to ShareIntentLauncher as Intent extras,
 * with a title, text and thumbnail under each channel's keys. Each public method returns false
 * without sharing when context is null, and returns true once launchShare has been called; context
 * is not used otherwise. shareTrackRecord chooses its texts from the model's class and navigation
 * mode, and uses formatDurationText to turn minute and second marks into Chinese units. It returns
 * false when no case matches or when building the texts throws.
 */
package com.baidu.baidumaps.track.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.share.ShareIntentLauncher;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.navi.NaviRecord;
import com.baidu.entity.pb.TrackExplore;
import com.baidu.platform.comapi.util.LogUtil2;

public class TrackShareHelper {


  /**
   * Adding this to a metre count before integer division by METERS_PER_KM rounds the result to the
   * nearest kilometre.
   */
  public static final int ROUNDING_OFFSET_METERS = 500;
  public static final int METERS_PER_KM = 1000;

  /**
   * Template A takes a label, distance, duration, average speed, top speed and title. B takes
   * calories in place of top speed. C takes a label, distance, duration and title.
   */
  private static final String SHARE_TEXT_TEMPLATE_A = "我使用百度地图%s%s公里，用时%s，平均速度%s公里/小时，最高速度%s公里/小时，获得%s称号。@百度地图 ";
  private static final String SHARE_TEXT_TEMPLATE_B = "我使用百度地图%s%s公里，用时%s，平均速度%s公里/小时，消耗%s卡路里，获得%s称号。@百度地图 ";
  private static final String SHARE_TEXT_TEMPLATE_C = "%s%s公里，%s，获得%s称号";

  public static boolean shareFootprint(Context context, String url, String desc) {
    if (context == null) {
      return false;
    }
    Intent intent = new Intent();
    intent.putExtra("title_default", "我的足迹地图");
    intent.putExtra("content_default", desc);
    intent.putExtra("url_default", url);
    intent.putExtra("thumb_resId_timeline", R.drawable.ic_launcher_promote);
    intent.putExtra("thumb_resId_weixin", R.drawable.ic_launcher_promote);

    ShareIntentLauncher shareMgr = new ShareIntentLauncher();
    shareMgr.launchShare(intent);

    return true;
  }

  public static boolean shareTravelDiary(Context context, String url, int month, int day,
                                         int placeNumber) {
    if (context == null) {
      return false;
    }
    // %d uses the default locale, and the numbers are shown as given, with no range check.
    String desc = String.format("分享给你精彩的%d月%d日，%d个难忘的地方。",
        month, day, placeNumber);
    Intent intent = new Intent();
    intent.putExtra("title_default", "我的出行日记");
    intent.putExtra("content_default", desc);
    intent.putExtra("url_default", url);
    intent.putExtra("thumb_resId_timeline", R.drawable.ic_launcher_promote);
    intent.putExtra("thumb_resId_weixin", R.drawable.ic_launcher_promote);

    ShareIntentLauncher shareMgr = new ShareIntentLauncher();
    shareMgr.launchShare(intent);

    return true;
  }

  private static String emptyIfNull(String input) {
    // Returns "" for both null and empty input, so string concatenation never produces "null".
    return !TextUtils.isEmpty(input) ? input : "";
  }

  private static String formatDurationText(String duration) {
    if (TextUtils.isEmpty(duration)) {
      return "";
    } else {
      // The double mark must be replaced before the single one, or "''" would turn into two minute
      // units. For example, "0'35''" becomes "0分35秒" and the check below trims it to "35秒".
      // "10'05''" keeps its minutes because it does not start with "0分".
      String result = duration.replace("''", "秒").replace("'", "分");
      // drop a leading zero-minute part
      if (result.startsWith("0分")) {
        result = result.substring("0分".length());
      }
      return result;
    }
  }

  public static boolean shareTrackRecord(Context context, String url, Object model) {
    if (context == null) {
      return false;
    }

    String weiboText;
    String weixinTitle;
    String weixinText;
    String timelineTitle;
    String timelineText;

    try {
      if (model instanceof LocationTrack) {
        LocationTrack recModel = (LocationTrack) model;
        // Uses the POI name, or city followed by area when that is empty. Either of those two
        // parts may be missing and is then left out.
        String loc = recModel.getLocation().getPoiName();
        if (TextUtils.isEmpty(loc)) {
          loc = emptyIfNull(recModel.getLocation().getCityName()) +
              emptyIfNull(recModel.getLocation().getAreaName());
        }

        weiboText = "我使用百度地图，我在" + loc + "。@百度地图 ";

        weixinTitle = "我在" + loc;
        weixinText = "我使用百度地图，我在这里。";

        timelineTitle = "我在" + loc;
        timelineText = "我使用百度地图，我在这里。";
      } else if (model instanceof NaviRecord &&
          ((NaviRecord) model).mode == NaviRecord.NaviMode.CAR) {
        NaviRecord recModel = (NaviRecord) model;
        // Distance, speeds and title are inserted through %s as stored, and only the duration is
        // reformatted.
        weiboText = String.format(SHARE_TEXT_TEMPLATE_A,
            "#驾车导航#行驶", recModel.carNavi.distance,
            formatDurationText(recModel.carNavi.duration),
            recModel.carNavi.avgSpeed, recModel.carNavi.maxSpeed,
            recModel.carNavi.holder.getRecord().getCarTitle());
        weixinTitle = "我驾车获得" + recModel.carNavi.holder.getRecord().getCarTitle() + "称号";
        weixinText = String.format(SHARE_TEXT_TEMPLATE_C,
            "行驶", recModel.carNavi.distance,
            formatDurationText(recModel.carNavi.duration),
            recModel.carNavi.holder.getRecord().getCarTitle());
        timelineTitle = String.format(SHARE_TEXT_TEMPLATE_C,
            "我驾车行驶", recModel.carNavi.distance,
            formatDurationText(recModel.carNavi.duration),
            recModel.carNavi.holder.getRecord().getCarTitle());
        timelineText = "这么厉害的称号，一定要分享给朋友哦。";
      } else if (model instanceof NaviRecord &&
          ((NaviRecord) model).mode == NaviRecord.NaviMode.WALK) {
        NaviRecord recModel = (NaviRecord) model;
        weiboText = String.format(SHARE_TEXT_TEMPLATE_B,
            "#步行导航#行走", recModel.walkNavi.distance,
            formatDurationText(recModel.walkNavi.duration),
            recModel.walkNavi.avgSpeed, recModel.walkNavi.calories,
            recModel.walkNavi.holder.getRecord().getWalkTitle());
        weixinTitle = "我步行获得" + recModel.walkNavi.holder.getRecord().getWalkTitle() + "称号";
        weixinText = String.format(SHARE_TEXT_TEMPLATE_C,
            "行走", recModel.walkNavi.distance,
            formatDurationText(recModel.walkNavi.duration),
            recModel.walkNavi.holder.getRecord().getWalkTitle());
        timelineTitle = String.format(SHARE_TEXT_TEMPLATE_C,
            "我步行行走", recModel.walkNavi.distance,
            formatDurationText(recModel.walkNavi.duration),
            recModel.walkNavi.holder.getRecord().getWalkTitle());
        timelineText = "这么厉害的称号，一定要分享给朋友哦。";
      } else if (model instanceof NaviRecord &&
          ((NaviRecord) model).mode == NaviRecord.NaviMode.CUSTOM &&
          ((NaviRecord) model).customNavi.holder != null &&
          ((NaviRecord) model).customNavi.holder.getRecord() != null) {
        // This branch needs both a holder and a record. A CUSTOM record without them matches no
        // branch and returns false.
        NaviRecord recModel = (NaviRecord) model;
        String title;
        String text;

        String categoryTitle;
        String categoryText;
        // REALRDING and CUSTOMRIDING share the riding text, and any type not listed falls to
        // default and shows the average speed. A null type throws in the switch, and the outer
        // catch turns that into false.
        switch (recModel.customNavi.holder.getRecord().getType()) {
          case CUSTOMCAR:
            categoryTitle = "驾车";
            categoryText = "用时" + formatDurationText(recModel.customNavi.duration) +
                "，" + "最高速度" + recModel.customNavi.maxSpeed +
                "公里/小时";
            break;
          case CUSTOMWALK:
            categoryTitle = "步行";
            categoryText = "用时" + formatDurationText(recModel.customNavi.duration) +
                "，" + "消耗" + recModel.customNavi.calories + "卡";
            break;
          case REALRDING:
          case CUSTOMRIDING:
            categoryTitle = "骑行";
            categoryText = "用时" + formatDurationText(recModel.customNavi.duration) +
                "，" + "最高速度" + recModel.customNavi.maxSpeed +
                "公里/小时";
            break;
          default:
            categoryTitle = "记录";
            categoryText = "用时" + formatDurationText(recModel.customNavi.duration) +
                "，" + "平均速度" + recModel.customNavi.avgSpeed +
                "公里/小时";
            break;
        }
        title = "我" + categoryTitle + recModel.customNavi.distance + "公里的旅程";
        text = categoryText;

        // The same title and text are combined differently per channel: weibo and the timeline
        // title join them with a comma, while weixin receives them separately.
        weiboText = title + "，" + text;
        weixinTitle = title;
        weixinText = text;
        timelineTitle = title + "，" + text;
        timelineText = "这么厉害的称号，一定要分享给朋友哦。";
      } else {
        return false;
      }
    } catch (Exception ex) {
      // Any exception while reading the model, such as a null sub-model, stops the share and
      // returns false.
      return false;
    }

    // The default and weibo extras carry the same text, and the default, weixin and timeline
    // thumbnails all use the same drawable.
    Intent intent = new Intent();
    intent.putExtra("title_default", "我的足迹");
    intent.putExtra("content_default", weiboText);
    intent.putExtra("url_default", url);
    intent.putExtra("thumb_resId_default", R.drawable.ic_launcher_promote);

    intent.putExtra("title_weibo", "我的足迹");
    intent.putExtra("content_weibo", weiboText);
    intent.putExtra("title_weixin", weixinTitle);
    intent.putExtra("content_weixin", weixinText);
    intent.putExtra("thumb_resId_weixin", R.drawable.ic_launcher_promote);

    intent.putExtra("title_timeline", timelineTitle);
    intent.putExtra("content_timeline", timelineText);
    intent.putExtra("thumb_resId_timeline", R.drawable.ic_launcher_promote);

    ShareIntentLauncher shareMgr = new ShareIntentLauncher();
    shareMgr.launchShare(intent);

    return true;
  }

  public static boolean shareWorldExplore(Context context, String url, TrackExplore data) {
    if (context == null) {
      return false;
    }

    String title = "我已探索的世界";
    int km = 0;
    try {
      // meters rounded to the nearest kilometer
      km = (Integer.valueOf(data.getDistance()) + ROUNDING_OFFSET_METERS) / METERS_PER_KM;
    } catch (Exception ex) {

    }
    String text = String.format("百度地图伴我探索了%d座城市，留下了%d个足迹，走过了%d公里的旅程。",
            data.getCityNum(), data.getPointNum(), km);

    Intent intent = new Intent();
    intent.putExtra("title_default", title);
    intent.putExtra("content_default", text);
    LogUtil2.debug("shareTrackExplore url=" + url);
    intent.putExtra("url_default", url);
    intent.putExtra("thumb_resId_default", R.drawable.ic_launcher_promote);

    ShareIntentLauncher shareMgr = new ShareIntentLauncher();
    shareMgr.launchShare(intent);

    return true;
  }
}
