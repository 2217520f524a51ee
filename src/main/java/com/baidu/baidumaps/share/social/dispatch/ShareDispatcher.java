/*
 * Builds and launches social shares of map content from a Bundle of share data, and picks the
 * text, image and link for each share target. Constructed with a share type, the instance queries
 * the installed send targets, reorders them and inserts its own Weibo, Weixin, Weixin timeline and
 * send-to-car entries. It records the list position of each inserted entry in an index field, and
 * the chooser dialog later compares picks against those fields. share either offers a
 * messaging-or-more dialog or goes straight to a generic intent filled per share type;
 * showShareChooser routes a pick to the Weibo flow, the Weixin flow, the send-to-car page, a WAP
 * share or a plain ACTION_SEND. The Weibo and Weixin flows write img_url into the bundle, then
 * decode a local file or download a thumbnail behind a cancelable progress dialog, compress it to
 * a byte limit and hand it on. shareData, smsState, progressDialog and the static accessToken are
 * state shared across these calls.
 */
package com.baidu.baidumaps.share.social.dispatch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.baidu.baidumaps.share.ShareIntentLauncher;
import com.baidu.baidumaps.share.SendToCarPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.BitmapProviderTask;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.ui.SinaWeiboTask;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.ShareTargetAdapter;
import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.social.auth.token.store.AccessTokenKeeper;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

public class ShareDispatcher {
	/**
	 * Bundle keys read by the route text builders; a missing int key reads as 0 through
	 * Bundle.getInt.
	 */
	public static final String KEY_ROUTE = "route";
	public static final String KEY_DISTANCE = "distance";
	public static final String KEY_NAV_TYPE = "nav_type";
	public static final String KEY_NAV_START_END = "nav_start_end";
	public static final String KEY_STREET_SHORT_CONTENT = "bundle_key_street_short_content";

	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	/**
	 * Permission scope that shareToWeibo passes, together with the app key and redirect URL, when
	 * it builds weiboAuthInfo.
	 */
	public static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	private static final String WEIBO_REDIRECT_URL = "http://mo.acme.example/map/";

	private static final float IMAGE_SIZE_PROPORTION = 2.56f;
	/**
	 * Weibo thumbnail size in dp; getThumbSize converts both values to pixels for the download in
	 * loadImageAndShare.
	 */
	private static final int THUMB_WIDTH_DP = 302;

	private static final int THUMB_HEIGHT_DP = 118;

	/**
	 * Size parameters that applyImageUrl appends to a street image URL: 460x250 for IMAGE_MODE_BIG
	 * and 150x150 for IMAGE_MODE_SMALL. The small size is also the pixel size that sendWeixinShare
	 * downloads.
	 */
	private static final int BIG_IMAGE_WIDTH = 460;
	private static final int BIG_IMAGE_HEIGHT = 250;

	private static final int SMALL_IMAGE_SIZE = 150;
	/**
	 * Weixin scene selectors passed to sendWeixinShare as its type argument. TYPE_DEFAULT is also
	 * the value of shareType when no share type was given.
	 */
	private static final int TYPE_DEFAULT = 0;
	private static final int TYPE_TIMELINE = 1;
	/**
	 * Static, so a token read or granted by one instance is seen by every instance until the next
	 * shareToWeibo reads the stored one again.
	 */
	private static com.sina.weibo.sdk.a.b accessToken = null;

	private Context context;
	/**
	 * Filled by queryShareTargets, then reordered and extended with synthetic entries by
	 * buildShareTargets; the chooser adapter shows this list in its order, so dialog positions are
	 * list positions.
	 */
	private List<ResolveInfo> shareTargets = null;
	/**
	 * Set only by the two-argument constructor; share, isSmsAvailable, queryShareTargets and the
	 * chooser's label lookup all use it.
	 */
	private PackageManager packageManager = null;
	private BaseAdapter adapter = null;
	private ProgressDialog progressDialog = null;

	/**
	 * List positions of the synthetic entries, set by buildShareTargets. The distinct negative
	 * defaults can never equal a dialog position, so an entry that was not added never matches a
	 * pick in showShareChooser.
	 */
	private int feixinIndex = -1;
	private int sendToCarIndex = -2;
	private int weiboIndex = -3;
	private int weixinIndex = -4;
	private int weixinTimelineIndex = -5;
	/**
	 * Bundle read by the Weibo text and intent builders. sendShare keeps the previous one when
	 * given null, and several builders write img_url back into it.
	 */
	private Bundle shareData;

	/**
	 * Address that launchSendToCar opens in its web view; it and the image URLs below are built
	 * from the server base once, when the class loads.
	 */
	public static final String SEND_TO_CAR_URL = DefaultUrlProvider.serverBase() + "/sendtocar/";
	// 微博及默认
	public static final String STREET_WEIBO_IMAGE_URL = DefaultUrlProvider.serverBase() + "/imap/cfg/static/share_street_wb.png";
	public static final String MYLOC_WEIBO_IMAGE_URL = DefaultUrlProvider.serverBase() + "/imap/cfg/static/share_myloc_wb.png";
	public static final String ROUTE_WEIBO_IMAGE_URL = DefaultUrlProvider.serverBase() + "/imap/cfg/static/share_route_wb.png";
	public static final String POI_WEIBO_IMAGE_URL = DefaultUrlProvider.serverBase() + "/imap/cfg/static/share_poi_wb.png";

	// 微信
	public static final String STREET_WEIXIN_IMAGE_URL = DefaultUrlProvider.serverBase() + "/imap/cfg/static/share_street_wx.png";
	public static final String MYLOC_WEIXIN_IMAGE_URL = DefaultUrlProvider.serverBase() + "/imap/cfg/static/share_myloc_wx.png";
	public static final String ROUTE_WEIXIN_IMAGE_URL = DefaultUrlProvider.serverBase() + "/imap/cfg/static/share_route_wx.png";
	public static final String POI_WEIXIN_IMAGE_URL = DefaultUrlProvider.serverBase() + "/imap/cfg/static/share_poi_wx.png";

	/**
	 * Values for shareType, chosen by the caller of the two-argument constructor. sendShare has no
	 * filler for TYPE_HAPPY, so that type launches an intent without share extras.
	 */
	public static final int TYPE_ROUTE = 1;
	public static final int TYPE_POI = 2;
	public static final int TYPE_MYLOC = 3;
	public static final int TYPE_HAPPY = 4;
	public static final int TYPE_STREET = 5;
	public static final int TYPE_HEATMAP = 7;

	public static final String KEY_SUBJECT = "subject";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_FILEPATH = "filepath";
	public static final String KEY_CONTENT_TYPE = "contentType";
	public static final String KEY_IMAGE_SOURCE = "imageSource";

	public static final String KEY_IMG_URL = "img_url";
	public static final String KEY_WEIBO_FILEPATH = "weibo_filepath";
	public static final String KEY_WEIXIN_FILEPATH = "weixin_filepath";

	public static final String KEY_SHARE_URL = "share_url";
	public static final String KEY_TOTAL_STEP = "total_step";
	public static final String KEY_DURATION = "duration";
	/**
	 * Fixed at construction; every builder switches on it, and TYPE_DEFAULT matches none of their
	 * type cases.
	 */
	private int shareType = TYPE_DEFAULT;
	private com.sina.weibo.sdk.a.a_2 weiboAuthInfo;
	private com.sina.weibo.sdk.a.a.a_2 weiboSsoHandler;
	/**
	 * -1 until the first build. buildShareTargets resets it to 0 and sets 1 when it moves a
	 * messaging-like target to the front; isSmsAvailable also sets 1 when the compose activity
	 * cannot be resolved.
	 */
	private int smsState = -1;
	/**
	 * Created lazily by buildShareTargets or sendWeixinRequest, whichever runs first, and
	 * registered with the app id at creation.
	 */
	private IWXAPI weixinApi;

	/**
	 * Size modes for applyImageUrl; NONE leaves an existing URL unchanged and adds no size
	 * parameters.
	 */
	private int IMAGE_MODE_NONE = 0;
	private int IMAGE_MODE_BIG = 1;
	private int IMAGE_MODE_SMALL = 2;

	/**
	 * Leaves packageManager null and shareType at TYPE_DEFAULT, so this instance suits only flows
	 * that use neither, such as launchSendToCar.
	 */
	public ShareDispatcher(Context context) {
		this.context = context;
	}

	public ShareDispatcher(Context context, int shareType) {
		this.context = context;
		this.packageManager = this.context.getPackageManager();
		this.shareType = shareType;
	}

