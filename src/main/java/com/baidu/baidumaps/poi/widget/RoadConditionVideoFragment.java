package com.baidu.baidumaps.poi.widget;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.IndexEvent;
import com.baidu.baidumaps.common.event.MapStatusEvent2;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.action.PoiEventDetailAction;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;

public class RoadConditionVideoFragment extends Fragment implements BMEventBus.OnEvent {



    private int bottomMargin = DisplayUtil.dipToPx(50, getActivity());
    private long playStartTime = 0;
    private boolean wifiConnected = false;

    private View rootView;
    private View roadLayout;
    private View playButton;
    private View videoLayout;
    private View failedLayout;
    private VideoView videoView;
    private AsyncImageView screenshotView;
    private ProgressBar progressBar;
    private TextView locationText;
    private TextView sourceText;
    TextView failedText;
    private View refreshButton;
    private PoiEventDetailAction.ForegroundListener foregroundListener;

    private String videoPageUrl;
    private String roadName;
    private String description;
    private String streamUrl;
    private double locX;
    private double locY;
    private String pageTag;
    private RoadConditionVideoFragment fragmentInstance;

    private static final String SERVICE_ERROR_TEXT = "服务异常，请稍候再来";
    private static final String NETWORK_ERROR_TEXT = "网络异常,请重试";

    private PoiEventDetailAction.PlayListener playListener;

    private Runnable centerMapRunnable = new Runnable() {
        @Override
        public void run() {
            int toolbarHeight = roadLayout.getHeight();
            int offsety = 0;
            if (!"mapframepage".equals(pageTag)) {
                //入口不是地图首页
                offsety = toolbarHeight / 2 - bottomMargin;
            } else {
                //入口是地图首页
                offsety = toolbarHeight / 2;
            }
            moveMapToLocation(offsety, locX, locY);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentInstance = this;
        rootView = inflater.inflate(R.layout.fragment_roadcondition_video, container, false);
        videoLayout = rootView.findViewById(R.id.road_condition_videoview_layout);
        failedLayout = rootView.findViewById(R.id.road_condition_videoview_failed_layout);
        refreshButton = rootView.findViewById(R.id.road_condition_video_refresh);
        failedText = (TextView)rootView.findViewById(R.id.road_condition_video_failed_text);
        videoView = (VideoView) rootView.findViewById(R.id.road_condition_videoview);
        screenshotView = (AsyncImageView)rootView.findViewById(R.id.road_condition_screenshot);
        screenshotView.setCompressed(false);
        videoView.setZOrderOnTop(true);
        locationText = (TextView)rootView.findViewById(R.id.location_text);
        sourceText = (TextView)rootView.findViewById(R.id.source_text);

        roadLayout = rootView.findViewById(R.id.road_layout);
        roadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        playButton = rootView.findViewById(R.id.road_condition_play_btn);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progress_cycle_normal);

        if(playListener != null){
            playButton.setOnClickListener(playListener);
        }
        videoView.requestFocus();

        videoView.setOnErrorListener(errorListener);
        videoView.setOnInfoListener(infoListener);
        BMEventBus.getInstance().registSticky(this, IndexEvent.class);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle arg = getArguments();
        roadName = arg.getString("road_name", "");
        description = arg.getString("text", "");
        if (!TextUtils.isEmpty(description)) {
            description = "视频" + description;
        }
        videoPageUrl = arg.getString("url", "");
        streamUrl = arg.getString("stream_url", "");
        locX = arg.getDouble("loc_x", 0);
        locY = arg.getDouble("loc_y", 0);
        pageTag = arg.getString("pageTag", "");
        LinearLayout.LayoutParams la = (LinearLayout.LayoutParams) roadLayout.getLayoutParams();
        if (!"mapframepage".equals(pageTag)) {
            la.setMargins(0, 0, 0, bottomMargin);
        } else {
            la.setMargins(0, 0, 0, 0);
        }
        if(arg != null) {
            locationText.setText(Html.fromHtml(roadName));
            sourceText.setText(Html.fromHtml(description));
        }
        loadVideo();
    }

    private void loadVideo(){
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if(NetworkUtil.isWifiConnected(getActivity())) {
                wifiConnected = true;
                playVideo();
            } else if(getArguments().getBoolean("from_play_btn")) {
                playVideo();
            }
            if (!TextUtils.isEmpty(videoPageUrl)) {
                screenshotView.setImageUrl(videoPageUrl);
            }
        } else {
            showNetworkError();
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        videoView.pause();
        playListener = null;
        MapInfoProvider.getMapInfo().getMapStatus().yOffset = 0;
        rootView.removeCallbacks(centerMapRunnable);
        BMEventBus.getInstance().unregist(this);

        if(playStartTime != 0){

            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ControlLogStatistics.getInstance().addArg("netType",
                        "nonet");
            } else if (NetworkUtil.isWifiConnected(getActivity())) {
                ControlLogStatistics.getInstance().addArg("netType", "wifi");
            } else {
                ControlLogStatistics.getInstance().addArg("netType",
                        "wwan");
            }
            ControlLogStatistics.getInstance().addArg("playTime",
                    (int) (System.currentTimeMillis() - playStartTime) / 1000);
            ControlLogStatistics.getInstance().addLog("traffic_video_play_time");

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        rootView.postDelayed(centerMapRunnable, 200);
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(foregroundListener != null) {
            foregroundListener.isBackground(this);
        }
    }

