/*
 * Shows a start-up splash ad with a countdown label and a skip area. It plays a local video when
 * the ad's video file exists and otherwise shows a picture. The layout is inflated at
 * construction. The listener and splashSrc should be set before show, which reads the ad text, the
 * stay time and the file paths from OperationManager and starts one of the two paths. For video,
 * initVideo creates the player, playVideo gives it its file, surfaceCreated prepares it and
 * onPrepared starts it; completion, a load error or a tap on the skip area ends in stopVideo. The
 * countdown ticks once a second on the main thread and reports onAdFinished when it reaches zero,
 * and clicks are logged with splashSrc as their source.
 */
package com.baidu.baidumaps.widget.splashview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.operation.OperationManager;
import com.baidu.baidumaps.operation.OperationUtils;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SplashView extends LinearLayout implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, View.OnClickListener {

    // 开屏View
    private View rootView;
    // 播放视频的SurfaceView
    private SurfaceView videoView;
    /**
     * Its callbacks drive the player: surfaceCreated attaches the display and starts preparation.
     */
    private SurfaceHolder videoHolder;
    // 大地图欢迎页视频播发器
    private MediaPlayer mediaPlayer;
    // 视频view 跳过文字
    private TextView skipText;
    // 视频view 倒计时view
    private TextView timerText;
    // 视频view 倒计时的计数
    private int countdown = 0;
    // 视频view 点击区域
    private View hotArea;
    // 注册事件监听的Listener
    private SplashListener splashListener;
    // 广告
    private View adImage;
    // timeTask
    private Timer countdownTimer;
    // 开屏来源，用于统计
    private String splashSrc;

    /**
     * Constructor with an application context
     * 
     * @param context A context under current application
     */
    public SplashView(Context context) {
        super(context);
        initViews();
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setSplashSrc(String splashSrc) {
        this.splashSrc = splashSrc;
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // rootView finds the same children as this.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.mainframepage_splash, this);
        hotArea = rootView.findViewById(R.id.ad_hotarea);
        timerText = (TextView) rootView.findViewById(R.id.ad_timer);
        skipText = (TextView) rootView.findViewById(R.id.skip_text);
        // Only the skip area listens from the start; the video view or the image gets a listener
        // once its path is chosen.
        hotArea.setOnClickListener(this);
    }

    /**
     * 立即播放闪屏广告，显示视频或广告图片。
     * 
     */
    public void show() {

        // The label shows the ad's own text, or a default string when that text is empty.
        if (!TextUtils.isEmpty(OperationManager.getInstance().getCurrentSplashAd()))
            skipText.setText(OperationManager.getInstance().getCurrentSplashAd());
        else
            skipText.setText(R.string.advert_splash_text);
        // 不透明度
        hotArea.getBackground().setAlpha(100);
        // 设置欢迎页面驻点时间
        try {
            String count = OperationManager.getInstance().getStayTime();
            // The stay time is a count of seconds kept as text. A missing or non-numeric value
            // falls back to 3, and "0" turns the countdown off.
            countdown = Integer.parseInt(count);
        } catch (Exception e) {
            countdown = 3;
        }
        String videoPath = OperationManager.getInstance().getCurrentSplashVideoPath();
        String picUrl = OperationManager.getInstance().getCurrentSplashPicPath();

        timerText.setText("");

        // Video is used only when its file exists; otherwise the picture path runs.
        if (OperationManager.getInstance().fileExists(videoPath)) {
            // 初始化视频及控件
            initVideo();
            // 播放视频
            playVideo(videoPath);
        } else {
            // 显示广告图片
            showImage();
            // This must follow showImage, because showPicture sets its bitmap on the adImage that
            // showImage looks up.
            showPicture(picUrl);
        }
        // 记录开屏展示
        OperationManager.getInstance().recordSplashShown();
        // The show is recorded and logged whichever path ran, even if playback or image loading
        // later fails.
        OperationManager.getInstance().logSplashStat("splash_screen_show", splashSrc);
    }

    /**
     * 注册事件监听
     * 
     * @param clickListener
     */
    public void setSplashEventListener(SplashListener clickListener) {
        splashListener = clickListener;
    }

    /**
     * 停止倒计时
     */
    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * 隐藏点击区域
     */
    public void hideHotArea() {
        if (hotArea != null) {
            hotArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the video or the image counts as an ad click, and the video keeps playing
            // here, unlike with the skip area.
            case R.id.ad_video_view:
            case R.id.ad_image:
                OperationManager.getInstance().logPlayTime();
                if (splashListener != null)
                    splashListener.onAdClicked();
                OperationManager.getInstance().logSplashStat("splash_screen_click", splashSrc);
                break;
            // A skip releases the player and stops the timer before the host is told.
            case R.id.ad_hotarea:
                OperationManager.getInstance().logPlayTime();
                stopVideo();
                if (splashListener != null)
                    splashListener.onAdJumped();
                OperationManager.getInstance().logSplashStat("splash_screen_jump", splashSrc);
                break;
            default:
                break;
        }
    }

    /**
     * 启动页面状态栏状态设定
     * 
     * @param enable 是否显示状态栏
     */
    public void setStatusBarVisible(boolean enable, Window window) {
        if (window == null) {
            return;
        }

        if (enable) {
            WindowManager.LayoutParams attr = window.getAttributes();
            // Only the fullscreen bit is cleared and other flags are kept; setAttributes applies
            // the change.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(attr);

        } else {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(lp);
        }
    }

    /**
     * 初始化视频及View
     */
    private void initVideo() {
        videoView = (SurfaceView) findViewById(R.id.ad_video_view);
        videoView.setVisibility(View.VISIBLE);
        videoHolder = videoView.getHolder();
        videoHolder.addCallback(this);
        // A new player is created on each video show, with its completion and prepared callbacks
        // pointing back to this view.
        mediaPlayer = new MediaPlayer();
        // 设置回调事件
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        videoView.setOnClickListener(this);
    }

    /**
     * 开始播放视频
     */
    private void playVideo(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            try {
                // Only the source is set here, because preparation waits for the surface. The
                // countdown starts at once; with a stay time of 0, only completion, an error or a
                // skip ends the video.
                mediaPlayer.setDataSource(videoPath);
                if (countdown != 0) {
                    startCountdown();
                }
            } catch (Exception e) {
                // A bad source is handled like a finished video, so the host gets onVideoEnded.
                endVideo();
            }
        } else
            endVideo();
    }

    /**
     * 广告图片
     */
    private void showImage() {
        adImage = rootView.findViewById(R.id.ad_image);
        adImage.setVisibility(View.VISIBLE);
        adImage.setOnClickListener(this);
    }

    private void showPicture(String picurl) {
        Bitmap bm = OperationUtils.loadBitmapFile(picurl);
        // A null or recycled bitmap reports onAdFinished at once, without any countdown.
        if (bm == null || bm.isRecycled()) {
            onImageFailed();
        } else {
            if (adImage != null) {
                // setBackground exists from API 16; older versions use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    adImage.setBackground(new BitmapDrawable(getResources(), bm));
                } else {
                    adImage.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));
                }
            }
            if (countdown != 0) {
                startCountdown();
            }
        }
    }

    /**
     * 开始倒计时，每秒更新一次
     */
    private void startCountdown() {

        // The first label is the stay-time text itself, shown before the first tick.
        timerText.setText(OperationManager.getInstance().getStayTime());
        countdownTimer = new Timer();
        // The first tick comes after 500 ms, then one every 1000 ms. With countdown 3, the ticks
        // show 3, 2 and 1, and the fourth tick, at about 3.5 s, finds 0 and finishes.
        countdownTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Timer runs on its own thread, so label updates and countdown changes are posted
                // to the main thread.
                ThreadUtil.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        if (countdown != 0)
                            timerText.setText(countdown + "");
                        if (countdown <= 0) {
                            // 取消之前的timer
                            cancel();
                            // The bare cancel() above resolves to the enclosing TimerTask; this
                            // call also ends the timer's thread.
                            countdownTimer.cancel();

                            if (splashListener != null) {
                                splashListener.onAdFinished();
                            }
                        }
                        // The decrement also runs on the finishing tick, leaving countdown at -1.
                        countdown--;
                    }
                });

            }
        }, 500, 1000);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        endVideo();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
        // Marks the start so that later logPlayTime calls can measure how long the video played.
        OperationManager.getInstance().markPlayStart();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player is null if stopVideo has already released it, and then no display is
        // attached.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setDisplay(holder);
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            // Already prepared or playing; attaching the new surface is enough.
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // do nothing
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // do nothing
    }

    /**
     * Shared by video completion and a failed source: it logs play time, releases the player, then
     * notifies the host.
     */
    private void endVideo() {
        OperationManager.getInstance().logPlayTime();
        stopVideo();
        if (splashListener != null) {
            splashListener.onVideoEnded();
        }
    }

    /**
     * 停止视频播放
     */
    public void stopVideo() {
        // stop can throw if the player never reached a playable state. The finally block still
        // releases it and clears the field so later calls return early.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
            } catch (Exception e) {
                // do nothing
            } finally {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        // Any end of the video also stops the countdown.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * A failed image is reported the same way as a countdown that has run out.
     */
    private void onImageFailed() {
        if (splashListener != null) {
            splashListener.onAdFinished();
        }
    }

}
