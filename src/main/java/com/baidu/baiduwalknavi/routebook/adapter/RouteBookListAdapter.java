/*
 * Renders route summaries as list rows whose look depends on the route's type. getView binds the
 * shared parts (image, title, distance, climb) and then hands off to bindActiveItem for type 1 or
 * bindInactiveItem for any other type. Rows are recycled between the two kinds, so each bind
 * method sets the visibility of the views the other one shows or hides. A tap on an active row's
 * love area passes that route's uuid to the listener given to setClickListener.
 */
package com.baidu.baiduwalknavi.routebook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baiduwalknavi.routebook.model.RouteBrief;
import com.baidu.baiduwalknavi.routebook.k.RouteBookUtils;
import com.baidu.mapframework.widget.AsyncImageView;

import java.util.List;

public class RouteBookListAdapter extends BaseAdapter {
  private List<RouteBrief> beans;
  private LayoutInflater inflater;
  private Context context;
  /**
   * Optional; while it is null, taps on the love area do nothing.
   */
  private RouteItemClickListener clickListener;

  /**
   * Receives the uuid of the route whose love area was tapped.
   */
  public interface RouteItemClickListener {
    void onItemClick2(String uuid);
  }

  public void setClickListener(RouteItemClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public RouteBookListAdapter(Context context) {
      this.context = context;
      inflater = LayoutInflater.from(context);
  }

  /**
   * Only replaces the reference; the caller must refresh the list to show the new data.
   */
  public void setBeans(List<RouteBrief> beans) {
    this.beans = beans;
  }

  @Override
  public int getCount() {
      // A null list counts as empty.
      return beans == null ? 0 : beans.size();
  }

  @Override
  public Object getItem(int position) {
      return beans == null ? 0 : beans.get(position);
  }

  @Override
  public long getItemId(int position) {
      return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      // Child lookups and image sizing happen once per inflated row; recycled rows reuse the
      // holder stored in the tag.
      if (convertView == null) {
        viewHolder = new ViewHolder();
        convertView = inflater.inflate(R.layout.routebook_mainlist_item, parent, false);
        viewHolder.background = convertView.findViewById(R.id.rl_bg);
        viewHolder.image = (AsyncImageView) convertView.findViewById(R.id.iv_route_image);
        viewHolder.loveIcon = (ImageView) convertView.findViewById(R.id.iv_love);
        viewHolder.loveNum = (TextView) convertView.findViewById(R.id.tv_loveandnum);
        viewHolder.loveContainer = (RelativeLayout) convertView.findViewById(R.id.rl_loveandnum);
        viewHolder.uuid = (TextView) convertView.findViewById(R.id.tv_usid);
        viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title_name);
        viewHolder.difficulty = (TextView) convertView.findViewById(R.id.tv_difficulty);
        viewHolder.star1 = (ImageView) convertView.findViewById(R.id.iv_star1);
        viewHolder.star2 = (ImageView) convertView.findViewById(R.id.iv_star2);
        viewHolder.star3 = (ImageView) convertView.findViewById(R.id.iv_star3);
        viewHolder.star4 = (ImageView) convertView.findViewById(R.id.iv_star4);
        viewHolder.star5 = (ImageView) convertView.findViewById(R.id.iv_star5);
        viewHolder.distAltitude = (TextView) convertView.findViewById(R.id.tv_dist_altitude);
        viewHolder.climbInfo = (TextView) convertView.findViewById(R.id.tv_climb_info);
        viewHolder.commLayout = (LinearLayout)convertView.findViewById(R.id.ll_comm);
        viewHolder.unsync = (TextView) convertView.findViewById(R.id.tv_unsync);
        viewHolder.divider = convertView.findViewById(R.id.v_sp);
        //image的高宽需要比例1：2
        int screenWidth = DisplayUtil.getScreenWidth(context);
        // Integer division, so a 1080 px wide screen gives a 540 px tall image and a 1081 px
        // screen also gives 540. The height follows the screen width, not the parent's width, and
        // recycled rows keep these params.
        int screenHeight = screenWidth / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight);
        viewHolder.image.setLayoutParams(params);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }

