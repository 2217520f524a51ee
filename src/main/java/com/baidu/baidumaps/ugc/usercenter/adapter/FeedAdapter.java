/*
 * Backs an Android list (a BaseAdapter) with Feed entries, picking one of four row layouts per
 * entry: text only, one image, three images, or one big image. setFeeds filters and installs the
 * list, appendFeeds extends it, and getView inflates or reuses a row, fills it through a
 * per-layout holder and wires two click paths. A row click logs statistics, tells
 * UserCenterController the position and then runs OperationClickListener, which was built with the
 * feed's jurl. The feedback frame's click opens NewsFeedbackDialog with this adapter as its
 * DislikeListener, and onDislike removes the entry. Image sizes are computed from the screen width
 * on every bind.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.operation.OperationClickListener;
import com.baidu.baidumaps.ugc.usercenter.data.UserCenterController;
import com.baidu.baidumaps.ugc.usercenter.widget.NewsFeedbackDialog;
import com.baidu.entity.pb.Travel.Feedlist.Feed;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯列表Adapter
 *
 * 4种样式，4种type
 *
 * 1，只有标题
 *
 * 2，一个图片
 *
 * 3，三个图片
 *
 * 4，大图
 * */
public class FeedAdapter extends BaseAdapter implements View.OnClickListener, NewsFeedbackDialog.DislikeListener {

    /**
     * View type ids returned by getItemViewType; the list framework requires them to lie in 0 to
     * getViewTypeCount() - 1, so a fifth style would also need getViewTypeCount raised.
     */
    private static final int TYPE_ONLY_TEXT = 0;
    private static final int TYPE_IMG_TEXT = 1;
    private static final int TYPE_THREE_IMG = 2;
    private static final int TYPE_BIG_IMG = 3;

    /**
     * Used to get the inflater, screen dimensions, the row click listener and the feedback dialog.
     */
    private Context context;
    private LayoutInflater inflater;

    /**
     * Receives row clicks (onFeedClick) and the empty-list signal from onDislike, and is handed to
     * each feedback dialog.
     */
    private UserCenterController controller;
    /**
     * Stays null until setFeeds runs; getCount, getItem and getView treat null as an empty list.
     */
    private List<Feed> feeds;

    /**
     * Drops every entry whose title, src or jurl is empty, then keeps the caller's list itself as
     * the backing list, so that list is modified in place. No notifyDataSetChanged call is made
     * here.
     */
    public void setFeeds(List<Feed> mData) {
        for (int i = 0; i < mData.size(); i++) {
            Feed feed = mData.get(i);
            if (TextUtils.isEmpty(feed.getTitle()) || TextUtils.isEmpty(feed.getSrc()) || TextUtils.isEmpty(feed.getJurl())) {
                // After remove, the next entry shifts down into index i, and the i-- makes the
                // loop test that slot again. Example: for [A with empty title, B, C], A is removed
                // at i = 0, i becomes -1, then 0, and B is checked.
                mData.remove(i);
                i--;
            }
        }
        feeds = mData;
    }

    /**
     * Adds entries without the empty-field filter of setFeeds and refreshes the list. It requires
     * setFeeds to have run first, because feeds is used directly.
     */
    public void appendFeeds(List<Feed> data) {
        feeds.addAll(data);
        notifyDataSetChanged();
    }

