/*
 * Defines a ShareContent entry with a fixed label and icon that runs in ShareMode.OPEN. Each
 * constructor, including the Parcel one that CREATOR uses, sets that mode after the superclass
 * constructor has run.
 */
package com.baidu.baidumaps.share.social.item;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.share.social.platform.content.ShareContent;

public class OpenWeixinShare extends ShareContent {
    public OpenWeixinShare(String title) {
        // Fills the second and third superclass arguments with empty strings and passes
        // ic_launcher_promote as the drawable resource.
        super(title, "", "", R.drawable.ic_launcher_promote);
        setMode(ShareMode.OPEN);
    }

    public OpenWeixinShare(String title, String description, String path) {
        // Same as the one-argument form, but the caller supplies the description and path.
        super(title, description, path, R.drawable.ic_launcher_promote);
        setMode(ShareMode.OPEN);
    }

    @Override
    public String getLabel() {
        return "打开微信";
    }

    @Override
    public Drawable getIcon() {
        return BaiduMapApplication.getInstance().getResources().getDrawable(R.drawable.ic_weixin);
    }

    /**
     * ShareContent restores everything but the mode, which is not parcelled and is set again here.
     */
    private OpenWeixinShare(Parcel in) {
        super(in);
        setMode(ShareMode.OPEN);
    }

    public static final Parcelable.Creator<OpenWeixinShare> CREATOR = new Parcelable.Creator<OpenWeixinShare>() {
        @Override
        public OpenWeixinShare createFromParcel(Parcel in) {
            return new OpenWeixinShare(in);
        }

        @Override
        public OpenWeixinShare[] newArray(int size) {
            return new OpenWeixinShare[size];
        }
    };
}
