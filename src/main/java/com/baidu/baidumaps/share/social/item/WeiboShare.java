/*
 * Holds a text, an optional url, a ShareImage, a WeiboEditInfo message and an optional
 * FriendPickInfo action for a share entry with a fixed label and icon. Every public constructor
 * first runs initialize, which resets all fields to defaults. Unlike the SMS-style items, changing
 * the image never looks up a target activity. The five fields are parcelled as two strings
 * followed by three parcelables, in the order the private Parcel constructor reads them.
 */
package com.baidu.baidumaps.share.social.item;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.share.social.platform.content.FriendPickInfo;
import com.baidu.baidumaps.share.social.platform.content.ShareImage;
import com.baidu.baidumaps.share.social.platform.content.WeiboEditInfo;

public class WeiboShare implements ShareItem {
    private String content;
    private String url;

    private ShareImage image;
    /**
     * Defaults to a new WeiboEditInfo(), so it is non-null after any public constructor unless
     * setMessage(null) is called.
     */
    private WeiboEditInfo message;
    /**
     * Null until setAction; Parcel.writeParcelable accepts null and readParcelable then gives null
     * back.
     */
    private FriendPickInfo action;

    public WeiboShare(String content) {
        initialize(content, null);
    }

    public WeiboShare(String content, String url) {
        initialize(content, url);
    }

    /**
     * The first string becomes the message text and the second becomes the content. message is
     * assigned after initialize, because initialize would overwrite it with an empty
     * WeiboEditInfo.
     */
    public WeiboShare(String messageText, String content, String url) {
        initialize(content, url);
        message = new WeiboEditInfo(messageText);
    }

    /**
     * This setter and the next two each replace image with a new ShareImage built from a path, a
     * sized URL or a resource, discarding the previous one.
     */
    public void setImagePath(String path) {
        image = ShareImage.ofPath(path);
    }

    public void setImageFromUrl(String path, int width, int height) {
        image = ShareImage.ofSizedUrl(path, width, height);
    }

    public void setImageResource(int resourceId) {
        image = ShareImage.ofResource(resourceId);
    }

    public void setMessage(WeiboEditInfo message) {
        this.message = message;
    }

    public void setAction(FriendPickInfo action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setUrl(String mUrl) {
        this.url = mUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String mContent) {
        this.content = mContent;
    }

    @Override
    public String getLabel() {
        return "新浪微博";
    }

    @Override
    public Drawable getIcon() {
        return BaiduMapApplication.getInstance().getResources().getDrawable(R.drawable.icon_weibo);
    }

    @Override
    public ShareImage getImage() {
        return image;
    }

    @Override
    public void setImage(ShareImage image) {
        // Stores the image only; no other field changes.
        this.image = image;
    }

    public WeiboEditInfo getMessage() {
        return message;
    }

    public FriendPickInfo getAction() {
        return action;
    }

    /**
     * Sets action to null and image to a new empty ShareImage, so the constructors start from a
     * known state before any extra field is set.
     */
    private void initialize(String content, String url) {
        this.content = content;
        this.url = url;
        message = new WeiboEditInfo();
        action = null;
        image = new ShareImage();
    }

    private WeiboShare(Parcel in) {
        content = in.readString();
        url = in.readString();
        image = in.readParcelable(ShareImage.class.getClassLoader());
        message = in.readParcelable(WeiboEditInfo.class.getClassLoader());
        action = in.readParcelable(FriendPickInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings first (content, url), then image, message and action; the Parcel constructor
        // depends on this order.
        dest.writeString(content);
        dest.writeString(url);
        dest.writeParcelable(image, 0);
        dest.writeParcelable(message, 0);
        dest.writeParcelable(action, 0);
    }

    public static final Parcelable.Creator<WeiboShare> CREATOR = new Parcelable.Creator<WeiboShare>() {
        @Override
        public WeiboShare createFromParcel(Parcel in) {
            return new WeiboShare(in);
        }

        @Override
        public WeiboShare[] newArray(int size) {
            return new WeiboShare[size];
        }
    };
}