    public FeedAdapter(Context context, UserCenterController controller) {
        this.controller = controller;
        this.context = context;
        // The inflater is looked up once here and reused for every row created in getView.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return feeds == null ? 0 : feeds.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position at or past the end, or when no list has been set.
        return feeds != null && position < feeds.size() ? feeds.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change when entries are removed by onDislike.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order: a mark of "4" gives the big-image layout whatever the image count.
        // Otherwise 3 or more images give three images, 1 or 2 give one image, and 0 gives text
        // only. Example: mark "2" with 5 images gives TYPE_THREE_IMG, and mark "4" with no images
        // still gives TYPE_BIG_IMG.
        return feeds.get(position).getMark().equals("4") ? TYPE_BIG_IMG :
                feeds.get(position).getImgsCount() >= 3 ? TYPE_THREE_IMG :
                        (feeds.get(position).getImgsCount() > 0 ? TYPE_IMG_TEXT :
                                TYPE_ONLY_TEXT);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four TYPE_ constants so that the list only hands back a recycled view of
        // the same type.
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Returns null for positions outside the list or when no list is set.
        if (feeds != null && position < feeds.size()) {
            final Feed item = feeds.get(position);
            // The first row logs a top-feed impression if its oper is 1. This runs on every bind,
            // so scrolling the row back into view logs again; a JSONException only skips the log.
            if(position==0&&item.getOper()==1) {
                try {
                    JSONObject object=new JSONObject();
                    object.put("nid",item.getNid());
                    ControlLogStatistics.getInstance().addLogWithArgs("NewsAssistantPG.TopFeedShow",object);
                } catch (JSONException e) {
                }
            }
            int type = getItemViewType(position);
            // A null convertView means a new row: the layout for the type is inflated and a holder
            // is stored in its tag. Otherwise the row is reused and its holder is read back from
            // the tag. Both branches fill the same fields, so a change to one must be mirrored in
            // the other.
            if (convertView == null) {
                switch (type) {
                    case TYPE_ONLY_TEXT:
                        // Inflated with no parent, so the layout's root layout params are not
                        // applied from a parent.
                        convertView = inflater.inflate(R.layout.gooutnews_list_feed_item_only_text, null);
                        OnlyTextViewHolder onlyTextViewHolder = new OnlyTextViewHolder(convertView);
                        onlyTextViewHolder.a.setText(item.getTitle());
                        onlyTextViewHolder.b.setText(item.getSrc());
                        if (item.getFrm() == 1) {
                            onlyTextViewHolder.c.setVisibility(View.VISIBLE);
                        } else {
                            onlyTextViewHolder.c.setVisibility(View.GONE);
                        }
                        onlyTextViewHolder.d.setOnClickListener(this);
                        // The feedback frame carries the row position in its tag; onClick reads it
                        // back to choose the feed for the dialog. It is set again on every bind
                        // because recycled rows move to new positions.
                        onlyTextViewHolder.d.setTag(position);
                        convertView.setTag(onlyTextViewHolder);
                        break;
                    case TYPE_IMG_TEXT:
                        convertView = inflater.inflate(R.layout.gooutnews_list_feed_item_img_text, null);
                        ImgTextViewHolder imgAndTextViewHolder = new ImgTextViewHolder(convertView);
                        ViewGroup.LayoutParams imgAndTextLayoutParams = imgAndTextViewHolder.a.getLayoutParams();
                        // The single image takes a third of the usable width, with height in a
                        // 228:150 ratio (see getItemWidth and getItemHeight).
                        imgAndTextLayoutParams.height = getItemHeight();
                        imgAndTextLayoutParams.width = getItemWidth();
                        imgAndTextViewHolder.a.setLayoutParams(imgAndTextLayoutParams);
                        if (item.getImgsCount() > 0) {
                            imgAndTextViewHolder.a.setImageUrl(item.getImgsList().get(0));
                        }
                        imgAndTextViewHolder.b.setText(item.getTitle());
                        imgAndTextViewHolder.c.setText(item.getSrc());
                        if (item.getFrm() == 1) {
                            imgAndTextViewHolder.d.setVisibility(View.VISIBLE);
                        } else {
                            imgAndTextViewHolder.d.setVisibility(View.GONE);
                        }
                        imgAndTextViewHolder.e.setOnClickListener(this);
                        imgAndTextViewHolder.e.setTag(position);
                        convertView.setTag(imgAndTextViewHolder);
                        break;
                    case TYPE_THREE_IMG:
                        convertView = inflater.inflate(R.layout.gooutnews_list_feed_item_three_img, null);
                        ThreeImgViewHolder threeImgViewHolder = new ThreeImgViewHolder(convertView);
                        ViewGroup.LayoutParams threeImgLayoutParams = threeImgViewHolder.a.getLayoutParams();
                        // One LayoutParams object, taken from the first image, is given to all
                        // three images. Only its height is changed, so all three share that height
                        // and the first image's width setting.
                        threeImgLayoutParams.height = getItemHeight();
                        threeImgViewHolder.a.setLayoutParams(threeImgLayoutParams);
                        threeImgViewHolder.b.setLayoutParams(threeImgLayoutParams);
                        threeImgViewHolder.c.setLayoutParams(threeImgLayoutParams);
                        // For this type getItemViewType has already required at least 3 images, so
                        // all three guards pass.
                        if (item.getImgsCount() > 0) {
                            threeImgViewHolder.a.setImageUrl(item.getImgsList().get(0));
                        }
                        if (item.getImgsCount() > 1) {
                            threeImgViewHolder.b.setImageUrl(item.getImgsList().get(1));
                        }
                        if (item.getImgsCount() > 2) {
                            threeImgViewHolder.c.setImageUrl(item.getImgsList().get(2));
                        }
                        threeImgViewHolder.d.setText(item.getTitle());
                        threeImgViewHolder.e.setText(item.getSrc());
                        if (item.getFrm() == 1) {
                            threeImgViewHolder.f.setVisibility(View.VISIBLE);
                        } else {
                            threeImgViewHolder.f.setVisibility(View.GONE);
                        }
                        threeImgViewHolder.g.setOnClickListener(this);
                        threeImgViewHolder.g.setTag(position);
                        convertView.setTag(threeImgViewHolder);
                        break;
                    case TYPE_BIG_IMG:
                        convertView = inflater.inflate(R.layout.gooutnews_list_feed_item_big_img, null);
                        BigImgViewHolder bigImgViewHolder = new BigImgViewHolder(convertView);
                        ViewGroup.LayoutParams bigImgLayoutParams = bigImgViewHolder.a.getLayoutParams();
                        // The big image spans the screen width less a margin, in a 690:388 ratio
                        // (see getBigImgWidth and getBigImgHeight).
                        bigImgLayoutParams.width = getBigImgWidth();
                        bigImgLayoutParams.height = getBigImgHeight();
                        bigImgViewHolder.a.setLayoutParams(bigImgLayoutParams);
                        // A big-image entry can have no images, since its type comes only from the
                        // mark; then no URL is set here.
                        if (item.getImgsCount() > 0) {
                            bigImgViewHolder.a.setImageUrl(item.getImgsList().get(0));
                        }
                        bigImgViewHolder.b.setText(item.getTitle());
                        bigImgViewHolder.c.setText(item.getSrc());
                        if (item.getFrm() == 1) {
                            bigImgViewHolder.d.setVisibility(View.VISIBLE);
                        } else {
                            bigImgViewHolder.d.setVisibility(View.GONE);
                        }
                        bigImgViewHolder.e.setOnClickListener(this);
                        bigImgViewHolder.e.setTag(position);
                        convertView.setTag(bigImgViewHolder);
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_ONLY_TEXT:
                        // The cast holds because the list only passes back a convertView created
                        // for the same view type.
                        OnlyTextViewHolder onlyTextViewHolder = (OnlyTextViewHolder) convertView.getTag();
                        onlyTextViewHolder.a.setText(item.getTitle());
                        onlyTextViewHolder.b.setText(item.getSrc());
                        if (item.getFrm() == 1) {
                            onlyTextViewHolder.c.setVisibility(View.VISIBLE);
                        } else {
                            onlyTextViewHolder.c.setVisibility(View.GONE);
                        }
                        onlyTextViewHolder.d.setOnClickListener(this);
                        onlyTextViewHolder.d.setTag(position);
                        break;
                    case TYPE_IMG_TEXT:
                        ImgTextViewHolder imgAndTextViewHolder = (ImgTextViewHolder) convertView.getTag();
                        ViewGroup.LayoutParams imgAndTextLayoutParams = imgAndTextViewHolder.a.getLayoutParams();
                        // Sizes are applied again on reuse, so the row follows the current screen
                        // width.
                        imgAndTextLayoutParams.height = getItemHeight();
                        imgAndTextLayoutParams.width = getItemWidth();
                        imgAndTextViewHolder.a.setLayoutParams(imgAndTextLayoutParams);
                        if (item.getImgsCount() > 0) {
                            imgAndTextViewHolder.a.setImageUrl(item.getImgsList().get(0));
                        }
                        imgAndTextViewHolder.b.setText(item.getTitle());
                        imgAndTextViewHolder.c.setText(item.getSrc());
                        if (item.getFrm() == 1) {
                            imgAndTextViewHolder.d.setVisibility(View.VISIBLE);
                        } else {
                            imgAndTextViewHolder.d.setVisibility(View.GONE);
                        }
                        imgAndTextViewHolder.e.setOnClickListener(this);
                        imgAndTextViewHolder.e.setTag(position);
                        break;
                    case TYPE_THREE_IMG:
                        ThreeImgViewHolder threeImgViewHolder = (ThreeImgViewHolder) convertView.getTag();
                        ViewGroup.LayoutParams threeImgLayoutParams = threeImgViewHolder.a.getLayoutParams();
                        threeImgLayoutParams.height = getItemHeight();
                        threeImgViewHolder.a.setLayoutParams(threeImgLayoutParams);
                        threeImgViewHolder.b.setLayoutParams(threeImgLayoutParams);
                        threeImgViewHolder.c.setLayoutParams(threeImgLayoutParams);
                        if (item.getImgsCount() > 0) {
                            threeImgViewHolder.a.setImageUrl(item.getImgsList().get(0));
                        }
                        if (item.getImgsCount() > 1) {
                            threeImgViewHolder.b.setImageUrl(item.getImgsList().get(1));
                        }
                        if (item.getImgsCount() > 2) {
                            threeImgViewHolder.c.setImageUrl(item.getImgsList().get(2));
                        }
                        threeImgViewHolder.d.setText(item.getTitle());
                        threeImgViewHolder.e.setText(item.getSrc());
                        threeImgViewHolder.f.setVisibility(View.VISIBLE);
                        if (item.getFrm() == 1) {
                            threeImgViewHolder.f.setVisibility(View.VISIBLE);
                        } else {
                            threeImgViewHolder.f.setVisibility(View.GONE);
                        }
                        threeImgViewHolder.g.setOnClickListener(this);
                        threeImgViewHolder.g.setTag(position);
                        break;
                    case TYPE_BIG_IMG:
                        BigImgViewHolder bigImgViewHolder = (BigImgViewHolder) convertView.getTag();
                        ViewGroup.LayoutParams bigImgLayoutParams = bigImgViewHolder.a.getLayoutParams();
                        bigImgLayoutParams.width = getBigImgWidth();
                        bigImgLayoutParams.height = getBigImgHeight();
                        bigImgViewHolder.a.setLayoutParams(bigImgLayoutParams);
                        if (item.getImgsCount() > 0) {
                            bigImgViewHolder.a.setImageUrl(item.getImgsList().get(0));
                        }
                        bigImgViewHolder.b.setText(item.getTitle());
                        bigImgViewHolder.c.setText(item.getSrc());
                        if (item.getFrm() == 1) {
                            bigImgViewHolder.d.setVisibility(View.VISIBLE);
                        } else {
                            bigImgViewHolder.d.setVisibility(View.GONE);
                        }
                        bigImgViewHolder.e.setOnClickListener(this);
                        bigImgViewHolder.e.setTag(position);
                        break;
                }
            }
            // Rows with a jurl get a fresh click listener on every bind. It captures this bind's
            // item and position.
            if (item.hasJurl()) {
                convertView.setOnClickListener(new OperationClickListener(context, item.getJurl()) {
                    @Override
                    public void onClick(View v) {
                        // Logs a click with the feed's nid, plus a top-feed click for position 0
                        // with oper 1. A JSONException skips the logging but not the steps after
                        // it.
                        try {
                            JSONObject object=new JSONObject();
                            object.put("nid",item.getNid());
                            ControlLogStatistics.getInstance().addLogWithArgs("NewsAssistantPG.FeedClick",object);
                            if(position==0&&item.getOper()==1) {
                                ControlLogStatistics.getInstance().addLogWithArgs("NewsAssistantPG.TopFeedClick",object);
                            }
                        } catch (JSONException e) {
                        }
                        // The controller hears about the click before OperationClickListener's own
                        // handling runs.
                        controller.onFeedClick(position);
                        super.onClick(v);

                    }

                });
            } else {
                // Clearing the listener stops a recycled row from keeping the previous feed's
                // click handler.
                convertView.setOnClickListener(null);
            }
            return convertView;
        }
        return null;
    }

