package com.baidu.baidumaps.ugc.travelassistant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.ugc.travelassistant.cache.TripGroupItem;
import com.baidu.baidumaps.ugc.travelassistant.view.BMTASharePage;
import com.baidu.entity.pb.TaResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * List of the share page: a day header (TimestampedFlag, the day in seconds) before that day's
 * trips (TripGroupItem), each trip with a check box. getSelectedIds gives the checked trips' ids
 * joined by commas ("" when none); the share button is enabled only while one is checked. The
 * rows are built in code.
 */
public class TripShareAdapter extends BaseAdapter {

    private static final int TYPE_DAY = 0;
    private static final int TYPE_TRIP = 1;

    private final List<Object> items = new ArrayList<Object>();
    private final Set<String> selectedIds = new LinkedHashSet<String>();
    private BMTASharePage sharePage;

    public void setData(List<Object> data) {
        items.clear();
        selectedIds.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
        updateShareButton();
    }

    public void setSharePage(BMTASharePage page) {
        sharePage = page;
        updateShareButton();
    }

    /** Ids of the checked trips, comma separated, in the order they were checked. */
    public String getSelectedIds() {
        return TextUtils.join(",", selectedIds);
    }

    private void updateShareButton() {
        if (sharePage != null && sharePage.mShareBtn != null) {
            sharePage.mShareBtn.setEnabled(!selectedIds.isEmpty());
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof TimestampedFlag ? TYPE_DAY : TYPE_TRIP;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_TRIP;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        Context context = parent.getContext();
        if (item instanceof TimestampedFlag) {
            TextView header = convertView instanceof TextView ? (TextView) convertView : newHeader(context);
            long seconds = ((TimestampedFlag) item).timestamp;
            header.setText(new SimpleDateFormat("M月d日 EEE", Locale.CHINESE).format(new Date(seconds * 1000L)));
            return header;
        }
        TripHolder holder;
        if (convertView != null && convertView.getTag() instanceof TripHolder) {
            holder = (TripHolder) convertView.getTag();
        } else {
            holder = new TripHolder();
            convertView = newTripRow(context, holder);
        }
        final TaResponse.MLTrip trip = tripOf(item);
        final String id = trip == null ? null : trip.getTripId();
        holder.title.setText(trip == null ? "" : firstNonEmpty(trip.getTripCardTitle(), trip.getTitle()));
        holder.subtitle.setText(trip == null ? "" : firstNonEmpty(trip.getTripTimeContent(), trip.getTripAddrTitle()));
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(id != null && selectedIds.contains(id));
        holder.check.setEnabled(!TextUtils.isEmpty(id));
        final CheckBox check = holder.check;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(id)) {
                    check.setChecked(!check.isChecked());
                }
            }
        });
        holder.check.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton button, boolean checked) {
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                if (checked) {
                    selectedIds.add(id);
                } else {
                    selectedIds.remove(id);
                }
                updateShareButton();
            }
        });
        return convertView;
    }

    private static TaResponse.MLTrip tripOf(Object item) {
        if (item instanceof TripGroupItem) {
            TaResponse.MLTripGroupData group = ((TripGroupItem) item).tripGroup;
            if (group != null && group.hasTrip()) {
                return group.getTrip();
            }
        }
        return null;
    }

    private static String firstNonEmpty(String first, String second) {
        return !TextUtils.isEmpty(first) ? first : (second == null ? "" : second);
    }

    private static final class TripHolder {
        CheckBox check;
        TextView title;
        TextView subtitle;
    }

    private TextView newHeader(Context context) {
        TextView header = new TextView(context);
        header.setBackgroundColor(0xFFF2F2F2);
        header.setTextColor(0xFF666666);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        header.setPadding(dp(context, 16), dp(context, 6), dp(context, 16), dp(context, 6));
        return header;
    }

    private View newTripRow(Context context, TripHolder holder) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(dp(context, 12), dp(context, 10), dp(context, 16), dp(context, 10));
        holder.check = new CheckBox(context);
        holder.check.setFocusable(false);
        row.addView(holder.check);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dp(context, 8), 0, 0, 0);
        holder.title = new TextView(context);
        holder.title.setTextColor(0xFF333333);
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        holder.title.setSingleLine(true);
        holder.title.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(holder.title);
        holder.subtitle = new TextView(context);
        holder.subtitle.setTextColor(0xFF999999);
        holder.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(holder.subtitle);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.setTag(holder);
        return row;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
