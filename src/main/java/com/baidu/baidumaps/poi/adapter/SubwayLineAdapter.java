/*
 * Lists the subway lines at a station, with row 0 as a header and each later row showing one group
 * of Lines. The first entry of a group fills the main direction block with its terminal and first
 * and last times. A second entry, if present, fills the reverse block, and both direction labels
 * are rewritten as terminal pairs. Tapping a block passes that line's uid to the
 * OnLineClickListener, which is read when the tap happens, so it may be set after rows are bound.
 * The taiwan flag from setData only changes the header text. Rows are recycled through a
 * SubwayLineViewHolder kept as the view's tag.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.util.List;

public class SubwayLineAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    private List<List<PoiDetailInfo.Lines>> lineGroups;
    private OnLineClickListener listener = null;
    private Context context;
    /**
     * When true, getView puts a different header title in place; when false, the header keeps the
     * title it was inflated with.
     */
    private boolean taiwan;

    public SubwayLineAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnLineClickListener(OnLineClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the list by reference. Each group must hold at least one Lines, because getView reads
     * lines.get(0).
     */
    public void setData(List<List<PoiDetailInfo.Lines>> allLines, boolean taiwan) {
        this.lineGroups = allLines;
        this.taiwan = taiwan;
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }

    @Override
    public int getCount() {
        // An empty list still yields one row, the header. For example, 3 groups give 4 rows.
        return lineGroups != null ? lineGroups.size() + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the group for positions 1 to size and null otherwise. For example, with 2 groups
        // position 2 gives get(1).
        return lineGroups != null && position > 0 && lineGroups.size() > position - 1
                ? lineGroups.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Null is returned only when there is no list, in which case getCount() reports no rows.
        // An empty list still shows the header row.
        if (lineGroups == null) {
            return null;
        }
        SubwayLineViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_subway_line_info, null);
            holder = new SubwayLineViewHolder();
            holder.lineName = (TextView) convertView.findViewById(R.id.line_name);
            holder.titleText = (TextView) convertView.findViewById(com.baidu.BaiduMap.R.id.title);
            holder.direction = (TextView) convertView.findViewById(R.id.subway_line_info_direction);
            holder.firstTimeText = (TextView) convertView.findViewById(R.id.subway_line_info_first_time);
            holder.lastTimeText = (TextView) convertView.findViewById(R.id.subway_line_info_last_time);
            holder.reverseDirection = (TextView) convertView.findViewById(R.id.subway_line_info_reverse_direction);
            holder.reverseFirstTimeText = (TextView) convertView.findViewById(R.id.subway_line_info_reverse_first_time);
            holder.reverseLastTimeText = (TextView) convertView.findViewById(R.id.subway_line_info_reverse_last_time);
            holder.titleView = convertView.findViewById(R.id.item_title);
            holder.contentView = convertView.findViewById(R.id.item_content);
            holder.firstLayout = (RelativeLayout) convertView.findViewById(R.id.subway_line_first_layout);
            holder.secondLayout = convertView.findViewById(R.id.subway_line_second_layout);
            convertView.setTag(holder);
        } else {
            holder = (SubwayLineViewHolder)convertView.getTag();
        }
        switch (position) {
            case 0:
                // The header shows only the title part and hides the line content.
                holder.contentView.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.VISIBLE);
                if (taiwan) {
                    holder.titleText.setText("本站捷运");
                }
                break;
            default:
                holder.titleView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.VISIBLE);
                // Row p reads index p - 1, so it needs size >= p.
                if (lineGroups.size() >= position) {
                    final List<PoiDetailInfo.Lines> lines = lineGroups.get(position - 1);
                    int count = lines.size();
                    // An empty group makes get(0) throw IndexOutOfBoundsException.
                    final PoiDetailInfo.Lines line1 = lines.get(0);
                    holder.lineName.setText(line1.abb);

                    // This single-direction label is overwritten further down when the group has a
                    // second line.
                    holder.direction.setText("开往" + line1.terminal + "方向");
                    // A missing or empty time shows dashes padded with non-breaking spaces instead
                    // of a blank.
                    if (line1.firstTime == null || "".equals(line1.firstTime)) {
                        holder.firstTimeText.setText(Html.fromHtml("<html>-- --&nbsp;&nbsp;</html>"));
                    } else {
                        holder.firstTimeText.setText(line1.firstTime);
                    }

                    if (line1.lastTime == null || "".equals(line1.lastTime)) {
                        holder.lastTimeText.setText(Html.fromHtml("<html>-- --&nbsp;&nbsp;</html>"));
                    } else {
                        holder.lastTimeText.setText(line1.lastTime);
                    }
                    // A new listener is attached on every bind. It captures line1, so a tap
                    // reports the uid of the line most recently bound to this view.
                    holder.firstLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The null check happens at tap time, so taps before a listener is set
                            // are ignored.
                            if (listener != null) {
                                listener.onLineClick(line1.uid);
                            }
                        }
                    });
                    // Only the first two entries are used. For example, with terminals A for line1
                    // and B for line2, the labels become "B-A" and "A-B".
                    if (count > 1) {
                        final PoiDetailInfo.Lines line2 = lines.get(1);

                        // 显示第二条线路布局
                        holder.secondLayout.setVisibility(View.VISIBLE);

                        // 改写第一条线路的方向文本
                        holder.direction.setText(line2.terminal + "-" + line1.terminal);

                        // 初始化方向标签
                        holder.reverseDirection.setText(line1.terminal + "-" + line2.terminal);

                        // 初始化首末班车时间文本控件
                        if (line2.firstTime == null || "".equals(line2.firstTime)) {
                            holder.reverseFirstTimeText.setText(Html.fromHtml("<html>-- --&nbsp;&nbsp;</html>"));
                        } else {
                            holder.reverseFirstTimeText.setText(line2.firstTime);
                        }
                        if (line2.lastTime == null || "".equals(line2.lastTime)) {
                            holder.reverseLastTimeText.setText(Html.fromHtml("<html>-- --&nbsp;&nbsp;</html>"));
                        } else {
                            holder.reverseLastTimeText.setText(line2.lastTime);
                        }
                        holder.secondLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onLineClick(line2.uid);
                                }
                            }
                        });
                    } else {
                        // Hides the reverse block that a recycled view may still show from an
                        // earlier two-line group.
                        holder.secondLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
        return convertView;
    }

    /**
     * The fields are private, but the enclosing adapter can still reach them because this is a
     * nested class.
     */
    public static class SubwayLineViewHolder {
        private TextView lineName;
        private TextView titleText;
        private TextView direction;
        private TextView firstTimeText;
        private TextView lastTimeText;
        private TextView reverseDirection;
        private TextView reverseFirstTimeText;
        private TextView reverseLastTimeText;
        private View titleView;
        private View contentView;
        private RelativeLayout firstLayout;
        private View secondLayout;
    }

    public interface OnLineClickListener {
        /**
         * Receives the uid of the Lines entry whose block was tapped.
         */
        public void onLineClick(String uid);
    }
}