    /**
     * Called back by NewsFeedbackDialog with the position it was given in onClick. When entries
     * remain, the list refreshes and rows are rebound, which resets the position tags. When the
     * last entry goes, the controller gets notifyChange(5) instead.
     */
    @Override
    public void onDislike(int index) {
        feeds.remove(index);
        if (feeds.size() > 0) {
            notifyDataSetChanged();
        } else {
            controller.notifyChange(5);
        }
    }

    /**
     * Only the feedback frame is handled. Other views that route clicks here fall through to the
     * default case.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.feed_item_icon_feedback:
                    ControlLogStatistics.getInstance().addLog("NewsAssistantPG.DislikeButtonClick");
                    // The tag set in getView holds the row's position as an Integer, which is
                    // unboxed here.
                    int position = (int) v.getTag();
                    int[] screenPosition = new int[2];
                    // The view is measured with UNSPECIFIED specs, then its window coordinates are
                    // written into screenPosition as {x, y}. The dialog receives these coordinates
                    // together with the feed and its position.
                    v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    v.getLocationInWindow(screenPosition);
                    NewsFeedbackDialog dialog = new NewsFeedbackDialog(this.context, feeds.get(position),
                            position, screenPosition);
                    dialog.setController(controller);
                    // Registering this adapter as the DislikeListener is what routes a dislike
                    // back to onDislike.
                    dialog.setListener(this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Width of one thumbnail: the screen width less 36dp, divided by 3 with integer division.
     * Example: on a 1080px screen where 36dp converts to 108px, this gives (1080 - 108) / 3 = 324.
     */
    public int getItemWidth() {
        int widthTotal = DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPxDefault(36);
        return widthTotal / 3;
    }

