/*
 * Builds one share Intent with title, content, URL and thumbnail extras for four channels and
 * hands it to ShareIntentLauncher. The default and Weibo channels get a fixed title, the caller's
 * url and the Weibo text. The Weixin and timeline channels get the route book title, a URL from
 * RouteBookLinks built from sid and type, and the Weixin text. Both texts come from string
 * resources picked by type: 1 is classic, any other value is self-built.
 */
package com.baidu.baiduwalknavi.routebook.k;

import android.content.Context;
import android.content.Intent;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.share.ShareIntentLauncher;
import com.baidu.baiduwalknavi.routebook.controller.RouteBookLinks;

/**
 * 路书分享接口封装
 */
public final class RouteBookShare {
    /**
     * 分享路书
     * @param type 类型 1:经典 其他:自建
     */
    public static boolean shareRouteBook(Context context, String title,
            String sid, int type, String url) {
        // A null context returns false before any share starts. Otherwise true is returned once
        // the launcher is called, whatever the launcher then does.
        if (context == null) {
            return false;
        }
        
        // 显示内容
        // 新浪微博
        String weiboContent = getWeiboContent(context, title, type);
        // 微信
        String weixinUrl = RouteBookLinks.getWeixinUrl(sid, type);
        String weixinContent = getWeixinContent(context, title, type);
        
        // 分享内容
        Intent intent = new Intent();
        // The default extras carry the same title, content, URL and thumbnail as the Weibo extras.
        intent.putExtra("title_default", "示例地图骑行路书");
        intent.putExtra("content_default", weiboContent);
        intent.putExtra("url_default", url);
        intent.putExtra("thumb_resId_default", R.drawable.routebook_share_weixin);
        
        // 新浪微博略缩图和标题写死
        intent.putExtra("title_weibo", "示例地图骑行路书");
        intent.putExtra("content_weibo", weiboContent);
        intent.putExtra("url_weibo", url);
        intent.putExtra("thumb_resId_weibo", R.drawable.routebook_share_weixin);
        
        // Weixin and timeline share the same content and Weixin URL and differ only in their extra
        // keys.
        intent.putExtra("title_weixin", title);
        intent.putExtra("content_weixin", weixinContent);
        intent.putExtra("url_weixin", weixinUrl);
        intent.putExtra("thumb_resId_weixin", R.drawable.routebook_share_weixin);
        
        intent.putExtra("title_timeline", title);
        intent.putExtra("content_timeline", weixinContent);
        intent.putExtra("url_timeline", weixinUrl);
        intent.putExtra("thumb_resId_timeline", R.drawable.routebook_share_weixin);
        
        ShareIntentLauncher launcher = new ShareIntentLauncher();
        launcher.launchShare(intent);
        
        return true;
    }
    
    private static String getWeixinContent(Context context, String title, int type) {
        // 微信
        String weixinContent = "";
        // Only type 1 picks the classic template. Any other value, including 0 or the utility
        // DEFAULT_TYPE of 2, picks the self-built one. The title fills the template's format
        // argument.
        if (type == 1) {
            weixinContent = context.getResources()
                    .getString(R.string.rb_weixin_share_classic_content, title);
        } else {
            weixinContent = context.getResources()
                    .getString(R.string.rb_weixin_share_self_content, title);
        }
        
        return weixinContent;
    }
    
    private static String getWeiboContent(Context context, String title, int type) {
        // 新浪微博
        String weiboContent = "";
        // Same type rule as the Weixin text, applied to the Weibo templates.
        if (type == 1) {
            weiboContent = context.getResources()
                    .getString(R.string.rb_weibo_share_classic_content, title);
        } else {
            weiboContent = context.getResources()
                    .getString(R.string.rb_weibo_share_self_content, title);
        }
        
        return weiboContent;
    }
}
