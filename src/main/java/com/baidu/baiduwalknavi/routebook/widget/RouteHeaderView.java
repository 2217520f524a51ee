/*
 * Builds and fills the route book main list header: a city picker row, a title bar with a show-all
 * button, and one route item showing a bound RouteBrief. getView inflates the view once and finds
 * the child views, so setCityName, showCity, bindBrief and the other setters need getView to have
 * run first. bindBrief and unbindBrief store or clear the brief and call refresh, which sets each
 * section's visibility and text from it. Taps go to the HeaderClickListener if one is set.
 */
package com.baidu.baiduwalknavi.routebook.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baiduwalknavi.routebook.model.RouteBrief;
import com.baidu.baiduwalknavi.routebook.k.RouteBookUtils;
import com.baidu.mapframework.widget.AsyncImageView;

/**
 * 路书主列表的头部布局。
 */
public class RouteHeaderView {

    private View headerView = null;

    private AsyncImageView routeImage;
    private TextView usidText;
    private TextView titleText;
    private TextView distAltText;
    private TextView climbText;

    private Context context;

    private RouteBrief briefBean;

    private TextView selectCityText;
    private View emptyView;
    private RelativeLayout titleLayout;
    private Button showAllButton;
    private View itemView;
    private View selectCityView;
    private TextView unsyncText;
    private View spView;
    private String cityName = "";
    private HeaderClickListener listener;

    /**
     * The context is replaced on every call and is later used by refresh for string resources. The
     * view is inflated only on the first call.
     */
    public View getView(Context context) {
        this.context = context;
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.routebook_mainlist_header, null, false);
            initViews();
        }
        return headerView;
    }

    private void initViews() {
        emptyView = headerView.findViewById(R.id.v_empty1);
        titleLayout = (RelativeLayout) headerView.findViewById(R.id.rl_title_self);
        showAllButton = (Button) headerView.findViewById(R.id.btn_showall);
        showAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onShowAll();
            }
        });
        selectCityText = (TextView) headerView.findViewById(R.id.btn_select_city_btn);
        selectCityView = headerView.findViewById(R.id.btn_select_city);
        selectCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelectCity();
            }
        });
        itemView = headerView.findViewById(R.id.in_item);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item row is only visible while a brief is bound, so the uid comes from the
                // current brief.
                if (listener != null)
                    listener.onItemClick(briefBean.uid);
            }
        });
        routeImage = (AsyncImageView) itemView.findViewById(R.id.iv_route_image);
        usidText = (TextView) itemView.findViewById(R.id.tv_usid);
        titleText = (TextView) itemView.findViewById(R.id.tv_title_name);
        distAltText = (TextView) itemView.findViewById(R.id.tv_dist_altitude);
        climbText = (TextView) itemView.findViewById(R.id.tv_climb_info);

        // The image is half as tall as the screen is wide, a 2:1 box; a 1080px-wide screen gives a
        // 540px height.
        int width = DisplayUtil.getScreenWidth(context);
        int height = width / 2;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        routeImage.setLayoutParams(layoutParams);
        
        titleText.setTextColor(Color.argb(255,51,51,51));
        distAltText.setTextColor(Color.argb(255, 102, 102, 102));
        climbText.setTextColor(Color.argb(255, 102, 102, 102));
        
        unsyncText = (TextView) itemView.findViewById(R.id.tv_unsync);
        spView = itemView.findViewById(R.id.v_sp);
    }

    public void setListener(HeaderClickListener listener) {
        this.listener = listener;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
        selectCityText.setText(this.cityName);
    }

    public void showCity(String city) {
        setCityName(city);
        headerView.setVisibility(View.VISIBLE);
    }

    public void hideHeader() {
        headerView.setVisibility(View.GONE);
    }

    public void bindBrief(RouteBrief routeBrief) {
        // Binding also makes the whole header visible, which undoes hideHeader.
        headerView.setVisibility(View.VISIBLE);
        briefBean = routeBrief;
        refresh();
    }

    /**
     * Leaves the header's own visibility as it is; refresh then hides the four brief sections
     * while the city row stays.
     */
    public void unbindBrief() {
        briefBean = null;
        refresh();
    }

    private void refresh() {
        // With a brief, the four sections show and are filled from it. Without one, they become
        // GONE.
        if (briefBean != null) {
            emptyView.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            showAllButton.setVisibility(View.VISIBLE);
            itemView.setVisibility(View.VISIBLE);
            // If both URLs are empty, the image is hidden rather than left showing an earlier book's.
            if (!TextUtils.isEmpty(briefBean.imageUrl)) {
                routeImage.setImageUrl(briefBean.imageUrl);
            }
            else if (!TextUtils.isEmpty(briefBean.fallbackImageUrl)) {
                routeImage.setImageUrl(briefBean.fallbackImageUrl);
            }
            routeImage.setVisibility(TextUtils.isEmpty(briefBean.imageUrl) && TextUtils.isEmpty(briefBean.fallbackImageUrl) ? View.INVISIBLE : View.VISIBLE);

            // 不显示已经同步过来的
            if (!TextUtils.isEmpty(briefBean.usid) && RouteBookUtils.isSyncing(briefBean.syncState)) {
                // Reached only when the brief has a usid and its sync state counts as syncing.
                // Every other case takes the else branch, which shows the unsynced label and its
                // separator.
                unsyncText.setVisibility(View.GONE);
                spView.setVisibility(View.GONE);

            }
            // 显示未同步
            else {
                unsyncText.setVisibility(View.VISIBLE);
                spView.setVisibility(View.VISIBLE);

            }

            // This check runs after the sync branch and overrides it: with no usid, the separator
            // becomes INVISIBLE even if the branch above just showed it.
            if (TextUtils.isEmpty(briefBean.usid)) {
                usidText.setVisibility(View.INVISIBLE);
                spView.setVisibility(View.INVISIBLE);
            }
            else {
                usidText.setText(context.getResources().getString(R.string.rb_uuid, briefBean.usid));
                usidText.setVisibility(View.VISIBLE);
            }

            titleText.setText(briefBean.title);
            distAltText.setText(context.getResources()
                    .getString(R.string.rb_distance_altitude, RouteBookUtils.formatDistance(briefBean.distance)));
            // A parsed climb of 0 hides the climb line; any other value is shown through
            // formatDistance.
            int climb = RouteBookUtils.parseClimb(briefBean.climbInfo);
            if (climb != 0) {
                climbText.setVisibility(View.VISIBLE);
                climbText.setText(context.getResources().getString(R.string.rb_climb_info,
                        RouteBookUtils.formatDistance(climb)));
            }
            else {
                climbText.setVisibility(View.GONE);
            }
        }
        else {
            emptyView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            showAllButton.setVisibility(View.GONE);
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks for the three tappable parts; each is skipped when no listener is set.
     */
    public interface HeaderClickListener {
        public void onItemClick(String uid);

        public void onSelectCity();

        public void onShowAll();
    }
}
