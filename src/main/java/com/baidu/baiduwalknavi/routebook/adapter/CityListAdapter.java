/*
 * Shows a list of hot cities as rows with an image, the city name and an optional label, and
 * reuses row views through a holder kept in each row's tag. setCities only swaps the list
 * reference, so the caller must refresh the list afterwards. getView takes every row's data from
 * that list by position.
 */
package com.baidu.baiduwalknavi.routebook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baiduwalknavi.routebook.model.HotCityBean;
import com.baidu.mapframework.widget.AsyncImageView;

import java.util.List;

public class CityListAdapter extends BaseAdapter {
  private List<HotCityBean> cities;
  private LayoutInflater inflater;
  public static final int MODE_DEFAULT = 0x01;
  public static final int MODE_ALTERNATE = 0x02;
  private int pageMode = MODE_DEFAULT;

  public CityListAdapter(Context context, int mode) {
      inflater = LayoutInflater.from(context);
      pageMode = mode;
  }

  public void setCities(List<HotCityBean> cities) {
    this.cities = cities;
  }

  @Override
  public int getCount() {
      // A null list counts as empty, so no rows appear before setCities is called.
      return cities == null ? 0 : cities.size();
  }

  @Override
  public Object getItem(int position) {
      return cities == null ? 0 : cities.get(position);
  }

  @Override
  public long getItemId(int position) {
      return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      // Only a freshly inflated row looks up its children; a recycled row reuses the holder stored
      // in its tag.
      if (convertView == null) {
          viewHolder = new ViewHolder();
          convertView = inflater.inflate(R.layout.routebook_selectcity_item, parent, false);
          viewHolder.cityName = (TextView) convertView.findViewById(R.id.tv_cityname);
          viewHolder.brief = (TextView) convertView.findViewById(R.id.tv_brief);
          viewHolder.image = (AsyncImageView) convertView.findViewById(R.id.iv_route_image);
          convertView.setTag(viewHolder);
      } else {
          viewHolder = (ViewHolder) convertView.getTag();
      }

      // Reads the list directly, so it relies on the list being non-null whenever getCount
      // reported rows.
      HotCityBean hotCityBean = cities.get(position);
      // Reset to VISIBLE first, because a recycled row may still be INVISIBLE from an earlier city
      // that had no image.
      viewHolder.image.setVisibility(View.VISIBLE);
      // The remote URL wins; without one, only the current city gets the bundled default image,
      // and any other city hides the image while keeping its space.
      if (!TextUtils.isEmpty(hotCityBean.imageUrl))
        viewHolder.image.setImageUrl(hotCityBean.imageUrl);
      else if (hotCityBean.isCurrentCity)
        viewHolder.image.setImage(R.drawable.routebook_city_default);
      else
        viewHolder.image.setVisibility(View.INVISIBLE);
      viewHolder.cityName.setText(hotCityBean.cityName);
      // The current-city label outranks the hot label, so a city that is both shows only the
      // current-city text; a hotFlag of zero or less removes the label with GONE.
      if (hotCityBean.isCurrentCity) {
        viewHolder.brief.setVisibility(View.VISIBLE);
        viewHolder.brief.setText(R.string.rb_current_city_position);
        viewHolder.brief.setTextColor(0x90ffffff);
      }
      else if (hotCityBean.hotFlag > 0) {
        viewHolder.brief.setVisibility(View.VISIBLE);
        viewHolder.brief.setText(R.string.rb_hot_city);
        viewHolder.brief.setTextColor(0xfffac730);
      }
      else viewHolder.brief.setVisibility(View.GONE);
      return convertView;
  }

  private final class ViewHolder {
    AsyncImageView image;
    TextView cityName;
    TextView brief;
  }

}
