/*
 * Turns a list of MessageItem entries into message-center rows with three layouts, while
 * subclasses supply the items, the editable flag, pageTag and refresh. getView maps each item's
 * viewType to a layout and reuses recycled rows through a holder kept in the row's tag. It then
 * sets colours by read state, formats the seconds timestamp, shows a day countdown to expiry and
 * wires the clicks. In editable mode a "more" button calls onMoreClick and clears that row's flag
 * in checkedStates; otherwise a long press offers to delete the message through MessageCenter.
 * Images load asynchronously, and viewPositions records which position each image view shows so
 * that late results for recycled rows are dropped.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.operation.OperationUtils;
import com.baidu.baidumaps.ugc.usercenter.data.MessageCenterModel;
import com.baidu.baidumaps.ugc.usercenter.goout.MessageCenter;
import com.baidu.baidumaps.ugc.usercenter.goout.MessageItem;
import com.baidu.cloudsdk.common.image.ImageLoadListener;
import com.baidu.cloudsdk.common.image.ImageLoader;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;

import org.jetbrains.annotations.NotNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MsgCenterAdapter extends BaseAdapter {

    /**
     * Kept as a double so the division in getView keeps its fraction before rounding up: a
     * remaining 90000 seconds gives 1.04 days and shows "2天".
     */
    public static final double SECONDS_PER_DAY = 24.0 * 60 * 60;
    protected static final String NOTICE_CATEGORY = "notice";
    /**
     * The three values are compared with item.viewType in getItemViewType and with
     * getItemViewType() + 1 in getView.
     */
    private static final int TYPE_ONE = 1;

    private static final int TYPE_TWO = 2;

    private static final int TYPE_THREE = 3;

    /**
     * Image height as a share of itemWidth for type-two rows: an itemWidth of 1000 px gives a 276
     * px image, and RATIO_THREE gives 517 px for type-three rows.
     */
    private static final float RATIO_TWO = 0.276F;

    private static final float RATIO_THREE = 0.517F;

    /**
     * One formatter shared by every formatTime call.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    protected List<MessageItem> items;

    protected Context context;

    protected boolean editable;

    protected String pageTag;

    protected MessageCenterModel controller;

    /**
     * Maps each image view to the list position it was last bound to, or -1 when that bind had no
     * image URL; loadImage callbacks check it before drawing.
     */
    private Map<View, Integer> viewPositions = new HashMap<>();

    /**
     * Per-position flags that show the red dot beside "more". Editable rows read its length, so it
     * must be assigned before they are drawn, and each index is checked against that length before
     * use.
     */
    boolean[] checkedStates;

    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Sets up the shared ImageLoader, then works out itemWidth as the screen width less 30 dp,
     * which later sizes the type-two and type-three images.
     */
    public MsgCenterAdapter(Context context) {
        ImageLoader.init();
        ImageLoader.getInstance().setCacheSize(104857);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        itemWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(30, context);
    }

    /**
     * Subclasses reload items here and decide how to redraw.
     */
    public abstract void refresh();

    public void setController(MessageCenterModel controller) {
        this.controller = controller;
    }


    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Maps viewType 3 to 2, viewType 2 to 1, and anything else, including a missing item, to 0.
     * This keeps the result in the 0..2 range that getViewTypeCount declares, so the list only
     * hands back rows of the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        MessageItem item = getItemAt(position);
        int type = 0;
        if (item == null) {
            return type;
        }

        return item.viewType == TYPE_THREE ? 2 : item.viewType == TYPE_TWO ? 1 : type;
    }

    /**
     * Returns null when items is unset or the position is past its end.
     */
    public MessageItem getItemAt(int position) {
        return items != null && position < items.size() ? items.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the views that bindViews finds and rides in the row's tag, so recycled rows skip the
     * id lookups.
     */
    private class ViewHolder {
        public TextView title;
        public TextView desc;
        public View image;
        public TextView time;
        public TextView more;
        public View important;
        public View setTop;
        public View moreRedDot;
        public TextView groupName;
        public TextView typeName;
        public TextView countdown;
    }

    private int itemWidth;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions with no item get no view.
        if (!(items != null && items.size() > position)) {
            return null;
        }

        final MessageItem item = items.get(position);

        // Adding 1 turns the 0..2 view type back into the TYPE_ constants: viewType 2 gives view
        // type 1, so type is 2 and the type-two layout is used.
        int type = getItemViewType(position) + 1;
        ViewHolder holder;
        // Only a newly inflated row is sized. A recycled row keeps its image size because it
        // always comes from the same view type.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_THREE:
                    convertView = inflater.inflate(R.layout.list_msg_center_model_three, null);
                    bindViews(convertView, holder);
                    RelativeLayout.LayoutParams layoutThreeParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
                    layoutThreeParams.width = itemWidth;
                    layoutThreeParams.height = (int) (RATIO_THREE * itemWidth);
                    holder.image.setLayoutParams(layoutThreeParams);

                    break;

                case TYPE_TWO:
                    convertView = inflater.inflate(R.layout.list_msg_center_model_two, null);
                    bindViews(convertView, holder);
                    RelativeLayout.LayoutParams layoutTwoParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
                    layoutTwoParams.width = itemWidth;
                    layoutTwoParams.height = (int) (RATIO_TWO * itemWidth);
                    holder.image.setLayoutParams(layoutTwoParams);

                    break;

                case TYPE_ONE:
                default:
                    convertView = inflater.inflate(R.layout.list_msg_center_model_one, null);
                    bindViews(convertView, holder);
                    break;

            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The placeholder is reset on every bind so a recycled row never shows the previous item's
        // picture while the new one loads.
        switch (type) {
            case TYPE_THREE:
                holder.image.setBackgroundResource(R.drawable.list_msg_icon_default_3);

                break;

            case TYPE_TWO:
                holder.image.setBackgroundResource(R.drawable.list_msg_icon_default_2);

                break;

            case TYPE_ONE:
            default:
                holder.image.setBackgroundResource(R.drawable.list_msg_icon_default_1);
                break;

        }
        if (!TextUtils.isEmpty(item.imageUrl)) {
            loadImage(item.imageUrl, holder.image, position);
        } else {
            // Marks the view with -1, a position no load uses, so any load still running for this
            // view is dropped when it finishes.
            viewPositions.put(holder.image, -1);
        }
        // Read messages are drawn grey; unread ones use darker title and description colours.
        if (!item.unread) {
            holder.title.setTextColor(Color.parseColor("#999999"));
            holder.desc.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.title.setTextColor(Color.parseColor("#333333"));
            holder.desc.setTextColor(Color.parseColor("#666666"));
        }
        holder.title.setText(item.title);
        holder.desc.setText(item.desc);
        holder.time.setText(formatTime(item.timestamp));
        if (editable) {
            // "More" appears only when MessageCenter holds several messages in this item's
            // category.
            if (MessageCenter.getInstance().hasMultipleInCategory(item.category)) {
                holder.more.setVisibility(View.VISIBLE);
                if (checkedStates.length > position && checkedStates[position]) {
                    holder.moreRedDot.setVisibility(View.VISIBLE);

                } else {
                    holder.moreRedDot.setVisibility(View.GONE);

                }
            } else {
                holder.more.setVisibility(View.GONE);
                holder.moreRedDot.setVisibility(View.GONE);
            }

            // Rebuilt on each bind so that it captures this row's current item and position rather
            // than those of an earlier use of the view.
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ControlLogStatistics.getInstance().addArg("type", item.typeName);
                    ControlLogStatistics.getInstance().addLog("UserMsgCenterPG.moreClick");
                    onMoreClick(item);
                    if (checkedStates.length > position) {
                        checkedStates[position] = false;
                    }

                }
            });
            convertView.findViewById(R.id.message_main_page_title).setVisibility(View.VISIBLE);
            holder.typeName.setText(item.typeName);
            holder.groupName.setText(item.groupName);
            // Clears any long-press listener that a recycled row may still carry.
            convertView.setOnLongClickListener(null);
        } else {
            convertView.findViewById(R.id.message_main_page_title).setVisibility(View.GONE);
            holder.more.setVisibility(View.GONE);
            holder.moreRedDot.setVisibility(View.GONE);
            // Asks for confirmation before deleting. Only the positive button logs and removes the
            // message by id, and returning true consumes the press so the click listener does not
            // also fire.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    new BMAlertDialog.Builder(context)
                            .setMessage("确认删除该消息")
                            .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ControlLogStatistics.getInstance().addArg("category",
                                            item.category);
                                    ControlLogStatistics.getInstance().addLog("UserMsgCenterPG.delete");
                                    MessageCenter.getInstance().removeMessage(item.id);
                                }
                            })
                            .setNegativeButton(R.string.dlg_cancel, null)
                            .create()
                            .show();
                    return true;
                }
            });
        }

        // The notice markers show only for the notice category in editable mode.
        if (editable && NOTICE_CATEGORY.equals(item.category)) {
            holder.important.setVisibility(View.VISIBLE);
            holder.setTop.setVisibility(View.VISIBLE);
        } else {
            holder.important.setVisibility(View.GONE);
            holder.setTop.setVisibility(View.GONE);
        }
        // 距离过期的剩余天数
        int day = (int) Math.ceil(
                (item.expireTime - System.currentTimeMillis() / 1000) / SECONDS_PER_DAY);
        // expireTime is in seconds and is compared with the current milliseconds divided by 1000.
        // A message already 3600 seconds past expiry gives -0.04, which rounds up to 0 and shows
        // "0天".
        holder.countdown.setVisibility(View.VISIBLE);
        holder.countdown.setText(" " + day + "天");
        holder.time.setClickable(true);
        holder.time.setOnClickListener(null);
        // A fresh listener each bind ties the click to this item's id, url and topic.
        convertView.setOnClickListener(
                new ItemClickListener(context, item.id, item.url, item.topic));
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Every layout must contain all of these ids, because the holder is filled the same way for
     * all three view types and title, desc, time and more are cast to TextView.
     */
    private void bindViews(@NotNull View convertView, @NotNull ViewHolder holder) {
        holder.title = (TextView) convertView.findViewById(R.id.message_title);
        holder.desc = (TextView) convertView.findViewById(R.id.message_desc);
        holder.time = (TextView) convertView.findViewById(R.id.message_time);
        holder.more = (TextView) convertView.findViewById(
                R.id.message_more);
        holder.setTop = convertView.findViewById(R.id.message_settop);
        holder.important = convertView.findViewById(R.id.message_important);
        holder.image = convertView.findViewById(R.id.message_img);
        holder.moreRedDot = convertView.findViewById(R.id.message_more_red);
        holder.groupName = convertView.findViewById(R.id.message_group_name);
        holder.typeName =
                convertView.findViewById(R.id.message_type_name);
        holder.countdown =
                convertView.findViewById(R.id.message_countdown_time);
        convertView.setTag(holder);
    }

    /**
     * Does nothing here; subclasses override it to react to the "more" button.
     */
    protected void onMoreClick(MessageItem item) {
    }

    /**
     * timeStamp is in seconds. Multiplying by the long 1000l avoids int overflow: 3,000,000
     * seconds is 3,000,000,000 ms, which is beyond the int range.
     */
    private String formatTime(int timeStamp) {
        return dateFormat.format(new Date(timeStamp * 1000l));
    }

    /**
     * The position is recorded before the request. The callback sets the bitmap only if the view
     * still maps to that position (or has no entry) and the bitmap is present and not recycled. If
     * a row view starts a load for position 4 and is then rebound to position 12, the result for 4
     * is dropped.
     */
    private void loadImage(String url, final View imageView,
                           final int position) {
        if (context == null || TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        viewPositions.put(imageView, position);
        ImageLoader.getInstance().loadImage(context, Uri.parse(url),
                new ImageLoadListener.ImageCallback() {
                    @Override
                    public void onComplete(Bitmap bitmap) {
                        // 视图已被复用到其他位置时不再设置图片
                        if ((!viewPositions.containsKey(imageView) || viewPositions
                                .get(imageView) == position)
                                && bitmap != null && !bitmap.isRecycled()) {
                            // setBackground needs API 16; older releases use
                            // setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT >= 16) {
                                imageView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                            } else {
                                imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
                            }
                        }
                    }
                });
    }

    /**
     * Holds one row's message id, link and topic so that a tap can mark the message read and
     * follow the link.
     */
    class ItemClickListener implements View.OnClickListener {
        private String url;
        private Context context;
        private String msgId;
        private String topic = "";

        public ItemClickListener(Context context, String msgId, String url,
                                 String topic) {
            this.url = url;
            this.context = context;
            this.topic = topic;
            this.msgId = msgId;
        }

        /**
         * Marks the message read and redraws the list so the row turns grey, then opens the link.
         * Web links open as a page, map scheme links go through openUrlScheme with the context
         * cast to an Activity, and any other scheme shows a toast.
         */
        @Override
        public void onClick(View view) {
            if (!TextUtils.isEmpty(msgId)) {
                MessageCenter.getInstance().markAsRead(msgId);
                notifyDataSetChanged();
                ControlLogStatistics.getInstance().addArg("msgID", msgId);
                ControlLogStatistics.getInstance().addArg("topic", topic);

                ControlLogStatistics.getInstance().addArg("from", pageTag);

                ControlLogStatistics.getInstance().addLog("msg_click_stat");
            }
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    OperationUtils.openWebPage(url, context);
                } else if (url.startsWith("baidumap://map/")
                        || url.startsWith("bdapp://map")
                        ) {
                    // 内部跳转
                    OperationUtils.openUrlScheme(url, (android.app.Activity) context);
                } else {
                    // 可能是未知的内部跳转
                    MToast.show(context, "目前版本不支持此功能");
                }
                // The topic itself is logged as an event name whenever a link was present.
                if (!TextUtils.isEmpty(topic)) {
                    ControlLogStatistics.getInstance().addLog(topic);
                }
            }
        }

    }

}
