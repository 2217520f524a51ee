/*
 * Collects the string keys used by the social share code. They are grouped into per-platform
 * variants whose values end in _weibo, _weixin, _timeline or _default, plus single keys mostly
 * prefixed intent_share_, and the ShowMode enum. Every value here is distinct, so no two keys can
 * overwrite each other in the same key-value store.
 */
package com.baidu.baidumaps.share.social;

public class ShareKeys {
    public static enum ShowMode { GRID, DIRECT }

    // 各平台分享的链接
    public static final String urlWeibo = "url_weibo";
    /**
     * The platform suffixes repeat across the url and thumb groups, so a new platform needs one
     * key in each group to keep them parallel.
     */
    public static final String urlWeixin = "url_weixin";
    public static final String urlTimeline = "url_timeline";
    public static final String urlDefault = "url_default";

    // 各平台分享图片的URL
    public static final String thumbImgUrlDefault = "thumb_imgUrl_default";
    public static final String thumbImgUrlWeibo = "thumb_imgUrl_weibo";
    public static final String thumbImgUrlWeixin = "thumb_imgUrl_weixin";
    public static final String thumbImgUrlTimeline = "thumb_imgUrl_timeline";

    // 各平台分享图片的资源ID
    public static final String thumbResIdDefault = "thumb_resId_default";
    public static final String thumbResIdWeibo = "thumb_resId_weibo";
    public static final String thumbResIdWeixin = "thumb_resId_weixin";
    public static final String thumbResIdTimeline = "thumb_resId_timeline";

    // 各平台分享图片的文件路径
    public static final String thumbImgFilePathDefault = "thumb_imgFilePath_default";
    public static final String thumbImgFilePathWeibo = "thumb_imgFilePath_weibo";
    public static final String thumbImgFilePathWeixin = "thumb_imgFilePath_weixin";
    public static final String thumbImgFilePathTimeline = "thumb_imgFilePath_timeline";

    // 分享图片的本地存放路径
    public static final String imgLocalPathDefault = "img_local_path_default";

    // 默认分享图片的URL
    public static final String imgUrlDefault = "img_url_default";

    // 当前分享的标识
    public static final String shareIdKey = "intent_share_id_key";
    // 当前分享的项目列表
    public static final String shareListKey = "intent_share_list_key";

    public static final String shareShowMode = "intent_share_show_mode";

    public static final String shareSource = "intent_share_source";

    /**
     * hybridPlugin and newSharePlugin lack the intent_share_ prefix that the other single keys
     * here use.
     */
    public static final String hybridPlugin = "hybrid_plugin";

    public static final String newSharePlugin = "new_share_plugin";

    // 默认的分享标题和内容
    public static final String shareTitle = "intent_share_title";
    public static final String shareContent = "intent_share_content";

    // 默认分享图片
    public static final String shareBitmap = "intent_share_bitmap";

    public static final String shareImgUrl = "intent_share_img_url";

    public static final String shareUrl = "intent_share_url";

    public static final String shareIconUrl = "intent_share_icon_url";

    // 新浪分享出错的标识
    public static final String shareSinaBearError = "intent_share_sina_bear_error";

    // 是否分享到车联网
    public static final String shareToCar = "intent_share_to_car";

    // 是否使用默认图
    public static final String shareIsUseDefault = "intent_share_is_use_default";

    public static final String shareFrom = "intent_share_from";

    public static final String shareOrientationUser = "intent_share_orientation_user";

    // 各平台分享的标题
    public static final String titleWeibo = "title_weibo";
    /**
     * The title and content keys repeat the same four suffixes as the url and thumb groups.
     */
    public static final String titleWeixin = "title_weixin";
    public static final String titleTimeline = "title_timeline";
    public static final String titleDefault = "title_default";

    // 各平台分享的内容
    public static final String contentWeibo = "content_weibo";
    public static final String contentWeixin = "content_weixin";
    public static final String contentTimeline = "content_timeline";
    public static final String contentDefault = "content_default";
}
