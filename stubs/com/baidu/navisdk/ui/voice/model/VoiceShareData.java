// Stand-in for the car-navigation SDK's voice-package share record; a plain data holder.
package com.baidu.navisdk.ui.voice.model;

public class VoiceShareData {
    /** 0 weibo, 1 weixin, 2 timeline, 3 default. */
    public int shareType;
    public String subject;
    public String content;
    public String shareUrl;
    public String imageUrl;
}
