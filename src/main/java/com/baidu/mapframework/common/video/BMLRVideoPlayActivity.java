/*
 * Full-screen video player that plays either a local file named by the intent's "path" extra or a
 * remote "url", which it first downloads into a cache folder under the app's output cache, naming
 * the file by a hash of the URL. One MediaPlayer is built in initView and shared by all callbacks.
 * A local source is set in initData and prepared once the surface exists; a downloaded source is
 * set and prepared from the HTTP success callback. onPrepared sizes the surface to the video's
 * aspect ratio and starts playback, completion restarts it, and back, stop and error paths all end
 * in onExit, which releases the player and finishes.
 */
package com.baidu.mapframework.common.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.UrlMd5Hasher;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.utils.IOUitls;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.CircleProgressBar;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

/**
 * 视频播放页
 */
public class BMLRVideoPlayActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        SurfaceHolder.Callback, View.OnClickListener {

    public static final String CACHE_DIR = "videoCache";//默认缓存路径
    private MediaPlayer player;
    private SurfaceView mSurfaceView;
    private SurfaceHolder holder;
    private CircleProgressBar mCircleProgress;
    /**
     * Folder relative to the output cache; replaced by the intent's "cacheDir" only after
     * isInsideOutputCache accepts it.
     */
    private String mCacheDir = CACHE_DIR;
    private String mVideoUrl;
    /**
     * Set only for a local "path" source; it is also the file the delete button removes.
     */
    private String mVideoPath;
    /**
     * Hashed target file the downloaded bytes are written to and then played from.
     */
    private String mDownloadPath;
    private View mLoadingFailView;
    private View mDeleteVideoBtn;
    /**
     * True only when a local path was set in initData; surfaceCreated prepares the player only in
     * that case, because downloaded sources are prepared in onSuccess.
     */
    private boolean isSourceSeted = false;
    private AsyncHttpClient mHttpClient;
    private boolean mEnableDelete = false;
    //删除成功以后返回此回话码
    public static final int RESULT_CODE_DELETE = 1000;
    //播放成功后返回此会话码
    public static final int RESULT_CODE_SUCCESS = 1001;
    //播放失败后会话码
    public static final int RESULT_CODE_FAILED = 1002;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSystemNotifBarVisible(false);
        setContentView(R.layout.page_play_video);
        // initView must run first, since initData uses the player and the delete button it
        // creates.
        initView();
        initData();
    }


    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        mCircleProgress = (CircleProgressBar) findViewById(R.id.download_progress);
        mCircleProgress.setMax(100);
        mSurfaceView = (SurfaceView) findViewById(R.id.video_view);
        mLoadingFailView = findViewById(R.id.video_loading_failed);
        mDeleteVideoBtn = findViewById(R.id.video_delete);
        mLoadingFailView.setOnClickListener(this);
        mDeleteVideoBtn.setOnClickListener(this);
        holder = mSurfaceView.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setOnPreparedListener(this);
    }
    /**
     * 设置系统状态栏是否可见
     * @param enable true为可见 false不可见
     */
    private void setSystemNotifBarVisible(boolean enable) {
        if(enable){
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
        }else{
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
        }
    }


    /**
     * A local "path" wins over "url"; with neither, or on any exception such as a failing
     * setDataSource, the screen exits with an error toast.
     */
    private void initData() {
        try {
            Intent intent = getIntent();
            if(null != intent){
                boolean preview = intent.getBooleanExtra("isPreview", false);
                if(preview){
                    ((TextView) findViewById(R.id.title_text)).setText("视频预览");
                }
                if (!TextUtils.isEmpty(intent.getStringExtra("path"))) {
                    mVideoPath = intent.getStringExtra("path");
                    // The source is set now, but preparing waits for surfaceCreated so the player
                    // already has a display.
                    player.setDataSource(mVideoPath);
                    isSourceSeted = true;
                    ControlLogStatistics.getInstance().addLog("LivePlayerPG.videoPlay");
                } else if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
                    String cacheDir = intent.getStringExtra("cacheDir");
                    if (!TextUtils.isEmpty(cacheDir)) {
                        // A cacheDir that resolves outside the output cache ends the screen
                        // instead of being used.
                        if (!isInsideOutputCache(cacheDir)) {
                            onExit("播放错误");
                            return;
                        }
                        mCacheDir = cacheDir;
                    }
                    mVideoUrl = intent.getStringExtra("url");
                    downloadViedoFile();
                }else{
                    onExit("播放错误");
                }
                mEnableDelete = intent.getBooleanExtra("enableDelete", false);
                mDeleteVideoBtn.setVisibility(mEnableDelete ? View.VISIBLE : View.GONE);
            }else{
              onExit("播放路径错误");
            }
        } catch (Exception e) {
            onExit("播放错误");
        }
    }
    /**
     * stop and reset can throw in some player states, so their errors are swallowed while release
     * still runs in finally; nulling player makes a late onSuccess skip playback and a second call
     * skip this block. A non-empty toast marks the result as failed, while null keeps any earlier
     * result, such as the success set in onPrepared.
     */
    private void onExit(String toast){
        if (player != null) {
            try {
                player.stop();
                player.reset();
            }catch (Exception e){

            } finally {
                player.release();
                player = null;
            }
        }
        if(!TextUtils.isEmpty(toast)){
            setResult(RESULT_CODE_FAILED);
            MToast.show(this,toast);
        }
        finish();
    }

    /**
     * With no network, no request is made and the retry view is shown at once. The client is
     * created once with a 90-second timeout and reused on each retry.
     */
    private void downloadViedoFile() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            MToast.show(this, "请检查网络连接");
            downloadFail();
        } else {
            mDownloadPath = getMd5UrlPath(mVideoUrl);
            mLoadingFailView.setVisibility(View.GONE);
            mCircleProgress.setProgress(0);
            mCircleProgress.setVisibility(View.VISIBLE);
            if (mHttpClient == null) {
                mHttpClient = new AsyncHttpClient();
                mHttpClient.setTimeout(90 * 1000);
            }
            mHttpClient.get(this, mVideoUrl, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    // Bytes are saved to the hashed path first, and the player reads the file from
                    // there.
                    IOUitls.writeToFile(mDownloadPath, binaryData);
                    // player is null when the screen exited during the download, so nothing is
                    // played.
                    if (player != null) {
                        mCircleProgress.setVisibility(View.GONE);
                        try {
                            player.setDataSource(mDownloadPath);
                            player.prepareAsync();
                            ControlLogStatistics.getInstance().addLog("LivePlayerPG.videoPlay");

                        } catch (IOException e) {
                            downloadFail();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    mCircleProgress.setVisibility(View.GONE);
                    downloadFail();
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    // Percent done, e.g. 512000 of 2048000 bytes gives 512000*100/2048000 = 25.
                    int progress = (int) (bytesWritten * 100 / totalSize);
                    mCircleProgress.setProgress(progress);
                }
            });
        }
    }

    /**
     * Resolves the output cache and the cache plus dir to canonical paths, so ".." segments
     * collapse; e.g. "videoCache" passes, while "../other" resolves beside the base and fails.
     */
    private static boolean isInsideOutputCache(String dir) {
        try {
            String outputCache = SysOSAPIv2.getInstance().getOutputCache();
            File base = new File(outputCache).getCanonicalFile();
            File target = new File(outputCache + "/" + dir).getCanonicalFile();
            // The separator stops a sibling such as "/data/outX" from matching the base
            // "/data/out" by prefix.
            return target.equals(base) || target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows the failure view; clicking it calls downloadViedoFile again.
     */
    private void downloadFail() {
        mLoadingFailView.setVisibility(View.VISIBLE);
        ControlLogStatistics.getInstance().addLog("LivePlayerPG.downloadFailed");
    }

    /**
     * Uses this screen's mCacheDir; the static overload lets callers compute the same file path
     * for a given folder.
     */
    public String getMd5UrlPath(String url){
        String md5Str = "";
        if(url != null){
            md5Str = new UrlMd5Hasher().hash(url);
        }
        return SysOSAPIv2.getInstance().getOutputCache() + "/" + mCacheDir + "/" + md5Str + ".mp4";
    }
    public static String getMd5UrlPath(String url,String cacheDir){
        String md5Str = "";
        if(url != null){
            md5Str = new UrlMd5Hasher().hash(url);
        }
        return SysOSAPIv2.getInstance().getOutputCache() + "/" + cacheDir + "/" + md5Str + ".mp4";
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.v("Surface Change:::","surfaceChanged called");
    }

    /**
     * 初始化surfaceholder的时候调用此函数来加载视频
     * @param holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The display is attached before any prepare, and only a local source is prepared here.
        player.setDisplay(holder);
        if (isSourceSeted) {
            player.prepareAsync();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * 准备完成后按视频比例重新设置surfaceview的大小并开始播放
     * @param player
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (videoWidth > 0) {
            // Keeps the aspect ratio at screen width, e.g. a 1280x720 video on a 1080-pixel-wide
            // screen gets height 1080*720/1280 = 607.
            int videoNewHeight = (screenWidth * videoHeight / videoWidth);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = videoNewHeight;
            mSurfaceView.setLayoutParams(layoutParams);
        }
        // Success is recorded before playback, so a later back press, which passes null to onExit,
        // keeps this result.
        setResult(RESULT_CODE_SUCCESS);
        player.start();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Restarting on completion makes the video loop until the screen is left.
        player.start();
    }

    @Override
    public void onBackPressed() {
        onExit(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onExit(null);
                break;
            // Confirming deletes only the local mVideoPath file and finishes with the delete
            // result without calling onExit; onStop then releases the player.
            case R.id.video_delete: {
                BMAlertDialog.Builder builder = new BMAlertDialog.Builder(this);
                builder.setTitle("提示")
                        .setMessage("确认要删除吗？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!TextUtils.isEmpty(mVideoPath)) {
                                    (new File(mVideoPath)).delete();
                                }
                                setResult(RESULT_CODE_DELETE);
                                finish();
                            }
                        }
                ).setNegativeButton("取消", null)
                        .create().show();
                break;
            }
            case R.id.video_loading_failed: {
                downloadViedoFile();
                ControlLogStatistics.getInstance().addLog("LivePlayerPG.reloadBtnClick");

                break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen always tears the player down and finishes the activity.
        onExit(null);
    }

}
