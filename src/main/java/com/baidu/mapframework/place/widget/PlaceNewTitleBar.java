/*
 * Top bar for a place detail page with back, favorite and share controls and a title view.
 * setPoiDetailInfo loads the POI into its own controller, registers a callback that toasts any
 * sync message and refreshes the favorite look, and paints the current favorite state immediately.
 * While attached, the bar is registered on the default EventBus, so a BottomBarEvent with
 * needFavor triggers a favorite action from elsewhere. On detach it asks for a POI favorite
 * auto-sync and then unregisters.
 */
package com.baidu.mapframework.place.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.BottomBarEvent;
import com.baidu.baidumaps.favoritesync.FavoriteSyncHelper;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import de.greenrobot.event.EventBus;

public class PlaceNewTitleBar extends LinearLayout implements View.OnClickListener {

    private ImageView backButton = null;            //返回按钮
    private TextView titleView = null;              //标题

    private ImageView favIcon = null;               //收藏按钮
    private TextView favText = null;
    private LinearLayout favLayout = null;          //收藏布局
    private LinearLayout shareLayout = null;        //分享布局

    private PlaceNewTitleBarListener listener = null;

    private PlaceBottomBarController controller = new PlaceBottomBarController();

    /**
     * A toast appears only for a non-empty message while a context exists. The favorite state is
     * refreshed either way.
     */
    private IPlaceBottomBarCallback callback = new IPlaceBottomBarCallback() {
        @Override
        public void onFavSyncDone(String retmsg) {
            if (!TextUtils.isEmpty(retmsg) && getContext() != null) {
                MToast.show(getContext().getApplicationContext(), retmsg);
            }
            updateFavState();
        }
    };

    public PlaceNewTitleBar(Context context) {
        super(context);
        initViews(context);
    }

    public PlaceNewTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_titlebar_top, this, true);
        backButton = (ImageView)findViewById(R.id.iv_titlebar_left_back);
        backButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.tv_topbar_middle_detail);
        favIcon = (ImageView) findViewById(R.id.iv_titlebar_fav);
        favText = (TextView) findViewById(R.id.tv_titlebar_fav);
        favLayout = (LinearLayout) findViewById(R.id.ll_titlebar_fav);
        favLayout.setOnClickListener(this);
        shareLayout = (LinearLayout) findViewById(R.id.ll_titlebar_share);
        shareLayout.setOnClickListener(this);
    }

    /**
     *
     * 收藏按钮的显示隐藏
     * @param visibility visibility
     */
    public void setFavVisibility(int visibility){
        favLayout.setVisibility(visibility);
    }

    /**
     *
     * 分享按钮的显示隐藏
     * @param visibility visibility
     */
    public void setShareVisibility(int visibility){
        shareLayout.setVisibility(visibility);
    }

    /**
     *
     * 设置收藏按钮点击事件
     * @param listener listener
     */
    public void setOnFavListener(View.OnClickListener listener){
        // This replaces the bar's own click handling, so the login check, controller call and
        // listener notification in onClick stop running for this area; the share setter below does
        // the same.
        favLayout.setOnClickListener(listener);
    }

    /**
     *
     * 设置分享按钮的点击事件
     * @param listener listener
     */
    public void setOnShareListener(View.OnClickListener listener){
        shareLayout.setOnClickListener(listener);
    }

    public void setPoiDetailInfo(PoiDetailInfo poiDetailInfo, String qid) {
        controller.init(poiDetailInfo, qid);
        // The callback is registered again after each init, so sync results reach this bar for the
        // new POI.
        controller.setCallback(callback);
        updateFavState();
    }

    public void setPoiDetailInfo(PoiDetailInfo poiDetailInfo) {
        controller.init(poiDetailInfo);
        controller.setCallback(callback);
        updateFavState();
    }
    
    public void isFromComponent(boolean isFromComponent) {
        controller.isFromComponent(isFromComponent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregister in onDetachedFromWindow, so events stop once
        // the view leaves the window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The auto-sync request is made before unregistering, on every detach.
        FavoriteSyncHelper.getInstance().autoSyncIfAllowed(FavoriteSyncHelper.FavoriteType.POI);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_titlebar_left_back:
                if (listener != null) {
                    listener.onBackBtnClick();
                }
                break;
            case R.id.ll_titlebar_fav:
                // Logged-in users favorite directly through the controller. Otherwise a login
                // screen opens with an extra marking a POI favorite. The listener is notified in
                // both cases.
                if(AccountManager2.getInstance().isLogin()){
                    controller.doFav();
                }else {
                    Intent favIntent = new Intent();
                    favIntent.setClass(getContext(), SmsLoginActivity.class);
                    favIntent.putExtra("fav_type", "poi_fav");
                    getContext().startActivity(favIntent);
                }
                if (listener != null) {
                    listener.onFavBtnClick();
                }
                break;
            case R.id.ll_titlebar_share:
                controller.share();
                if (listener != null) {
                    listener.onShareBtnClick();
                }
                break;
            default:
                break;
        }
    }

    private void updateFavState() {
        // Reads the state from the controller: one text color and icon when favorited, another
        // otherwise.
        if(controller.isHaveFav()){
            favText.setTextColor(Color.parseColor("#ff5026"));
            favIcon.setImageResource(R.drawable.icon_fav_place_selected);
        }else{
            favText.setTextColor(Color.parseColor("#57595a"));
            favIcon.setImageResource(R.drawable.icon_fav_place);
        }
    }

    /**
     * Passes an activity result on to the controller; the host has to call this from its own
     * result handling.
     */
    public void handleSinaCallback(int requestCode, int resultCode, Intent data) {
        if(controller != null){
            controller.handleSinaCallback(requestCode, resultCode, data);
        }
    }

    public void setListener(PlaceNewTitleBarListener listener){
        this.listener = listener;
    }

    public interface PlaceNewTitleBarListener {
        void onBackBtnClick();
        void onFavBtnClick();
        void onShareBtnClick();
    }

    public void doFavor(){
        controller.doFav();
    }

    /**
     * EventBus 2 calls methods named onEventMainThread on the main thread for each posted event of
     * the parameter's type.
     */
    public void onEventMainThread(BottomBarEvent event) {
        if(event.needFavor){
            doFavor();
        }
    }

}
