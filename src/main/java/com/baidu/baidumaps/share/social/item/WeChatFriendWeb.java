/*
 * Builds a WeChat-friend share item that sends a web link with a title, description, url and
 * thumbnail. The constructors differ only in where the thumbnail comes from: the app's promote
 * drawable by default, another drawable id, a local file, a remote url, or a given ShareImage.
 * Each public constructor sets mode WEB_URL. Label and icon are the same as in the image variant,
 * and parceling goes through ShareContent.
 */
package com.baidu.baidumaps.share.social.item;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.share.social.platform.content.ShareContent;
import com.baidu.baidumaps.share.social.platform.content.ShareImage;

public class WeChatFriendWeb extends ShareContent {

    /**
     * Description and url start empty; only the title and the default thumbnail are filled.
     */
    public WeChatFriendWeb(final String title) {
        super(title, "", "", R.drawable.ic_launcher_promote);
        setMode(ShareMode.WEB_URL);
    }

    public WeChatFriendWeb(final String title, final String description,
                           final String url) {
        super(title, description, url, R.drawable.ic_launcher_promote);
        setMode(ShareMode.WEB_URL);
    }

    public WeChatFriendWeb(final String title, final String description,
                           final String url, final int bitmapSourceId) {
        super(title, description, url, bitmapSourceId);
        setMode(ShareMode.WEB_URL);
    }

    public WeChatFriendWeb(final String title, final String description,
                           final String url, final String filepath) {
        super(title, description, url, filepath);
        setMode(ShareMode.WEB_URL);
    }

    /**
     * The boolean is never read. It only gives this overload a different signature from the
     * filepath one, which also takes four strings. The thumbnail URL is stored with width and
     * height 0.
     */
    public WeChatFriendWeb(final String title, final String description,
                           final String url, final String thumbUrl, boolean nouse) {
        super(title, description, url, thumbUrl, 0, 0);
        setMode(ShareMode.WEB_URL);
    }

    /**
     * A null param is replaced by an empty ShareImage in ShareContent.
     */
    public WeChatFriendWeb(final String title, final String description,
                           final String url, final ShareImage param) {
        super(title, description, url, param);
        setMode(ShareMode.WEB_URL);
    }

    @Override
    public String getLabel() {
        return "微信好友";
    }

    @Override
    public Drawable getIcon() {
        return BaiduMapApplication.getInstance().getResources()
                .getDrawable(R.drawable.icon_weixinhaoyou);
    }

    public static final Parcelable.Creator<WeChatFriendWeb> CREATOR = new
            Parcelable.Creator<WeChatFriendWeb>() {

                @Override
                public WeChatFriendWeb createFromParcel(Parcel source) {
                    return new WeChatFriendWeb(source);
                }

                @Override
                public WeChatFriendWeb[] newArray(int size) {
                    return new WeChatFriendWeb[size];
                }
            };

    /**
     * No setMode call is needed here because ShareContent's mode field starts as WEB_URL, the same
     * value every public constructor of this class sets.
     */
    private WeChatFriendWeb(Parcel source) {
        super(source);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Adds nothing to the superclass layout, so CREATOR and ShareContent stay in step.
        super.writeToParcel(out, flags);
    }
}
