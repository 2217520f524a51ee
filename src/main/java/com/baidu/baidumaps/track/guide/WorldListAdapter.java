/*
 * Feeds a list view with shared track moments, one row per model, each with a square thumbnail, an
 * avatar, a user name, a publish date and a view count. setModels and clearModels replace the
 * backing list and notify the view. getView inflates rows sized from the container width, reuses
 * them through a ViewHolder tag, and rebinds every field on each call. Avatars load asynchronously
 * through loadAvatar, whose callback checks the row's tag so that a recycled row does not show
 * another model's picture.
 */
package com.baidu.baidumaps.track.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.helper.TrackFormatUtils;
import com.baidu.baidumaps.track.model.TrackMomentModel;
import com.baidu.cloudsdk.common.a.e;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.sapi2.ui.view.CircleImageView;

import java.util.ArrayList;

public class WorldListAdapter extends BaseAdapter {

    /**
     * The adapter owns this list. setModels copies the elements in, so later changes to the
     * caller's list do not reach the adapter.
     */
    private ArrayList<TrackMomentModel> models = new ArrayList<TrackMomentModel>();
    private LayoutInflater inflater;
    private static final int THUMB_PADDING = 90;
    private static final int ITEM_BASE_HEIGHT = 70;
    private int containerWidth;
    private Context context;

    public WorldListAdapter(Context context, int newWidth) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        containerWidth = newWidth;
    }

    public void setModels(ArrayList<TrackMomentModel> worldListModels) {
        // A null or empty list leaves the current rows in place instead of emptying them;
        // clearModels is the way to empty the list.
        if (worldListModels == null || worldListModels.size() == 0) {
            return;
        }
        models.clear();
        models.addAll(worldListModels);
        notifyDataSetChanged();
    }

    public void clearModels() {
        models.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Size, holder and thumbnail setup happen only for newly inflated rows; recycled rows
        // arrive with them already in place.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.track_world_list_view, parent, false);
            // 缩略图高度 + 推荐、分享 高度
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (containerWidth - THUMB_PADDING) / 2 + ITEM_BASE_HEIGHT));
            viewHolder.thumb = convertView.findViewById(R.id.world_thumb);
            // The thumbnail is a square whose side is (containerWidth - THUMB_PADDING) / 2, the
            // same value that sets the row height. For a width of 1080 the side is 495 and the row
            // is 495 + 70 = 565 tall. Integer division drops an odd remainder, so 1081 also gives
            // 495.
            viewHolder.thumb.setWidthHeight((containerWidth - THUMB_PADDING) / 2, (containerWidth - THUMB_PADDING) / 2);
            viewHolder.thumb.setScaleType(6);
            viewHolder.thumb.setCompressType(1);

            viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.publishDate = (TextView) convertView.findViewById(R.id.user_publish_date);
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.user_head);
            viewHolder.viewCount = (TextView) convertView.findViewById(R.id.world_view_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field below is set on each bind, to null or an empty string when the model has
        // nothing, because a recycled row would otherwise keep the previous model's content.
        final TrackMomentModel model = models.get(position);
        //缩略图
        if (model.i != null && model.i.hasThumb()) {
            viewHolder.thumb.setImageUrl(model.i.getThumb());
        } else {
            viewHolder.thumb.setImageUrl(null);
        }
        //头像
        viewHolder.avatar.setImageDrawable(null);
        // The tag is set before the load starts, even when the value is empty. A load still
        // running for this row's old model then no longer matches the tag, and its result is
        // dropped.
        viewHolder.avatar.setTag(R.id.user_head, model.a);
        if (!TextUtils.isEmpty(model.a)) {
            loadAvatar(model.a, viewHolder.avatar, context);
        }
        //分享用户名
        if (TextUtils.isEmpty(model.b)) {
            viewHolder.userName.setText("");
        } else {
            viewHolder.userName.setText(model.b);
        }
        //分享时间
        if (TextUtils.isEmpty(model.c)) {
            viewHolder.publishDate.setText("");
        } else {
            viewHolder.publishDate.setText(model.c);
        }
        viewHolder.viewCount.setText(String.valueOf(model.d));

        // A new listener per bind captures this row's model. The click is logged only when a raw
        // image exists; otherwise null is passed on instead of the model.
        viewHolder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.i != null && model.i.hasRaw()) {
                    ControlLogStatistics.getInstance().addLog("FMWorldPG.allRecPic");
                    TrackFormatUtils.showWorldBigImage(model, context);
                } else {
                    TrackFormatUtils.showWorldBigImage(null, context);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        AsyncImageView thumb;
        TextView userName;//用户名
        TextView publishDate;//发布时间
        CircleImageView avatar;//头像
        TextView viewCount;//浏览次数
    }

    private void loadAvatar(final String url, final ImageView imageView, Context context) {
        if (TextUtils.isEmpty(url) || imageView == null || context == null) {
            return;
        }
        e.a().a(context, Uri.parse(url), new com.baidu.cloudsdk.common.a.a_2.b() {
            @Override
            public void onComplete(Bitmap bmp) {
                // Applies the bitmap only if it is present and not recycled and the view's tag
                // still equals the requested url.
                if (imageView != null && bmp != null && !bmp.isRecycled()
                        && url.equals(imageView.getTag(R.id.user_head))) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(bmp);
                }
            }
        });
    }
}