    /**
     * Height in a 228:150 ratio to the width, multiplied before dividing so less is lost to
     * truncation. Example: 324 * 150 / 228 = 48600 / 228 = 213.
     */
    public int getItemHeight() {
        return getItemWidth() * 150 / 228;
    }

    /**
     * Full screen width less 34dp. Example: on a 1080px screen where 34dp converts to 102px, this
     * gives 978.
     */
    public int getBigImgWidth() {
        return DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPxDefault(34);
    }

    /**
     * Height in a 690:388 ratio to the width. Example: 978 * 388 / 690 = 379464 / 690 = 549.
     */
    public int getBigImgHeight() {
        return getBigImgWidth() * 388 / 690;
    }

    /**
     * Holds the one-image row's views, looked up once when the row is inflated: a is
     * feed_item_img, b the title, c the source, d feed_item_icon_baijia, and e the feedback frame.
     */
    class ImgTextViewHolder {
        AsyncImageView a;
        TextView b;
        TextView c;
        ImageView d;
        FrameLayout e;

        ImgTextViewHolder(View root) {
            a = (AsyncImageView) root.findViewById(R.id.feed_item_img);
            b = (TextView) root.findViewById(R.id.feed_item_title);
            c = (TextView) root.findViewById(R.id.feed_item_src);
            d = (ImageView) root.findViewById(R.id.feed_item_icon_baijia);
            e = (FrameLayout) root.findViewById(R.id.feed_item_icon_feedback);
        }
    }

