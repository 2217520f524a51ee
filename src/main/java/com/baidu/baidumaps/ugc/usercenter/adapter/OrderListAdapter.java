/*
 * Renders a list of order records, one card per Lists entry, reusing row views through an
 * OrderViewHolder kept as the view's tag. Each bind resets images to their defaults, then fills or
 * hides every text field according to which optional fields the record has, and formats the
 * creation time. It also wires two click targets: the title bar, which opens the merchant page,
 * and the pay button, which hands the order to OrderNavigator. Network state is checked both when
 * a row is bound, to show the arrow, and again when the title is clicked, so a row bound while
 * online does nothing if tapped offline.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.api.OrderNavigator;
import com.baidu.entity.pb.Orderlists.Data.Lists;
import com.baidu.mapframework.common.util.net.NetworkUtils;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.UserdataLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {

    private ArrayList<Lists> orderList = new ArrayList<Lists>();

    private Context context;
    private LayoutInflater inflater;

    public OrderListAdapter(Context cxt, ArrayList<Lists> orderList) {
        this.context = cxt;
        // Keeps the caller's list itself, not a copy, so entries the caller changes show after
        // notifyDataSetChanged; the empty list from the field initializer is replaced.
        this.orderList = orderList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder = null;
        // New rows inflate the layout once and cache every child view in the holder; recycled rows
        // get their holder back from the tag.
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = inflater.inflate(R.layout.list_item_my_order, null);
            holder.industryIcon = (AsyncImageView) convertView.findViewById(R.id.iv_industry_icon);
            holder.industryName = (TextView) convertView.findViewById(R.id.tv_industry_name);
            holder.orderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.pictureView = (AsyncImageView) convertView.findViewById(R.id.iv_picture);
            holder.orderTitle = (TextView) convertView.findViewById(R.id.tv_text1);
            holder.composeText = (TextView) convertView.findViewById(R.id.tv_text2);
            holder.orderAddA = (TextView) convertView.findViewById(R.id.tv_text3);
            holder.orderAddB = (TextView) convertView.findViewById(R.id.tv_text4);
            holder.payButton = (TextView) convertView.findViewById(R.id.tv_pay_btn);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.ll_title);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.icon_arrow);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        final Lists order = orderList.get(position);
        if (order != null) {
            holder.industryIcon.setScaleType(6);
            // The placeholder is set before any URL so a recycled row never keeps the previous
            // order's icon while the new one loads, or when this order has no icon URL.
            holder.industryIcon.setImage(R.drawable.order_listitem_default_tpl_icon);
            holder.industryIcon.setCompressed(false);
            if (order.hasTplIcon() && !TextUtils.isEmpty(order.getTplIcon())) {
                holder.industryIcon.setImageUrl(order.getTplIcon());
            }

            // Captured as final so the listener below reads this order's URL; the listener is
            // replaced on each bind for the same reason.
            final String merchanUrl = order.getMerchantUrl();
            holder.titleLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rechecked at click time because connectivity may have changed since the row
                    // was bound; logging happens only when a page is actually opened.
                    if (!NetworkUtils.isNetworkUnavailable(context)
                            && !TextUtils.isEmpty(merchanUrl)) {
                        OrderNavigator.openWebPage(context, merchanUrl);
                        UserdataLogStatistics.getInstance().addArg("tpl", order.getTpl());
                        UserdataLogStatistics.getInstance().addRecord("MyOrderPagePG.orderTitleClick");
                    }
                }
            });

            // Mirrors the click condition so the arrow appears only where a tap would navigate.
            if (TextUtils.isEmpty(merchanUrl) || NetworkUtils.isNetworkUnavailable(context)) {
                holder.arrowIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.arrowIcon.setVisibility(View.VISIBLE);
            }

            holder.pictureView.setScaleType(6);
            // Same reset as the icon, but this image is loaded compressed while the icon is not.
            holder.pictureView.setImage(R.drawable.order_listitem_default_image);
            holder.pictureView.setCompressed(true);
            if (order.hasPhotoUrl() && !TextUtils.isEmpty(order.getPhotoUrl())) {
                String orderUrl = order.getPhotoUrl();
                holder.pictureView.setImageUrl(orderUrl);
            }

            // 类别标题
            if (order.hasTplTitle()) {
                // Missing fields use INVISIBLE rather than GONE so the card layout keeps its shape
                // from row to row.
                holder.industryName.setVisibility(View.VISIBLE);
                holder.industryName.setText(order.getTplTitle());
            } else {
                holder.industryName.setVisibility(View.INVISIBLE);
            }

            // 状态
            if (order.hasTplStatus()) {
                holder.orderStatus.setVisibility(View.VISIBLE);
                holder.orderStatus.setText(order.getTplStatus());
            } else {
                holder.orderStatus.setVisibility(View.INVISIBLE);
            }

            // 文本1
            if (order.hasOrderTitle()) {
                holder.orderTitle.setVisibility(View.VISIBLE);
                holder.orderTitle.setText(order.getOrderTitle());
            } else {
                holder.orderTitle.setVisibility(View.INVISIBLE);
            }

            // 文本2
            if (order.hasComposeText()) {
                holder.composeText.setVisibility(View.VISIBLE);
                // Compose text may carry HTML markup, which is rendered as styled text.
                holder.composeText.setText(Html.fromHtml(order.getComposeText()));
            } else {
                holder.composeText.setVisibility(View.INVISIBLE);
            }

            // 文本3和文本4
            if (order.hasOrderAdd()) {
                // A and B are shown independently; if the add block is missing or null, both lines
                // are hidden.
                if (order.getOrderAdd() != null) {
                    if (order.getOrderAdd().hasA()) {
                        holder.orderAddA.setText(order.getOrderAdd().getA());
                        holder.orderAddA.setVisibility(View.VISIBLE);
                    } else {
                        holder.orderAddA.setVisibility(View.INVISIBLE);
                    }
                    if (order.getOrderAdd().hasB()) {
                        holder.orderAddB.setText(order.getOrderAdd().getB());
                        holder.orderAddB.setVisibility(View.VISIBLE);
                    } else {
                        holder.orderAddB.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.orderAddA.setVisibility(View.INVISIBLE);
                    holder.orderAddB.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.orderAddA.setVisibility(View.INVISIBLE);
                holder.orderAddB.setVisibility(View.INVISIBLE);
            }

            // 时间戳：yyyy-MM-dd HH:mm
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // createTime is in seconds and is multiplied by 1000 for the millisecond value the
            // formatter expects; a value of 60 becomes 60000 ms, one minute after the epoch, shown
            // in the device's default time zone.
            String time = dateformat.format(order.getCreateTime() * 1000l);
            holder.timeView.setText("下单时间: " + time);

            // The button shows only when operate.a has a non-empty url; unlike the text fields it
            // uses GONE, so it takes no space when absent.
            if (order.hasOperate() && order.getOperate() != null && order.getOperate().hasA()
                    && order.getOperate().getA() != null) {
                if (order.getOperate().getA().hasUrl() && !TextUtils.isEmpty(order.getOperate().getA().getUrl())) {
                    holder.payButton.setVisibility(View.VISIBLE);
                    if (order.getOperate().getA().hasTitle() && !TextUtils.isEmpty(order.getOperate().getA().getTitle())) {
                        holder.payButton.setText(order.getOperate().getA().getTitle());
                    } else {
                        // Falls back to the fixed label 去支付 when the operation gives no title.
                        holder.payButton.setText("去支付");
                    }
                    holder.payButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The click is logged every time, but navigation only happens when the
                            // order has both a tpl and an order number.
                            ControlLogStatistics.getInstance().addLog("MyOrderPagePG.goToPayClick");
                            if (order.hasTpl() && order.hasOrderNo()) {
                                // The last argument is true for every status text other than
                                // exactly 交易成功, including a null status.
                                OrderNavigator.navigateOrder(context, order.getTpl(), order.getOperate().getA().getUrl(), order
                                        .getOrderNo(),
                                        !"交易成功".equals(order.getTplStatus()));
                            }
                        }
                    });
                } else {
                    holder.payButton.setVisibility(View.GONE);
                }
            } else {
                holder.payButton.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views; one instance lives in each inflated row's tag.
     */
    static final class OrderViewHolder {

        AsyncImageView industryIcon;// 行业icon
        TextView industryName;// 类别标题
        TextView orderStatus;// 状态

        AsyncImageView pictureView;// 图片
        TextView orderTitle;// 文本1
        TextView composeText;// 文本2
        TextView orderAddA;// 订单辅助信息1
        TextView orderAddB;// 订单辅助信息2
        TextView payButton;// 去支付按钮
        TextView timeView;// 显示时间戳

        /**
         * Title bar that receives the merchant-page click, and the arrow shown only when that
         * click can navigate.
         */
        RelativeLayout titleLayout;
        ImageView arrowIcon;
    }
}