      final RouteBrief bean = beans.get(position);
      // Falls back to backupImageUrl when imageUrl is empty; if both are empty no URL is set and
      // the line below hides the view.
      if (!TextUtils.isEmpty(bean.imageUrl))
        viewHolder.image.setImageUrl(bean.imageUrl);
      else if (!TextUtils.isEmpty(bean.backupImageUrl))
        viewHolder.image.setImageUrl(bean.backupImageUrl);
      // INVISIBLE rather than GONE keeps the fixed image height, so rows without an image keep the
      // same layout.
      viewHolder.image.setVisibility(TextUtils.isEmpty(bean.imageUrl) && TextUtils.isEmpty(bean.backupImageUrl) ? View.INVISIBLE : View.VISIBLE);
      viewHolder.title.setText(bean.title);
      // The distance is formatted by RouteBookUtils.formatDistance and placed into the
      // rb_distance_altitude format string.
      viewHolder.distAltitude.setText(context.getResources().getString(R.string.rb_distance_altitude, RouteBookUtils.formatDistance(bean.distance)));
      // A parsed climb of 0 removes the climb line with GONE; any other value is formatted like a
      // distance.
      int climb = RouteBookUtils.parseClimb(bean.climb);
      if (climb != 0) {
        viewHolder.climbInfo.setVisibility(View.VISIBLE);
        viewHolder.climbInfo.setText(context.getResources().getString(R.string.rb_climb_info, RouteBookUtils.formatDistance(climb)));
      } else {
        viewHolder.climbInfo.setVisibility(View.GONE);
      }
      // Only type 1 is treated as active; every other value takes the inactive path.
      if (bean.type == 1) {
        bindActiveItem(viewHolder, bean);
        viewHolder.loveContainer.setClickable(true);
        // The listener captures this call's bean, so each bind installs a fresh listener and a
        // recycled row never reports the previous route's uuid.
        viewHolder.loveContainer.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (clickListener != null)
              clickListener.onItemClick2(bean.uuid);
          }
        });
      } else {
        bindInactiveItem(viewHolder, bean);
        viewHolder.loveContainer.setClickable(false);
      }
      return convertView;
  }

  /**
   * Shows the love icon and count, the difficulty label and the five stars, and clears the
   * inactive styling (transparent background, hidden uuid, unsync and divider).
   */
  private void bindActiveItem(ViewHolder viewHolder, RouteBrief briefBean) {
    viewHolder.loveIcon.setVisibility(View.VISIBLE);
    if (briefBean.isLoved)
      viewHolder.loveIcon.setImageResource(R.drawable.routebook_love_hover);
    else
      viewHolder.loveIcon.setImageResource(R.drawable.routebook_zan);
    // A negative count is clamped to 0 on the bean itself, not only in the displayed text.
    if (briefBean.loveCount < 0)
      briefBean.loveCount = 0;
    viewHolder.loveNum.setText(RouteBookUtils.formatCount(briefBean.loveCount));
    viewHolder.difficulty.setVisibility(View.VISIBLE);

    // The first starLevel stars are filled and the rest are empty. For example, starLevel 3 fills
    // stars 1 to 3 and empties 4 and 5; values above 5 fill all five, and zero or less leaves all
    // empty. The second loop starts where the first one stopped.
    ImageView[] ivStars = {viewHolder.star1,viewHolder.star2,viewHolder.star3,viewHolder.star4,viewHolder.star5};
    int i = 0;
    for (; i < ivStars.length && i < briefBean.starLevel; i++) {
      ivStars[i].setVisibility(View.VISIBLE);
      ivStars[i].setImageResource(R.drawable.routebook_level);
    }
    for (int j = i; j < ivStars.length; j++) {
      ivStars[j].setVisibility(View.VISIBLE);
      ivStars[j].setImageResource(R.drawable.routebook_nolevel);
    }

    // Colours and cleared shadows are set explicitly because the row may have been styled for
    // another item before.
    viewHolder.background.setBackgroundColor(Color.TRANSPARENT);
    viewHolder.title.setTextColor(0xff333333);
    viewHolder.distAltitude.setTextColor(0xff666666);
    viewHolder.climbInfo.setTextColor(0xff666666);
    viewHolder.difficulty.setTextColor(0xff666666);
    viewHolder.title.setShadowLayer(0, 0, 0, 0);
    viewHolder.distAltitude.setShadowLayer(0, 0, 0, 0);
    viewHolder.climbInfo.setShadowLayer(0, 0, 0, 0);
    // Hides the views that only inactive rows use.
    viewHolder.uuid.setVisibility(View.GONE);
    viewHolder.unsync.setVisibility(View.GONE);
    viewHolder.divider.setVisibility(View.GONE);
    viewHolder.loveContainer.setVisibility(View.VISIBLE);
  }

  /**
   * Hides the love area, difficulty and stars, draws the stroked background and shows the uuid and
   * sync-status views depending on the route's uuid and sync state.
   */
  private void bindInactiveItem(ViewHolder viewHolder, RouteBrief briefBean) {
    viewHolder.loveIcon.setVisibility(View.GONE);
    viewHolder.loveContainer.setVisibility(View.GONE);
    viewHolder.background.setBackgroundResource(R.drawable.routebook_item_stroke);
    // The unsync note and divider are hidden only when the route has a uuid and
    // RouteBookUtils.isSyncing accepts its syncState; otherwise both are shown.
    if (!TextUtils.isEmpty(briefBean.uuid)
        && RouteBookUtils.isSyncing(briefBean.syncState)) {
      viewHolder.unsync.setVisibility(View.GONE);
      viewHolder.divider.setVisibility(View.GONE);
    } else {
      viewHolder.unsync.setVisibility(View.VISIBLE);
      viewHolder.divider.setVisibility(View.VISIBLE);
    }
    // This runs after the sync check, so with no uuid the divider ends up INVISIBLE even if it was
    // just made VISIBLE; INVISIBLE keeps both views' space.
    if (TextUtils.isEmpty(briefBean.uuid)) {
      viewHolder.uuid.setVisibility(View.INVISIBLE);
      viewHolder.divider.setVisibility(View.INVISIBLE);
    } else {
      // The uuid is placed into the rb_uuid format string.
      viewHolder.uuid.setText(context.getResources().getString(R.string.rb_uuid, briefBean.uuid));
      viewHolder.uuid.setVisibility(View.VISIBLE);
    }
    // Stars and difficulty are removed entirely with GONE so inactive rows take no space for them.
    viewHolder.difficulty.setVisibility(View.GONE);
    viewHolder.star1.setVisibility(View.GONE);
    viewHolder.star2.setVisibility(View.GONE);
    viewHolder.star3.setVisibility(View.GONE);
    viewHolder.star4.setVisibility(View.GONE);
    viewHolder.star5.setVisibility(View.GONE);
    viewHolder.title.setTextColor(0xff333333);
    viewHolder.distAltitude.setTextColor(0xff666666);
    viewHolder.climbInfo.setTextColor(0xff666666);
    viewHolder.title.setShadowLayer(0, 0, 0, 0);
    viewHolder.distAltitude.setShadowLayer(0, 0, 0, 0);
    viewHolder.climbInfo.setShadowLayer(0, 0, 0, 0);

  }

  /**
   * Caches the row's child views so that recycled rows skip findViewById.
   */
  private final class ViewHolder {
    View background;
    AsyncImageView image;
    ImageView loveIcon;
    TextView loveNum;
    RelativeLayout loveContainer;
    TextView uuid;
    TextView title;
    TextView difficulty;
    ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView star4;
    ImageView star5;
    TextView distAltitude;
    TextView climbInfo;
    TextView unsync;
    LinearLayout commLayout;
    View divider;
  }

}
