/*
 * Callbacks the splash screen sends its host: video ended, display finished, skipped, or ad
 * tapped.
 */
package com.baidu.baidumaps.widget.splashview;

public interface SplashListener {

    /**
     * 执行视频结束后的操作
     */
    public void onVideoEnded();
    /**
     * 执行开屏结束后的操作
     */
    public void onAdFinished();
    /**
     * 执行跳转出去后的操作
     */
    public void onAdJumped();
    /**
     * 执行广告点击后的操作
     */
    public void onAdClicked();
}