	// 调用外部分享
	public void share(final Bundle bundle) {
		// smsState is -1 only before the first build, so the first call queries the targets and
		// probes the compose activity; the null check rebuilds if the list was never set.
		if (-1 == smsState) {
			buildShareTargets(bundle);
			isSmsAvailable();
		}
		if (shareTargets == null) {
			buildShareTargets(bundle);
			isSmsAvailable();
		}

		// State 0 means the build moved no messaging target to the front and the compose activity
		// resolved. A two-item dialog then offers messaging directly or the generic share intent;
		// any other state sends the generic intent at once.
		if (smsState == 0) {
			try {
				new BMAlertDialog.Builder(context).setTitle("分享方式").setItems(new String[] { "信息", "更多方式" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									// Item 0 addresses the stock compose activity by explicit
									// class name and puts the text in sms_body.
									Intent intent = new Intent(Intent.ACTION_SEND);
									intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
									intent.putExtra("sms_body", bundle.getString(KEY_CONTENT));
									String urlPath = bundle.getString(KEY_FILEPATH);
									String filepath = urlPath;

									if (urlPath != null) {
										// Strips the 'file:/' scheme so File can check the path,
										// e.g. 'file:/sdcard/a.png' becomes '/sdcard/a.png';
										// replace removes every occurrence, not only the prefix.
										if (urlPath.startsWith("file:/")) {
											filepath = urlPath.replace("file:/", "");
										}
									}

									if (null == filepath || filepath.length() == 0) {
										// 处理纯文本
										intent.setType("text/plain");
									} else {
										File file = new File(filepath);
										// A missing file falls back to text only, and any attached
										// image is labelled image/jpeg whatever its actual format.
										if (file.exists()) {
											intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
											intent.setType("image/jpeg");

										} else {
											intent.setType("text/plain");
										}
									}
									context.startActivity(intent);
									break;

								// Item 1 goes to sendShare, the same path used when no messaging
								// dialog is shown.
								case 1:
									sendShare(bundle);
									break;

								default:
									break;
								}
							}
						}).show();
			} catch (Exception e) {
			}
		} else {
			sendShare(bundle);
		}
	}

	/**
	 * Fills one intent with per-target extras for the current shareType and hands it to
	 * ShareIntentLauncher. Every filler uses the same scheme: title_, content_, thumb_imgUrl_ and
	 * url_ keys suffixed with default, weibo, weixin or timeline, and each filler supplies its own
	 * text.
	 */
	private void sendShare(Bundle bundle) {
		if (bundle != null) {
			shareData = bundle;
		}

		Intent intent = new Intent();

		switch (shareType) {
		case TYPE_ROUTE:
			fillRouteExtras(intent);
			break;
		case TYPE_POI:
			fillPoiExtras(intent);
			break;
		case TYPE_MYLOC:
			fillMyLocExtras(intent);
			break;
		case TYPE_STREET:
			// Street shares get the 460x250 size suffix on img_url before fillStreetExtras reads
			// it. When img_url is empty, the street Weibo default image is stored instead.
			applyImageUrl(KEY_IMG_URL, STREET_WEIBO_IMAGE_URL, shareData, IMAGE_MODE_BIG);
			fillStreetExtras(intent);
			break;
		case TYPE_HEATMAP:
			fillHeatmapExtras(intent);
			break;
		default:
			break;
		}
		ShareIntentLauncher newSocialShareMgr = new ShareIntentLauncher();
		newSocialShareMgr.launchShare(intent);
	}

	/**
	 * A non-empty img_url serves as all three thumbnails, and only an empty one falls back to the
	 * per-platform street images. The Weibo text is the raw content and Weixin uses the short
	 * content. The timeline puts the title and the short content into one string, which serves as
	 * both its title and its content.
	 */
	private void fillStreetExtras(Intent intent) {
		String titleWeibo = "分享街景";
		String url = shareData.getString("share_url");

		String imgUriWeibo;
		String imgUriWeixin;
		String imgUriTimeline;
		String imgUrl = shareData.getString(KEY_IMG_URL);
		if (!TextUtils.isEmpty(imgUrl)) {
			imgUriWeibo = imgUrl;
			imgUriWeixin = imgUrl;
			imgUriTimeline = imgUrl;
		} else {
			imgUriWeibo = STREET_WEIBO_IMAGE_URL;
			imgUriWeixin = STREET_WEIXIN_IMAGE_URL;
			imgUriTimeline = STREET_WEIXIN_IMAGE_URL;
		}

		StringBuffer sb = new StringBuffer();
		// StringBuffer.append of a missing content writes the text 'null'.
		sb.append(shareData.get(KEY_CONTENT));
		String contentWeibo = sb.toString();

		String titleWeixin = "Acme全景";
		String contentWeixin = shareData.getString(KEY_STREET_SHORT_CONTENT);

		String titleTimeline = "Acme全景\n" + shareData.getString(KEY_STREET_SHORT_CONTENT);
		intent.putExtra("title_default", titleWeibo);
		intent.putExtra("content_default", contentWeibo);
		intent.putExtra("thumb_imgUrl_default", imgUriWeibo);

		intent.putExtra("title_weibo", titleWeibo);
		intent.putExtra("content_weibo", contentWeibo);
		intent.putExtra("thumb_imgUrl_weibo", imgUriWeibo);

		intent.putExtra("title_weixin", titleWeixin);
		intent.putExtra("content_weixin", contentWeixin);
		intent.putExtra("url_weixin", url);
		intent.putExtra("thumb_imgUrl_weixin", imgUriWeixin);

		intent.putExtra("title_timeline", titleTimeline);
		intent.putExtra("content_timeline", titleTimeline);
		intent.putExtra("url_timeline", url);
		intent.putExtra("thumb_imgUrl_timeline", imgUriTimeline);
	}

	/**
	 * The Weibo text is subject, '--', content, then the share URL with no separator and the tag:
	 * subject 'S', content 'C' and URL 'U' give 'S--CU  #地图#'. Weixin uses subject and content
	 * separately, the timeline joins them with '--', and the thumbnails are always the my-location
	 * images.
	 */
	private void fillHeatmapExtras(Intent intent) {
		String titleWeibo = "热力图";
		String url = shareData.getString(KEY_SHARE_URL);

		String imgUriWeibo = MYLOC_WEIBO_IMAGE_URL;
		String imgUriWeixin = MYLOC_WEIXIN_IMAGE_URL;
		String imgUriTimeline = MYLOC_WEIXIN_IMAGE_URL;

		String title = shareData.getString(KEY_SUBJECT);
		String content = shareData.getString(KEY_CONTENT);

		String titleWeixin = title;
		String contentWeixin = content;

		String titleTimeline = title + "--" + content;

		StringBuffer sb = new StringBuffer();
		sb.append(shareData.get(KEY_SUBJECT));
		sb.append("--");
		sb.append(shareData.get(KEY_CONTENT));
		sb.append(shareData.getString(KEY_SHARE_URL));
		sb.append("  #地图#");
		String contentWeibo = sb.toString();

		intent.putExtra("title_default", titleWeibo);
		intent.putExtra("content_default", contentWeibo);
		intent.putExtra("thumb_imgUrl_default", imgUriWeibo);

		intent.putExtra("title_weibo", titleWeibo);
		intent.putExtra("content_weibo", contentWeibo);
		intent.putExtra("thumb_imgUrl_weibo", imgUriWeibo);

		intent.putExtra("title_weixin", titleWeixin);
		intent.putExtra("content_weixin", contentWeixin);
		intent.putExtra("url_weixin", url);
		intent.putExtra("thumb_imgUrl_weixin", imgUriWeixin);

		intent.putExtra("title_timeline", titleTimeline);
		intent.putExtra("content_timeline", titleTimeline);
		intent.putExtra("url_timeline", url);
		intent.putExtra("thumb_imgUrl_timeline", imgUriTimeline);

	}

	/**
	 * The Weibo text is address, full-width colon, share URL and tag, e.g. 'A：U  #地图#'. It writes
	 * the place Weibo image into shareData's img_url, while the extras themselves carry the
	 * my-location images.
	 */
	private void fillMyLocExtras(Intent intent) {
		String titleWeibo = "我的位置";
		String url = shareData.getString(KEY_SHARE_URL);

		StringBuffer sb = new StringBuffer();
		sb.append(shareData.getString("poi_addr"));
		sb.append("：");
		sb.append(shareData.getString("share_url"));
		sb.append("  #地图#");
		String contentWeibo = sb.toString();
		shareData.putString("img_url", POI_WEIBO_IMAGE_URL);

		String imgUriWeibo = MYLOC_WEIBO_IMAGE_URL;
		String imgUriWeixin = MYLOC_WEIXIN_IMAGE_URL;
		String imgUriTimeline = MYLOC_WEIXIN_IMAGE_URL;

		String titleWeixin = "我的位置";
		String contentWeixin = shareData.getString("poi_addr");

		String titleTimeline = "我的位置\n" + shareData.getString("poi_addr");

		intent.putExtra("title_default", titleWeibo);
		intent.putExtra("content_default", contentWeibo);
		intent.putExtra("thumb_imgUrl_default", imgUriWeibo);

		intent.putExtra("title_weibo", titleWeibo);
		intent.putExtra("content_weibo", contentWeibo);
		intent.putExtra("thumb_imgUrl_weibo", imgUriWeibo);

		intent.putExtra("title_weixin", titleWeixin);
		intent.putExtra("content_weixin", contentWeixin);
		intent.putExtra("url_weixin", url);
		intent.putExtra("thumb_imgUrl_weixin", imgUriWeixin);

		intent.putExtra("title_timeline", titleTimeline);
		intent.putExtra("content_timeline", titleTimeline);
		intent.putExtra("url_timeline", url);
		intent.putExtra("thumb_imgUrl_timeline", imgUriTimeline);
	}

	/**
	 * Besides the per-target extras, it tags the source as poiShare and passes the whole shareData
	 * bundle under intent_share_to_car.
	 */
	private void fillPoiExtras(Intent intent) {
		String titleWeibo = "分享地点";
		String url = shareData.getString("share_url");

		StringBuffer sb = new StringBuffer();
		sb.append("这里是");
		// An empty or missing name falls back to the address without the # marks: name 'N' gives
		// '这里是#N#：U  #地图#', and no name gives '这里是A：U  #地图#'.
		if (TextUtils.isEmpty(shareData.getString("poi_name"))) {
			sb.append(shareData.getString("poi_addr"));
		} else {
			sb.append("#");
			sb.append(shareData.getString("poi_name"));
			sb.append("#");
		}

		sb.append("：");
		sb.append(shareData.getString("share_url"));
		sb.append("  #地图#");
		String contentWeibo = sb.toString();
		shareData.putString("img_url", POI_WEIBO_IMAGE_URL);

		String imgUriWeibo = POI_WEIBO_IMAGE_URL;
		String imgUriWeixin = POI_WEIXIN_IMAGE_URL;
		String imgUriTimeline = POI_WEIXIN_IMAGE_URL;

		String titleWeixin;
		String contentWeixin;
		String titleTimeline;

		// With a name, the Weixin title prefixes it and the timeline title adds the address after
		// a newline; without a name, both use the generic title, and the timeline title appends
		// the address after a space.
		titleWeixin = TextUtils.isEmpty(shareData.getString("poi_name")) ? "分享地点" : "分享："
				+ shareData.getString("poi_name");
		contentWeixin = shareData.getString("poi_addr");

		titleTimeline = TextUtils.isEmpty(shareData.getString("poi_name")) ? "分享地点 "
				+ shareData.getString("poi_addr") : "分享：" + shareData.getString("poi_name") + "\n"
				+ shareData.getString("poi_addr");

		intent.putExtra("title_default", titleWeibo);
		intent.putExtra("content_default", contentWeibo);
		intent.putExtra("thumb_imgUrl_default", imgUriWeibo);
		
		intent.putExtra("title_weibo", titleWeibo);
		intent.putExtra("content_weibo", contentWeibo);
		intent.putExtra("thumb_imgUrl_weibo", imgUriWeibo);

		intent.putExtra("title_weixin", titleWeixin);
		intent.putExtra("content_weixin", contentWeixin);
		intent.putExtra("url_weixin", url);
		intent.putExtra("thumb_imgUrl_weixin", imgUriWeixin);

		intent.putExtra("title_timeline", titleTimeline);
		intent.putExtra("content_timeline", titleTimeline);
		intent.putExtra("url_timeline", url);
		intent.putExtra("thumb_imgUrl_timeline", imgUriTimeline);
		
		intent.putExtra("intent_share_from", "poiShare");
		intent.putExtra("intent_share_to_car", shareData);

	}

	/**
	 * Builds the route texts from the nav type stored under KEY_NAV_TYPE. The Weibo text opens
	 * with a fixed lead-in, adds a mode label, the start/end text and optional duration, distance
	 * or transfer clauses, then ends with the detail link and tag. The Weixin text stacks the mode
	 * label, duration and distance or transfer details on separate lines, and the timeline text is
	 * the start/end string plus the mode label. A missing nav type reads as 0 and takes the
	 * default case.
	 */
	private void fillRouteExtras(Intent intent) {
		String titleWeibo = "分享线路";

		StringBuffer sbWeibo = new StringBuffer();
		StringBuffer sbWeixin = new StringBuffer();
		sbWeibo.append("我用Acme地图分享");
		String titleWeixin;
		String titleTimeline;
		titleWeixin = shareData.getString(KEY_NAV_START_END);
		titleTimeline = shareData.getString(KEY_NAV_START_END);

		switch (shareData.getInt(KEY_NAV_TYPE)) {
		case 10:
			sbWeibo.append("公交路线，");
			sbWeibo.append("从").append(shareData.getString(KEY_NAV_START_END));

			// Duration is in seconds and is left out of the Weibo text when it is 0 or missing;
			// 5400 gives '，1小时30分钟'.
			if (shareData.getInt(KEY_DURATION) > 0)
				sbWeibo.append("，").append(formatDuration(shareData.getInt(KEY_DURATION)));

			// The transfer clause appears only when the key exists: a stored 0 reads as no
			// transfer needed, and 2 gives '，换乘2次'.
			if (shareData.containsKey(KEY_TOTAL_STEP)) {
				if (shareData.getInt(KEY_TOTAL_STEP) > 0)
					sbWeibo.append("，换乘").append(shareData.getInt(KEY_TOTAL_STEP)).append("次");
				else
					sbWeibo.append("，无需换乘");
			}

			sbWeixin.append("公交路线\n");
			// This case calls truncateRoute without an emptiness check, so KEY_ROUTE must be
			// present. Unlike the Weibo text, the Weixin lines always show the duration, even
			// '0分钟'.
			sbWeixin.append("乘坐").append(truncateRoute(shareData.getString(KEY_ROUTE))).append("\n");
			sbWeixin.append(formatDuration(shareData.getInt(KEY_DURATION))).append("\n");
			if (shareData.containsKey(KEY_TOTAL_STEP)) {
				if (shareData.getInt(KEY_TOTAL_STEP) > 0)
					sbWeixin.append("换乘").append(shareData.getInt(KEY_TOTAL_STEP)).append("次");
				else
					sbWeixin.append("无需换乘");
			}

			titleTimeline = titleTimeline + "\n公交路线";

			intent.putExtra("intent_share_from", "busRoute");
			break;
		case 25:
			sbWeibo.append("骑行路线，");
			sbWeibo.append("从").append(shareData.getString(KEY_NAV_START_END));
			if (shareData.getInt(KEY_DURATION) > 0)
				sbWeibo.append("，").append(formatDuration(shareData.getInt(KEY_DURATION)));

			// formatDistanceString gets the raw int from KEY_DISTANCE. The Weibo text skips it
			// when it is not positive; the Weixin text never skips it.
			if (shareData.getInt(KEY_DISTANCE) > 0)
				sbWeibo.append("，").append(StringFormatUtils.formatDistanceString(shareData.getInt(KEY_DISTANCE)));
			sbWeixin.append("骑行路线\n");
			sbWeixin.append(formatDuration(shareData.getInt(KEY_DURATION))).append("\n");
			sbWeixin.append(StringFormatUtils.formatDistanceString(shareData.getInt(KEY_DISTANCE)));

			titleTimeline = titleTimeline + "\n骑行路线";

			intent.putExtra("intent_share_from", "cycleRoute");
			break;

		case 9:
			sbWeibo.append("步行路线，");
			sbWeibo.append("从").append(shareData.getString(KEY_NAV_START_END));
			if (shareData.getInt(KEY_DURATION) > 0)
				sbWeibo.append("，").append(formatDuration(shareData.getInt(KEY_DURATION)));

			if (shareData.getInt(KEY_DISTANCE) > 0)
				sbWeibo.append("，").append(StringFormatUtils.formatDistanceString(shareData.getInt(KEY_DISTANCE)));

			sbWeixin.append("步行路线\n");
			sbWeixin.append(formatDuration(shareData.getInt(KEY_DURATION))).append("\n");
			sbWeixin.append(StringFormatUtils.formatDistanceString(shareData.getInt(KEY_DISTANCE)));

			titleTimeline = titleTimeline + "\n步行路线";

			intent.putExtra("intent_share_from", "footRoute");
			break;

		case 18:
			sbWeibo.append("驾车路线，");
			sbWeibo.append("从").append(shareData.getString(KEY_NAV_START_END));
			if (shareData.getInt(KEY_DURATION) > 0)
				sbWeibo.append("，").append(formatDuration(shareData.getInt(KEY_DURATION)));

			if (shareData.getInt(KEY_DISTANCE) > 0)
				sbWeibo.append("，").append(StringFormatUtils.formatDistanceString(shareData.getInt(KEY_DISTANCE)));
			sbWeixin.append("驾车路线\n");
			sbWeixin.append(formatDuration(shareData.getInt(KEY_DURATION))).append("\n");
			sbWeixin.append(StringFormatUtils.formatDistanceString(shareData.getInt(KEY_DISTANCE)));

			titleTimeline = titleTimeline + "\n驾车路线";

			intent.putExtra("intent_share_from", "carRoute");
			break;

		// This case has no start/end or comma clauses, so its Weibo text ends with a newline right
		// before the '，点击查看详情' link clause.
		case 19:
			sbWeibo.append("公交路线\n");
			// Like the weixin text below, this adds the route only when it is non-empty.
			if (!TextUtils.isEmpty(shareData.getString(KEY_ROUTE)))
				sbWeibo.append("乘坐").append(truncateRoute(shareData.getString(KEY_ROUTE))).append("\n");
			sbWeibo.append(formatDuration(shareData.getInt(KEY_DURATION))).append("\n");

			// Without a route, the Weixin text for this case drops the mode label and keeps only
			// the duration line.
			if (shareData.containsKey(KEY_ROUTE) && !TextUtils.isEmpty(shareData.getString(KEY_ROUTE))) {
				sbWeixin.append("公交路线\n");
				sbWeixin.append("乘坐").append(truncateRoute(shareData.getString(KEY_ROUTE))).append("\n");
			}
			sbWeixin.append(formatDuration(shareData.getInt(KEY_DURATION))).append("\n");

			titleTimeline = titleTimeline + "\n公交路线";

			intent.putExtra("intent_share_from", "busRoute");
			break;
		default:
			break;
		}
		// Every nav type, unknown ones included, ends the Weibo text with the detail link and tag.
		sbWeibo.append("，点击查看详情：").append(shareData.getString(KEY_SHARE_URL));
		sbWeibo.append("  #地图#");
		String contentWeibo = sbWeibo.toString();

		String imgUriWeibo = ROUTE_WEIBO_IMAGE_URL;
		String imgUriWeixin = ROUTE_WEIXIN_IMAGE_URL;
		String imgUriTimeline = ROUTE_WEIXIN_IMAGE_URL;
		String url = shareData.getString("share_url");
		String contentWeixin = sbWeixin.toString();

		intent.putExtra("title_default", titleWeibo);
		intent.putExtra("content_default", contentWeibo);
		intent.putExtra("thumb_imgUrl_default", imgUriWeibo);
		
		intent.putExtra("title_weibo", titleWeibo);
		intent.putExtra("content_weibo", contentWeibo);
		intent.putExtra("thumb_imgUrl_weibo", imgUriWeibo);

		intent.putExtra("title_weixin", titleWeixin);
		intent.putExtra("content_weixin", contentWeixin);
		intent.putExtra("thumb_imgUrl_weixin", imgUriWeixin);
		
		intent.putExtra("url_weixin", url);

		// Unlike the other fillers, this one sets no title_timeline extra; the timeline string
		// goes only into content_timeline.
		intent.putExtra("content_timeline", titleTimeline);
		intent.putExtra("thumb_imgUrl_timeline", imgUriTimeline);
		intent.putExtra("url_timeline", url);
	}

	/**
	 * Resolves the stock compose activity by explicit class name. When nothing resolves, it sets
	 * smsState to 1 and returns false; a successful probe returns true and leaves smsState as
	 * buildShareTargets set it.
	 */
	public boolean isSmsAvailable() {
		boolean ret = true;
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfos == null || resolveInfos.size() == 0) {
			smsState = 1;
			ret = false;
		}
		return ret;
	}

	/**
	 * Lists the activities that accept ACTION_SEND in the default category, as text/plain when no
	 * file path is set and as image/png otherwise. The result replaces shareTargets and drops any
	 * synthetic entries added earlier.
	 */
	public List<ResolveInfo> queryShareTargets(Bundle bundle) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		
		String filepath = bundle.getString(KEY_FILEPATH);
		if (null == filepath || filepath.length() == 0) {
			
			intent.setType("text/plain");
		} else {
			
			intent.setType("image/png");
		}
		shareTargets = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);	
		return shareTargets;
	}

	/**
	 * 分享点击后的打点统计
	 */
	public void logShareClick(String type, Bundle bundle) {
		// Stops for a null bundle and for the default and street types. Heat-map and TYPE_HAPPY
		// clicks log their own event, with the label as 'cat', through different statistics
		// managers.
		if (bundle == null)
			return;

		if (shareType == TYPE_DEFAULT)
			return;

		switch (shareType) {
		case TYPE_STREET:
			return;
		case TYPE_HEATMAP:
			ControlLogStatistics.getInstance().addArg("cat", type);
			ControlLogStatistics.getInstance().addLog("heatmap_share_clk");
			return;
		case TYPE_HAPPY:
			StatisticsManager.getInstance().addArg("cat", type);
			StatisticsManager.getInstance().addLog("happy_share_clk");
			return;
		case TYPE_MYLOC:

			break;
		case TYPE_POI:
			String poiName = bundle.getString("poi_name");
			if (TextUtils.isEmpty(poiName)) {
			}
			break;
		case TYPE_ROUTE:
			// 只统计步行、公交和驾车路线
			int resultType = bundle.getInt(KEY_NAV_TYPE);
			// A missing nav type reads as 0 and is still logged; 9, 10, 18 and 19 are logged, and
			// any other nonzero type, such as 25, returns without logging.
			if (resultType != 0) {
				switch (resultType) {
				case 9:
				case 10:
				case 18:
				case 19:
					break;
				default:
					return;
				}
			}
			break;
		default:
			return;
		}

		// Maps the labels passed by showShareChooser to platform names; a generic app's own label
		// lands in 'others' unless it equals one of these strings.
		if ("新浪微博".equals(type)) {
			ControlLogStatistics.getInstance().addArg("type", "Weibo");
		} else if ("微信好友".equals(type)) {
			ControlLogStatistics.getInstance().addArg("type", "WXSceneSession");
		} else if ("微信朋友圈".equals(type)) {
			ControlLogStatistics.getInstance().addArg("type", "WXSceneTimeline");
		} else {
			ControlLogStatistics.getInstance().addArg("type", "others");
		}

		ControlLogStatistics.getInstance().addLog("ShareToPlatform");
	}

	/**
	 * Shows shareTargets in a chooser, so buildShareTargets must have run first, through share.
	 * The context must be an Activity, and nothing is shown while it is finishing. A pick at a
	 * recorded synthetic index starts that flow; any other pick sends ACTION_SEND explicitly to
	 * the chosen activity.
	 */
	public void showShareChooser(final Bundle m_shareBundle) {
		adapter = new ShareTargetAdapter(context, shareTargets);
		Activity currentActivity = (Activity) context;
		if (!currentActivity.isFinishing()) {
			new BMAlertDialog.Builder(context).setTitle("分享方式").setAdapter(adapter, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, final int which) {
					// Synthetic entries from createTargetInfo have no activityInfo, which is read
					// only in the generic branch; that branch is reached only by positions that
					// match no recorded synthetic index.
					final ResolveInfo resilve = (ResolveInfo) adapter.getItem(which);
					ActivityInfo mainActivityInfo = resilve.activityInfo;

					if (which == feixinIndex) {
						logShareClick("飞信", m_shareBundle);
						shareViaWap(m_shareBundle);
					} else if (which == sendToCarIndex) {
						logShareClick("发送到汽车", m_shareBundle);
						launchSendToCar(m_shareBundle);
					} else if (which == weiboIndex) {
						logShareClick("新浪微博", m_shareBundle);
						shareToWeibo(m_shareBundle);
					} else if (which == weixinIndex) {
						logShareClick("微信好友", m_shareBundle);
						shareToWeixin(m_shareBundle);
					} else if (which == weixinTimelineIndex) {
						logShareClick("微信朋友圈", m_shareBundle);
						shareToWeixinTimeline(m_shareBundle);
					} else {
						// 短信排在首位时，把内容中的全角逗号换成换行
						if (which == 0 && smsState == 1
						&& (shareType == TYPE_POI || shareType == TYPE_MYLOC || shareType == TYPE_STREET)) {

							// Position 0 with smsState 1 is treated as the messaging target that
							// buildShareTargets moved to the front. The rewrite changes the
							// caller's bundle, so later shares of that same bundle also see the
							// newlines.
							convertCommaToNewline(m_shareBundle);
						}
						// Failures during the label lookup are swallowed, so they do not stop the
						// share.
						try {
							// 打点统计
							String appname = shareTargets.get(which).loadLabel(packageManager).toString();
							logShareClick(appname, m_shareBundle);
						} catch (Exception e) {
						}

						String pkgName = mainActivityInfo.packageName;
						String mainActivityName = mainActivityInfo.name;

						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_SUBJECT, m_shareBundle.getString(KEY_SUBJECT));
						String content = m_shareBundle.getString(KEY_CONTENT);
						// Heat-map content gains the subject and share URL, e.g. 'S--CU', which
						// matches the Weibo text without its tag.
						if (shareType == TYPE_HEATMAP && !TextUtils.isEmpty(m_shareBundle.getString(KEY_SHARE_URL))) {
							content = m_shareBundle.getString(KEY_SUBJECT) + "--" + content + m_shareBundle.getString(KEY_SHARE_URL);
						}
						intent.putExtra(Intent.EXTRA_TEXT, content);
						// sms_body duplicates the text only when smsState is 1.
						if (1 == smsState) {
							intent.putExtra("sms_body", content);
						}

						String urlPath = m_shareBundle.getString(KEY_FILEPATH);
						String filepath = urlPath;

						if (urlPath != null) {
							if (urlPath.startsWith("file:/")) {
								filepath = urlPath.replace("file:/", "");
							}
						}

						if (null == filepath || filepath.length() <= 0) {
							intent.setType("text/plain");
						} else {
							File file = new File(filepath);
							if (file.exists()) {
								intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
								intent.setType("image/jpeg");
							} else {
								intent.setType("text/plain");
							}
						}
						// The explicit component sends the intent to the picked activity alone; a
						// failed start is ignored.
						intent.setComponent(new ComponentName(pkgName, mainActivityName));
						try {
							context.startActivity(intent);
						} catch (Exception e) {
						}

					}

				}
			}).setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			}).show();
		}
	}

	/**
	 * 把内容中的全角逗号'，'转换为换行
	 */
	private void convertCommaToNewline(final Bundle mBundle) {
		// Throws if KEY_CONTENT is missing, because replace is called on the returned string; the
		// rewrite stays in the caller's bundle.
		mBundle.putString(KEY_CONTENT, mBundle.getString(KEY_CONTENT).replace('，', '\n'));
	}

	/**
	 * Queries the targets afresh and moves the first messaging-like activity to position 0. It
	 * then inserts the synthetic entries right after it and removes the native Weibo and Weixin
	 * share activities that those entries replace. Example: with a messaging app found, the
	 * feature flag off, Weixin installed and a place share, the positions are messaging 0, Weibo
	 * 1, Weixin 2, timeline 3 and send-to-car 4, followed by the remaining apps.
	 */
	private void buildShareTargets(Bundle bundle) {
		int currentIndex = 0;
		shareTargets = queryShareTargets(bundle);
		LinkedList<ResolveInfo> emailappList = new LinkedList<ResolveInfo>();

		// Reset before the scan. Only the first messaging match sets it to 1; later messaging-like
		// activities are then not checked and stay in the list as ordinary targets.
		smsState = 0;
		for (ResolveInfo resilve : shareTargets) {
			if (smsState == 0) {
				if (resilve.activityInfo.name.equalsIgnoreCase("com.android.mms.ui.ComposeMessageActivity")
						|| resilve.activityInfo.name.equalsIgnoreCase("com.dataviz.stargate.MessageEditView")
						|| resilve.activityInfo.name.contains("Message") || resilve.activityInfo.name.contains("com.android.mms")) {
					smsState = 1;
					// Added at the head so that getFirst below returns it, while Weibo and Weixin
					// matches are appended behind it.
					emailappList.add(0, resilve);
					continue;
				}
			}

			// 新浪微博
			if (resilve.activityInfo.name.equalsIgnoreCase("com.sina.weibo.EditActivity")
					|| resilve.activityInfo.packageName.equalsIgnoreCase("com.sina.weibo")) {
				emailappList.addLast(resilve);
				continue;
			}

			// 微信好友
			if (resilve.activityInfo.name.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareImgUI")) {
				emailappList.addLast(resilve);
				continue;
			}
		}

		// 短信排第一
		if (smsState == 1) {
			// Moves the messaging target to the front, then drops it from the removal list so the
			// cleanup loop keeps it.
			shareTargets.remove(emailappList.getFirst());
			shareTargets.add(currentIndex++, emailappList.getFirst());
			emailappList.removeFirst();
		}

		// Synthetic entries go in at consecutive positions starting from currentIndex, and each
		// recorded index is the position of its entry.
		if (context.getResources().getBoolean(com.baidu.BaiduMap.R.bool.enableFetionShare)) {
			shareTargets.add(currentIndex, createTargetInfo(com.baidu.BaiduMap.R.string.share_feixin, 0));
			feixinIndex = currentIndex++;
		}

		// The Weibo entry is added whether or not a Weibo app is installed; the two Weixin entries
		// need the app to be installed and to support the API.
		shareTargets.add(currentIndex, createTargetInfo(com.baidu.BaiduMap.R.string.share_sina_weibo, com.baidu.BaiduMap.R.drawable.ic_sina_weibo));
		weiboIndex = currentIndex++;

		if (weixinApi == null) {
			weixinApi = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID, false);
			weixinApi.registerApp(WEIXIN_APP_ID);
		}

		if (weixinApi.isWXAppInstalled() && weixinApi.isWXAppSupportAPI()) {
			shareTargets.add(currentIndex, createTargetInfo(com.baidu.BaiduMap.R.string.share_weixin, com.baidu.BaiduMap.R.drawable.ic_weixin));
			weixinIndex = currentIndex++;

			shareTargets.add(currentIndex, createTargetInfo(com.baidu.BaiduMap.R.string.share_weixin_timeline, com.baidu.BaiduMap.R.drawable.ic_weixin_timeline));
			weixinTimelineIndex = currentIndex++;
		}

		// Route shares get no send-to-car entry.
		if (shareType != TYPE_ROUTE) {
			shareTargets.add(currentIndex, createTargetInfo(com.baidu.BaiduMap.R.string.share_sendtocar, com.baidu.BaiduMap.R.drawable.icon_share_car));
			sendToCarIndex = currentIndex++;
		}

		// Removing the native Weibo and Weixin activities last keeps the recorded indices valid:
		// those activities all sit after the inserted entries, so removing them shifts only later
		// positions.
		for (ResolveInfo resilve : emailappList) {
			shareTargets.remove(resilve);
		}
		emailappList.clear();
	}

	/**
	 * Builds a placeholder ResolveInfo whose label and icon come from app resources; an icon id of
	 * 0 gives no icon. It has no activityInfo, so it serves only as a dialog row identified by its
	 * position.
	 */
	private ResolveInfo createTargetInfo(int name, int img) {
		final int name2 = name;
		final int img2 = img;
		return new ResolveInfo() {

			@Override
			public Drawable loadIcon(PackageManager pm) {
				return img2 != 0 ? context.getResources().getDrawable(img2) : null;
			}

			@Override
			public CharSequence loadLabel(PackageManager pm) {
				return context.getResources().getString(name2);
			}
		};
	}

	/**
	 * Copies the place fields into a new bundle for SendToCarPage, along with the web view URL and
	 * a flag of 5 (1 | 4). It then clears the caller's bundle, so keys read from that bundle
	 * afterwards come back null or 0.
	 */
	public void launchSendToCar(final Bundle m_shareBundle) {
		Bundle bundle = new Bundle();
		bundle.putString("webview_url", SEND_TO_CAR_URL);
		int flag = 0;
		flag |= 1;
		flag |= 4;
		bundle.putInt("webshell_flag_key", flag);

		bundle.putString("uid", m_shareBundle.getString("uid"));
		bundle.putString("city_name", m_shareBundle.getString("city_name"));
		bundle.putString("poi_name", m_shareBundle.getString("poi_name"));
		bundle.putString("poi_addr", m_shareBundle.getString("poi_addr"));
		bundle.putInt("poi_x", m_shareBundle.getInt("poi_x"));
		bundle.putInt("poi_y", m_shareBundle.getInt("poi_y"));
		bundle.putString("tel", m_shareBundle.getString("tel"));

		TaskManagerFactory.getTaskManager().navigateTo(context, SendToCarPage.class.getName(), bundle);
		m_shareBundle.clear();
	}

	/**
	 * Reads the stored token into the static field and keeps the bundle as shareData before
	 * branching. When accessToken.a() returns true, the image is prepared and shared at once;
	 * otherwise authorizeWeibo starts and the share continues from its callback.
	 */
	private void shareToWeibo(Bundle bundle) {
		accessToken = AccessTokenKeeper.readAccessToken(context);

		weiboAuthInfo = new com.sina.weibo.sdk.a.a_2(context, WEIBO_APP_KEY, WEIBO_REDIRECT_URL, WEIBO_SCOPE);

		shareData = bundle;

		if (accessToken.a()) {
			loadImageAndShare();
		} else {
			authorizeWeibo();
		}
	}

	/**
	 * Needs an Activity context. Exceptions during setup are swallowed, in which case no share
	 * follows.
	 */
	private void authorizeWeibo() {
		try {
			weiboSsoHandler = new com.sina.weibo.sdk.a.a.a_2((Activity) context, weiboAuthInfo);
			weiboSsoHandler.a(new WeiboAuthCallback());
		} catch (Exception e) {
		}
	}

	/**
	 * The exception overload shows a failure toast. The Bundle overload builds a token from the
	 * values; only when its a() returns true does it store the token, resume the share through
	 * loadImageAndShare and show a success toast. The no-argument overload does nothing.
	 */
	private class WeiboAuthCallback implements com.sina.weibo.sdk.a.c {

		@Override
		public void a(com.sina.weibo.sdk.e.c exception) {
			MToast.show(context, "授权失败");
		}

		@Override
		public void a(Bundle values) {
			accessToken = com.sina.weibo.sdk.a.b.a(values);
			if (accessToken.a()) {
				AccessTokenKeeper.writeAccessToken(context, accessToken);
				loadImageAndShare();
				MToast.show(context, "授权成功");
			}
		}

		@Override
		public void a() {
		}
	}

	/**
	 * Forwards activity results to the handler created by authorizeWeibo; before that handler
	 * exists, the call does nothing.
	 */
	public void onActivityResult(int requestcode, int resultcode, Intent data) {
		if (weiboSsoHandler != null) {
			weiboSsoHandler.a(requestcode, resultcode, data);
		}
	}

	private void showNoNetworkToast() {
		MToast.show(context, context.getResources().getString(com.baidu.BaiduMap.R.string.no_network_txt));
	}

	/**
	 * Picks the image for the Weibo share and sends it. Most types store a fixed image URL in
	 * img_url and download it at the Weibo thumbnail size. Heat-map and TYPE_HAPPY shares try a
	 * local file first and prefer weibo_filepath over filepath.
	 */
	private void loadImageAndShare() {
		switch (shareType) {
		case TYPE_ROUTE:
			shareData.putString("img_url", ROUTE_WEIBO_IMAGE_URL);
			break;
		case TYPE_POI:
			shareData.putString("img_url", POI_WEIBO_IMAGE_URL);
			break;
		case TYPE_MYLOC:
			shareData.putString("img_url", MYLOC_WEIBO_IMAGE_URL);
			break;
		case TYPE_HEATMAP:
		case TYPE_HAPPY:
			shareData.putString("img_url", MYLOC_WEIBO_IMAGE_URL);
			String url = shareData.getString(KEY_FILEPATH);
			String weiboUrl = shareData.getString(KEY_WEIBO_FILEPATH);

			if (!TextUtils.isEmpty(weiboUrl)) {
				// 新浪微博优先使用单独设置的图片
				url = weiboUrl;
			}

			// For a 'file:/' path, the unstripped URL is stored as img_url and the stripped path
			// is decoded. A successful decode shares at once; a failed one breaks out to the
			// download below, which then gets that file URL.
			if (url != null && url.startsWith("file:/")) {
				String file_url = url.replace("file:/", "");
				shareData.putString(KEY_IMG_URL, url);

				Bitmap bitmap = BitmapFactory.decodeFile(file_url);
				if (bitmap != null) {
					sendWeiboShare(bitmap);
					return;
				}
				break;
			}
			// A missing or non-file path shares without a bitmap, so sendWeiboShare packs a null
			// byte array.
			sendWeiboShare((Bitmap) null);
			return;
		case TYPE_STREET:
			applyImageUrl(KEY_IMG_URL, STREET_WEIBO_IMAGE_URL, shareData, IMAGE_MODE_BIG);
			break;
		default:
			break;
		}

		int[] size = getThumbSize(IMAGE_SIZE_PROPORTION);
		BitmapProviderTask.BitmapReadyListener lis = new BitmapProviderTask.BitmapReadyListener() {
			@Override
			public void bitmapReady(Bitmap bitmap) {
				// The dialog check ties the result to the load that showed the dialog. If the user
				// cancelled the cancelable dialog, or it was otherwise dismissed, the bitmap is
				// ignored and nothing is shared.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
					progressDialog = null;

					if (bitmap != null) {
						sendWeiboShare(bitmap);
					} else {
						showNoNetworkToast();
					}
				}
			}
		};
		loadBitmap(lis, shareData.getString(KEY_IMG_URL), size[0], size[1]);
	}

	/**
	 * 设置图片URL：没有时使用默认值，否则按type附加尺寸参数
	 * 
	 * @param key
	 * @param defaultValue
	 * @param bundle
	 * @param type
	 */
	private void applyImageUrl(String key, String defaultValue, Bundle bundle, int type) {
		// A second call on a bundle that already holds a non-empty URL replaces the size parameters
		// added by an earlier call. A default value is stored without size parameters.
		if (bundle != null) {
			boolean shouldDefaultUrl = false;
			// A missing key and an empty value both take the default.
			if (!bundle.containsKey(key)) {
				shouldDefaultUrl = true;
			} else {
				String imgUrl = bundle.getString(key);
				if (TextUtils.isEmpty(imgUrl)) {
					shouldDefaultUrl = true;
				}
			}

			if (shouldDefaultUrl)
				bundle.putString(key, defaultValue);
			else if (type != IMAGE_MODE_NONE) {
				String imgurl = bundle.getString(key);
				// Example: 'U?id=1' in big mode becomes 'U?id=1&width=460&height=250'. A later
				// small-mode call on the same bundle cuts at the last '&width=' and gives
				// 'U?id=1&width=150&height=150'.
				String bigSize = "&width=" + BIG_IMAGE_WIDTH + "&height=" + BIG_IMAGE_HEIGHT;
				String smallSize = "&width=" + SMALL_IMAGE_SIZE + "&height=" + SMALL_IMAGE_SIZE;
				if (imgurl.endsWith(bigSize) || imgurl.endsWith(smallSize))
					imgurl = imgurl.substring(0, imgurl.lastIndexOf("&width="));
				if (type == IMAGE_MODE_BIG)
					imgurl += bigSize;
				else if (type == IMAGE_MODE_SMALL)
					imgurl += smallSize;
				bundle.putString(key, imgurl);
			}
		}
	}

	/**
	 * 计算新浪微博分享缩略图的大小
	 */
	private int[] getThumbSize(float proportion) {
		// Converts the 302x118 dp thumbnail size to pixels for the current display and returns it
		// as {width, height}.
		int[] result = { BitmapProviderTask.dipToPx(context, THUMB_WIDTH_DP), BitmapProviderTask.dipToPx(context, THUMB_HEIGHT_DP) };
		return result;
	}

	/**
	 * Rebuilds the Weibo text for the share type with the same rules as the sendShare fillers. It
	 * then starts SinaWeiboTask with a weibo_data bundle holding title, type, text, image URL and
	 * the bitmap compressed toward 512000 bytes. compressThumb recycles the bitmap, so callers
	 * must not use it afterwards.
	 */
	private void sendWeiboShare(Bitmap bitmap) {
		StringBuffer sb = new StringBuffer();
		if (shareType == TYPE_POI) {
			sb.append("这里是");
			if (TextUtils.isEmpty(shareData.getString("poi_name"))) {
				sb.append(shareData.getString("poi_addr"));
			} else {
				sb.append("#");
				sb.append(shareData.getString("poi_name"));
				sb.append("#");
			}
			sb.append("：");
			sb.append(shareData.getString("share_url"));
			sb.append("  #地图#");
		} else if (shareType == TYPE_ROUTE) {
			sb.append("我用Acme地图分享");
			switch (shareData.getInt(KEY_NAV_TYPE)) {
			case 18:
				sb.append("驾车路线，");
				sb.append("从").append(shareData.getString(KEY_NAV_START_END));
				if (shareData.getInt(KEY_DURATION) > 0)
					sb.append("，").append(formatDuration(shareData.getInt(KEY_DURATION)));
				if (shareData.getInt(KEY_DISTANCE) > 0)
					sb.append("，").append(StringFormatUtils.formatDistanceString(shareData.getInt(KEY_DISTANCE)));
				break;

			case 9:
				sb.append("步行路线，");
				sb.append("从").append(shareData.getString(KEY_NAV_START_END));
				if (shareData.getInt(KEY_DURATION) > 0)
					sb.append("，").append(formatDuration(shareData.getInt(KEY_DURATION)));

				if (shareData.getInt(KEY_DISTANCE) > 0)
					sb.append("，").append(StringFormatUtils.formatDistanceString(shareData.getInt(KEY_DISTANCE)));
				break;
			case 10:
				sb.append("公交路线，");
				sb.append("从").append(shareData.getString(KEY_NAV_START_END));
				if (shareData.getInt(KEY_DURATION) > 0)
					sb.append("，").append(formatDuration(shareData.getInt(KEY_DURATION)));
				if (shareData.containsKey(KEY_TOTAL_STEP)) {
					if (shareData.getInt(KEY_TOTAL_STEP) > 0)
						sb.append("，换乘").append(shareData.getInt(KEY_TOTAL_STEP)).append("次");
					else
						sb.append("，无需换乘");
				}
				break;
			case 19:
				sb.append("公交路线\n");
				if (!TextUtils.isEmpty(shareData.getString(KEY_ROUTE)))
					sb.append("乘坐").append(truncateRoute(shareData.getString(KEY_ROUTE))).append("\n");
				sb.append(formatDuration(shareData.getInt(KEY_DURATION))).append("\n");
				break;
			case 25:
				sb.append("骑行路线，");
				sb.append("从").append(shareData.getString(KEY_NAV_START_END));
				if (shareData.getInt(KEY_DURATION) > 0)
					sb.append("，").append(formatDuration(shareData.getInt(KEY_DURATION)));

				if (shareData.getInt(KEY_DISTANCE) > 0)
					sb.append("，").append(StringFormatUtils.formatDistanceString(shareData.getInt(KEY_DISTANCE)));
				break;
			default:
				break;
			}
			sb.append("，点击查看详情：").append(shareData.getString(KEY_SHARE_URL));
			sb.append("  #地图#");
		} else if (shareType == TYPE_MYLOC) {
			sb.append(shareData.getString("poi_addr"));
			sb.append("：");
			sb.append(shareData.getString("share_url"));
			sb.append("  #地图#");
		} else if (shareType == TYPE_HAPPY) {
			// TYPE_HAPPY and street shares use the raw content, and a missing content appends
			// 'null'; a default-type instance matches no branch and sends empty text.
			sb.append(shareData.get(KEY_CONTENT));
		} else if (shareType == TYPE_STREET) {
			sb.append(shareData.get(KEY_CONTENT));
		} else if (shareType == TYPE_HEATMAP) {
			sb.append(shareData.get(KEY_SUBJECT));
			sb.append("--");
			sb.append(shareData.get(KEY_CONTENT));
			sb.append(shareData.getString(KEY_SHARE_URL));
			sb.append("  #地图#");
		}

		Intent intent = new Intent(context, SinaWeiboTask.class);
		Bundle bundle = new Bundle();
		// The title is packed only when a subject is set.
		if (shareData.getString(KEY_SUBJECT) != null) {
			bundle.putString("title", shareData.getString(KEY_SUBJECT));
		}

		bundle.putInt("type", shareType);
		bundle.putString("content", sb.toString());
		bundle.putString("img", shareData.getString(KEY_IMG_URL));
		bundle.putByteArray("bitmap", compressThumb(bitmap, true, 512000));
		intent.putExtra("weibo_data", bundle);
		context.startActivity(intent);
	}

	private void shareToWeixin(Bundle bundle) {
		sendWeixinShare(bundle, TYPE_DEFAULT);
	}

	private void shareToWeixinTimeline(Bundle bundle) {
		sendWeixinShare(bundle, TYPE_TIMELINE);
	}

	/**
	 * Writes a fixed Weixin image URL into the caller's bundle per share type; street shares get
	 * their URL sized 150x150 by applyImageUrl. It then downloads the image at 150x150 and sends
	 * the request. Heat-map and TYPE_HAPPY shares first try to decode a local file, preferring
	 * weixin_filepath, and only a successful decode skips the download.
	 */
	private void sendWeixinShare(final Bundle bundle, final int type) {
		switch (shareType) {
		case TYPE_ROUTE:
			bundle.putString("img_url", ROUTE_WEIXIN_IMAGE_URL);
			break;
		case TYPE_POI:
			bundle.putString("img_url", POI_WEIXIN_IMAGE_URL);
			break;
		case TYPE_MYLOC:
			bundle.putString("img_url", MYLOC_WEIXIN_IMAGE_URL);
			break;
		case TYPE_STREET:
			applyImageUrl(KEY_IMG_URL, STREET_WEIXIN_IMAGE_URL, bundle, IMAGE_MODE_SMALL);
			break;
		case TYPE_HAPPY:
		case TYPE_HEATMAP:
			bundle.putString("img_url", MYLOC_WEIXIN_IMAGE_URL);

			String url = bundle.getString(KEY_FILEPATH);
			String weixinUrl = bundle.getString(KEY_WEIXIN_FILEPATH);
			if (!TextUtils.isEmpty(weixinUrl)) {
				// 微信优先使用单独设置的图片
				url = weixinUrl;
			}
			if (url != null) {
				if (url.startsWith("file:/")) {
					String file_url = url.replace("file:/", "");

					Bitmap bitmap = BitmapFactory.decodeFile(file_url);
					if (bitmap != null) {
						sendWeixinRequest(bundle, type, bitmap);
						return;
					}
				}
			}
			break;
		default:
			break;
		}

		BitmapProviderTask.BitmapReadyListener lis = new BitmapProviderTask.BitmapReadyListener() {
			@Override
			public void bitmapReady(Bitmap bitmap) {
				// As in loadImageAndShare, a result that arrives after the progress dialog was
				// cancelled or dismissed is dropped.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
					progressDialog = null;

					if (bitmap != null) {
						sendWeixinRequest(bundle, type, bitmap);
					} else {
						showNoNetworkToast();
					}
				}
			}
		};
		loadBitmap(lis, bundle.getString(KEY_IMG_URL), SMALL_IMAGE_SIZE, SMALL_IMAGE_SIZE);
	}

	/**
	 * Creates the API lazily if buildShareTargets has not already done so, and tags the request
	 * with a time-based transaction id. TYPE_TIMELINE selects the timeline scene; any other type
	 * selects the friend session scene.
	 */
	private void sendWeixinRequest(Bundle bundle, int type, Bitmap bitmap) {
		if (weixinApi == null) {
			weixinApi = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID, false);
			weixinApi.registerApp(WEIXIN_APP_ID);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = createTransactionId("acme_map");
		req.message = buildWeixinMessage(bundle, type, bitmap);
		req.scene = (type == TYPE_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);

		weixinApi.sendReq(req);
	}

	/**
	 * TYPE_HAPPY sends the bitmap itself as an image; every other type sends a web page pointing
	 * at share_url, with the title and description chosen by share type and scene. The thumbnail
	 * is compressed toward 32768 bytes, and that call recycles the bitmap, so it must remain the
	 * last use of it.
	 */
	private WXMediaMessage buildWeixinMessage(Bundle bundle, int type, Bitmap bitmap) {
		WXMediaMessage msg = new WXMediaMessage();
		if (shareType == TYPE_HAPPY) {
			msg.mediaObject = new WXImageObject(bitmap);
			msg.thumbData = compressThumb(bitmap, true, 32768);
		} else {

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = bundle.getString("share_url");
			msg.mediaObject = webpage;

			// For places, a friend share gets a title plus the address as description, while a
			// timeline share puts the address into the title and sets no description.
			if (shareType == TYPE_POI) {
				if (type == TYPE_DEFAULT) {
					msg.title = TextUtils.isEmpty(bundle.getString("poi_name")) ? "分享地点" : "分享：" + bundle.getString("poi_name");
					msg.description = bundle.getString("poi_addr");
				} else if (type == TYPE_TIMELINE) {
					msg.title = TextUtils.isEmpty(bundle.getString("poi_name")) ? "分享地点 " + bundle.getString("poi_addr") : "分享："
							+ bundle.getString("poi_name") + "\n" + bundle.getString("poi_addr");
				}
			} else if (shareType == TYPE_ROUTE) {
				if (type == TYPE_DEFAULT) {
					StringBuffer sb = new StringBuffer();
					msg.title = bundle.getString(KEY_NAV_START_END);
					switch (bundle.getInt(KEY_NAV_TYPE)) {
					case 25:
						sb.append("骑行路线\n");
						sb.append(formatDuration(bundle.getInt(KEY_DURATION))).append("\n");
						sb.append(StringFormatUtils.formatDistanceString(bundle.getInt(KEY_DISTANCE)));
						break;
					case 10:
						sb.append("公交路线\n");
						sb.append("乘坐").append(truncateRoute(bundle.getString(KEY_ROUTE))).append("\n");
						sb.append(formatDuration(bundle.getInt(KEY_DURATION))).append("\n");
						if (bundle.containsKey(KEY_TOTAL_STEP)) {
							if (bundle.getInt(KEY_TOTAL_STEP) > 0)
								sb.append("换乘").append(bundle.getInt(KEY_TOTAL_STEP)).append("次");
							else
								sb.append("无需换乘");
						}
						break;
					case 9:
						sb.append("步行路线\n");
						sb.append(formatDuration(bundle.getInt(KEY_DURATION))).append("\n");
						sb.append(StringFormatUtils.formatDistanceString(bundle.getInt(KEY_DISTANCE)));
						break;

					case 18:
						sb.append("驾车路线\n");
						sb.append(formatDuration(bundle.getInt(KEY_DURATION))).append("\n");
						sb.append(StringFormatUtils.formatDistanceString(bundle.getInt(KEY_DISTANCE)));
						break;
					// This case falls through into default, which only breaks; without a route,
					// only the duration line remains.
					case 19:
						if (bundle.containsKey(KEY_ROUTE) && !TextUtils.isEmpty(bundle.getString(KEY_ROUTE))) {
							sb.append("公交路线\n");
							sb.append("乘坐").append(truncateRoute(bundle.getString(KEY_ROUTE))).append("\n");
						}
						sb.append(formatDuration(bundle.getInt(KEY_DURATION))).append("\n");
					default:
						break;
					}
					msg.description = sb.toString();
				} else if (type == TYPE_TIMELINE) {
					// The timeline title is the start/end text plus the mode label, and the
					// description is empty; case 18 falls through into default with no effect.
					msg.title = bundle.getString(KEY_NAV_START_END);

					switch (bundle.getInt(KEY_NAV_TYPE)) {
					case 10:
					case 19:
						msg.title = msg.title + "\n公交路线";
						break;
					case 9:
						msg.title = msg.title + "\n步行路线";
						break;
					case 25:
						msg.title = msg.title + "\n骑行路线";
						break;
					case 18:
						msg.title = msg.title + "\n驾车路线";
					default:
						break;
					}
					msg.description = "";
				}
			} else if (shareType == TYPE_MYLOC) {
				if (type == TYPE_DEFAULT) {
					msg.title = "我的位置";
					msg.description = bundle.getString("poi_addr");
				} else if (type == TYPE_TIMELINE) {
					msg.title = "我的位置\n" + bundle.getString("poi_addr");

				}

			} else if (shareType == TYPE_STREET) {
				if (type == TYPE_DEFAULT) {
					msg.title = "Acme全景";
					msg.description = bundle.getString(KEY_STREET_SHORT_CONTENT);
				} else if (type == TYPE_TIMELINE) {
					msg.title = "Acme全景\n" + bundle.getString(KEY_STREET_SHORT_CONTENT);
				}
			} else if (shareType == TYPE_HEATMAP) {
				String title = bundle.getString(KEY_SUBJECT);
				String content = bundle.getString(KEY_CONTENT);
				String contentType = bundle.getString(KEY_CONTENT_TYPE);
				// contentType 'media' replaces the web page with the image itself and 'text' sets
				// title and description; any other value keeps the web page with no title.
				if (TextUtils.equals(contentType, "media")) {
					msg.mediaObject = new WXImageObject(bitmap);
				} else if (TextUtils.equals(contentType, "text")) {
					if (type == TYPE_DEFAULT) {
						msg.title = title;
						msg.description = content;
					} else if (type == TYPE_TIMELINE) {
						msg.title = title + "--" + content;
					}
				}

			}
			msg.thumbData = compressThumb(bitmap, true, 32768);
		}

		return msg;
	}

	/**
	 * Scales the bitmap so that its longer side is at most 400 px, then encodes it toward maxbyte
	 * and returns the bytes; a null bitmap gives null.
	 */
	private byte[] compressThumb(Bitmap bmp, boolean needRecycle, int maxbyte) {
		if (bmp != null) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			int height = bmp.getHeight();
			int width = bmp.getWidth();
			int h;
			int w;
			int maxSide = 400;

			// 800x600 becomes 400x300, and 600x1200 becomes 200x400. Square bitmaps take the first
			// branch, so 500x500 becomes 400x400.
			if (height >= width && height > maxSide) {
				h = maxSide;
				w = (width * maxSide / height);
			} else if (width > height && width > maxSide) {
				w = maxSide;
				h = (height * maxSide / width);
			} else {
				h = height;
				w = width;
			}

			Bitmap thumb = Bitmap.createScaledBitmap(bmp, w, h, false);
			int quality = 60;

			// PNG is lossless and ignores the quality value, so the first try is full quality.
			// When that exceeds maxbyte, JPEG is tried at 50, 40, 30, 20, 10 and 0; if even
			// quality 0 is too big, the loop ends and those bytes are returned over the limit.
			thumb.compress(Bitmap.CompressFormat.PNG, quality, output);
			quality -= 10;
			while (output.toByteArray().length > maxbyte) {
				output.reset();
				thumb.compress(Bitmap.CompressFormat.JPEG, quality, output);
				quality -= 10;
				if (quality < 0)
					break;
			}
			// needRecycle frees the caller's bitmap, and every caller shown passes true.
			if (needRecycle) {
				bmp.recycle();
			}
			thumb.recycle();

			byte[] result = output.toByteArray();
			// A failure while closing the stream returns null instead of the bytes already
			// produced.
			try {
				output.close();
				return result;
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Example: type 't' at 1000 ms gives 't1000'; a null type gives only the millisecond count.
	 */
	private String createTransactionId(String type) {
		if (type == null) {
			return String.valueOf(System.currentTimeMillis());
		}

		return type + System.currentTimeMillis();
	}

	/**
	 * Takes seconds and floors to whole minutes: 5400 gives '1小时30分钟' and 59 gives '0分钟'. Hours
	 * are split off only above 3600, so exactly 3600 gives '60分钟'.
	 */
	private String formatDuration(int duration) {
		StringBuffer sb = new StringBuffer();
		if (duration > 3600) {
			sb.append(duration / 3600).append("小时");
			duration %= 3600;
		}
		sb.append(duration / 60).append("分钟");
		return sb.toString();
	}

	/**
	 * Seven or more characters become the first seven plus '...', so a 7-character route gains
	 * '...' without losing anything; a null route throws.
	 */
	private String truncateRoute(String route) {
		return route.length() >= 7 ? route.substring(0, 7) + "..." : route;
	}

	/**
	 * Shows a cancelable progress dialog and stores it in progressDialog, which the ready
	 * listeners check before sharing. It then starts an uncompressed BitmapProviderTask for the
	 * URL at the given target size.
	 */
	private void loadBitmap(BitmapProviderTask.BitmapReadyListener listener, String imageUrl, int width, int height) {
		progressDialog = ProgressDialog.show(context, null, "准备分享", true);
		progressDialog.setCancelable(true);

		BitmapProviderTask tast = new BitmapProviderTask(listener, width, height);
		tast.setCompressed(false);
		tast.execute(imageUrl);
	}

	/**
	 * Only place, route and TYPE_HAPPY shares have a WAP path; any other type does nothing.
	 */
	private void shareViaWap(final Bundle m_shareBundle) {
		if (shareType == TYPE_POI) {
			shareLocationViaWapByPrefs(m_shareBundle);
		} else if (shareType == TYPE_ROUTE) {
			shareRouteViaWap(m_shareBundle);
		} else if (shareType == TYPE_HAPPY) {
			shareHappyViaWap(m_shareBundle);
		}
	}

	/**
	 * Builds a WAP share address from the URL-encoded content and share URL, uses the encoded URL
	 * for both the b and b2 parameters, and opens the address with ACTION_VIEW. A missing content
	 * or URL appears in the address as the text 'null'.
	 */
	private void shareHappyViaWap(final Bundle m_shareBundle) {
		String backToWap = m_shareBundle.getString(KEY_SHARE_URL);

		String backToWeb = backToWap;

		String con = m_shareBundle.getString(KEY_CONTENT);
		try { // Encode字符串
			if (con != null)
				con = URLEncoder.encode(con, "UTF-8");
			if (backToWap != null)
				backToWap = URLEncoder.encode(backToWap, "UTF-8");
			backToWeb = backToWap;
		} catch (UnsupportedEncodingException e) {
		}
		Uri uri = Uri.parse("http://f.10086.cn/dxbdtr/toTr.do?b=" + backToWap + "&b2=" + backToWeb + "&c=" + con + "&tp=wap.acmemap&nb=0");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(it);
	}

	/**
	 * When the saved road_search_type is 2, the whole content and a fixed site address are sent.
	 * Otherwise the message and the return address are cut out of the content text at marker
	 * strings.
	 */
	private void shareLocationViaWapByPrefs(final Bundle m_shareBundle) {
		SharedPreferences sP = context.getSharedPreferences("map_pref", Context.MODE_PRIVATE);
		int m_ImageModeResIdCur = sP.getInt("road_search_type", 0);
		String content = m_shareBundle.getString(KEY_CONTENT);
		String con;
		String backToWap;
		String backToWeb;
		if (m_ImageModeResIdCur == 2) {
			con = content;
			backToWap = "http://map.acme.example";
		} else {
			// Example: content ending '您的好友A点击U查看' gives con '您的好友A' and backToWap 'U'. If any
			// marker is missing, lastIndexOf returns -1 and substring throws; a null content also
			// throws.
			con = content.substring(content.lastIndexOf("您的好友"), content.lastIndexOf("点击"));
			backToWap = content.substring(content.lastIndexOf("点击") + 2, content.lastIndexOf("查看"));
		}
		backToWeb = backToWap;

		try { // Encode字符串
			// Both parts are encoded before they are placed into the query string; on an encoding
			// failure, they go in unencoded.
			con = URLEncoder.encode(con, "UTF-8");
			backToWap = URLEncoder.encode(backToWap, "UTF-8");
			backToWeb = backToWap;
		} catch (UnsupportedEncodingException e) {
		}
		Uri uri = Uri.parse("http://f.10086.cn/dxbdtr/toTr.do?b=" + backToWap + "&b2=" + backToWeb + "&c=" + con + "&tp=wap.acmemap&nb=0");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(it);
	}

	/**
	 * Applies the same preference check, marker extraction and WAP address as
	 * shareLocationViaWapByPrefs, here to route content.
	 */
	private void shareRouteViaWap(final Bundle r_shareBundle) {
		SharedPreferences sP = context.getSharedPreferences("map_pref", Context.MODE_PRIVATE);
		int m_ImageModeResIdCur = sP.getInt("road_search_type", 0);
		String content = r_shareBundle.getString(KEY_CONTENT);
		String con;
		String backToWap;
		String backToWeb;
		if (m_ImageModeResIdCur == 2) {
			con = content;
			backToWap = "http://map.acme.example";
		} else {
			con = content.substring(content.lastIndexOf("您的好友"), content.lastIndexOf("点击"));
			backToWap = content.substring(content.lastIndexOf("点击") + 2, content.lastIndexOf("查看"));
		}
		backToWeb = backToWap;

		try { // Encode字符串
			con = URLEncoder.encode(con, "UTF-8");
			backToWap = URLEncoder.encode(backToWap, "UTF-8");
			backToWeb = backToWap;
		} catch (UnsupportedEncodingException e) {
		}
		Uri uri = Uri.parse("http://f.10086.cn/dxbdtr/toTr.do?b=" + backToWap + "&b2=" + backToWeb + "&c=" + con + "&tp=wap.acmemap&nb=0");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(it);
	}

}