    private void showPlayButton(){
        if(videoView == null) return;
        if(failedLayout == null) return;
        if(failedLayout.getVisibility() == View.VISIBLE) return;
        videoView.pause();
        playButton.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
    }

    private void moveMapToLocation(int margin, double locX, double locY) {
        MapStatus st = MapInfoProvider.getMapInfo().getMapStatus();
        st.centerPtX = locX;
        st.centerPtY = locY;
        st.yOffset = -margin;
        MapStatusEvent2 mapStatusEvent = new MapStatusEvent2(st, 300L);
        BMEventBus.getInstance().post(mapStatusEvent);
    }

    private void showServerError(){

        if(NetworkUtil.isWifiConnected(getActivity())) {
            ControlLogStatistics.getInstance().addArg("netType", "wifi");
        }else if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ControlLogStatistics.getInstance().addArg("netType","nonet");
        }else{
            ControlLogStatistics.getInstance().addArg("netType","wwan");
        }
        ControlLogStatistics.getInstance().addLog("traffic_video_server_error");

        if(!NetworkUtil.isNetworkAvailable(fragmentInstance.getActivity())){

            showNetworkError();

        }else{
            playButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
            failedText.setText(SERVICE_ERROR_TEXT);
            videoLayout.setVisibility(View.INVISIBLE);
            failedLayout.setVisibility(View.VISIBLE);
            failedLayout.setOnClickListener(null);
        }
    }

    private void showNetworkError(){

        if(!NetworkUtil.isNetworkAvailable(getActivity())){
            ControlLogStatistics.getInstance().addArg("netType","nonet");
        }else if(NetworkUtil.isWifiConnected(getActivity())){
            ControlLogStatistics.getInstance().addArg("netType","wifi");
        }else{
            ControlLogStatistics.getInstance().addArg("netType","wwan");
        }
        ControlLogStatistics.getInstance().addLog("traffic_video_net_error");

        playButton.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);
        failedText.setText(NETWORK_ERROR_TEXT);
        videoLayout.setVisibility(View.INVISIBLE);
        failedLayout.setVisibility(View.VISIBLE);
        failedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
    }

    private void playVideo(){
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ControlLogStatistics.getInstance().addArg("netType",
                    "nonet");
        } else if (NetworkUtil.isWifiConnected(getActivity())) {
            ControlLogStatistics.getInstance().addArg("netType", "wifi");
        } else {
            ControlLogStatistics.getInstance().addArg("netType",
                    "wwan");
        }
        ControlLogStatistics.getInstance().addLog("traffic_video_play");

        Uri uri = Uri.parse(streamUrl);
        videoView.setVideoURI(uri);
        playButton.setVisibility(View.GONE);
        videoView.start();
        failedLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        playStartTime = System.currentTimeMillis();

    }
    final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener(){
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            boolean errorHandled = true;
            switch(what){
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    showServerError();
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    progressBar.setVisibility(View.GONE);
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    progressBar.setVisibility(View.GONE);
                    break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                        showNetworkError();
                    } else {
                        showServerError();
                    }
                    break;
                case MediaPlayer.MEDIA_ERROR_IO:
                    showServerError();
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    showServerError();
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    showNetworkError();
                    break;
                default:
                    errorHandled = false;
                    break;
            }
            return errorHandled;
        }
    };

    final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener(){
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            switch(what){
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    progressBar.setVisibility(View.VISIBLE);
                    return true;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    progressBar.setVisibility(View.GONE);
                    return true;
                default:
                    return false;
            }
        }
    };


    public void setPlayListener(PoiEventDetailAction.PlayListener playListener){
        this.playListener = playListener;
    }

    @Override
    public void onEvent(Object o) {

        if (o instanceof IndexEvent) {
            if(!NetworkUtil.isNetworkAvailable(getActivity())){
                wifiConnected = false;
                showPlayButton();
            }else if(((IndexEvent) o).index != 1 && wifiConnected  && playListener != null && videoView.getVisibility() == View.VISIBLE){
                wifiConnected = false;
                playListener.showCellularAlert(false);
            }else if('\u0001' == ((IndexEvent) o).index){
                if(((IndexEvent) o).enabled){
                    wifiConnected = true;
                }
            }
        }
    }

    public void showAndPlay(){
        if(videoView != null) {
            videoView.setVisibility(View.VISIBLE);
            playVideo();
        }
    }


    public void setForegroundListener(PoiEventDetailAction.ForegroundListener foregroundListener) {
        this.foregroundListener = foregroundListener;
    }
    
}