    /**
     * Holds the text-only row's views: a the title, b the source, c feed_item_icon_baijia, and d
     * the feedback frame.
     */
    class OnlyTextViewHolder {
        TextView a;
        TextView b;
        ImageView c;
        FrameLayout d;

        OnlyTextViewHolder(View root) {
            a = (TextView) root.findViewById(R.id.feed_item_title);
            b = (TextView) root.findViewById(R.id.feed_item_src);
            c = (ImageView) root.findViewById(R.id.feed_item_icon_baijia);
            d = (FrameLayout) root.findViewById(R.id.feed_item_icon_feedback);
        }
    }

    /**
     * Holds the three-image row's views: a, b and c are the three images in order, d the title, e
     * the source, f feed_item_icon_baijia, and g the feedback frame.
     */
    class ThreeImgViewHolder {
        AsyncImageView a;
        AsyncImageView b;
        AsyncImageView c;
        TextView d;
        TextView e;
        ImageView f;
        FrameLayout g;

        ThreeImgViewHolder(View root) {
            a = (AsyncImageView) root.findViewById(R.id.feed_item_img_one);
            b = (AsyncImageView) root.findViewById(R.id.feed_item_img_two);
            c = (AsyncImageView) root.findViewById(R.id.feed_item_img_three);
            d = (TextView) root.findViewById(R.id.feed_item_title);
            e = (TextView) root.findViewById(R.id.feed_item_src);
            f = (ImageView) root.findViewById(R.id.feed_item_icon_baijia);
            g = (FrameLayout) root.findViewById(R.id.feed_item_icon_feedback);
        }
    }

    /**
     * Holds the big-image row's views: a is feed_item_big_img, b the title, c the source, d
     * feed_item_icon_baijia, and e the feedback frame.
     */
    class BigImgViewHolder {
        AsyncImageView a;
        TextView b;
        TextView c;
        ImageView d;

        FrameLayout e;

        BigImgViewHolder(View root) {
            a = (AsyncImageView) root.findViewById(R.id.feed_item_big_img);
            b = (TextView) root.findViewById(R.id.feed_item_title);
            c = (TextView) root.findViewById(R.id.feed_item_src);
            d = (ImageView) root.findViewById(R.id.feed_item_icon_baijia);
            e = (FrameLayout) root.findViewById(R.id.feed_item_icon_feedback);
        }
    }
}
