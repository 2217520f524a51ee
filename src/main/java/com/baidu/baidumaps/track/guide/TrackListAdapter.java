package com.baidu.baidumaps.track.guide;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.track.model.CarNaviInfo;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomRoute;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.LocationInfo;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.model.WalkNaviInfo;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.baidumaps.track.widget.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the track list: the records (footprints, car and walk navigations, custom tracks) and,
 * when sorted by time, a pinned month header ("2016年5月") before each month's records. getData
 * returns the records only; list rows map to records through getDataIndex. The row views are
 * built in code.
 */
public class TrackListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_SECTION = 1;

    /** A month header row. */
    public static final class Section {
        public final String title;

        Section(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    private final Context context;
    /** The records, in the order shown. */
    private final List<Object> data = new ArrayList<Object>();
    /** What the list shows: records and section headers. */
    private final List<Object> rows = new ArrayList<Object>();

    public TrackListAdapter(Context context, List<Object> items) {
        this.context = context;
        setData(items, true);
    }

    /**
     * Replaces the records. With sortByTime they are ordered newest first and grouped under
     * month headers; otherwise they keep the given order without headers.
     */
    public void setData(List<Object> items, boolean sortByTime) {
        data.clear();
        rows.clear();
        if (items != null) {
            for (Object item : items) {
                if (item != null && !(item instanceof Section)) {
                    data.add(item);
                }
            }
        }
        if (sortByTime) {
            Collections.sort(data, new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    int l = ctimeOf(lhs);
                    int r = ctimeOf(rhs);
                    return l == r ? 0 : (l > r ? -1 : 1);
                }
            });
            SimpleDateFormat month = new SimpleDateFormat("yyyy年M月", Locale.CHINESE);
            String current = null;
            for (Object item : data) {
                String title = month.format(new Date(ctimeOf(item) * 1000L));
                if (!title.equals(current)) {
                    rows.add(new Section(title));
                    current = title;
                }
                rows.add(item);
            }
        } else {
            rows.addAll(data);
        }
    }

    /** The records shown, without section headers. */
    public List<Object> getData() {
        return data;
    }

    /** Index in getData of the record at the row, or -1 for a header or a row out of range. */
    public int getDataIndex(int position) {
        if (position < 0 || position >= rows.size() || rows.get(position) instanceof Section) {
            return -1;
        }
        return data.indexOf(rows.get(position));
    }

    /** Removes the record with the guid and any month header left empty. */
    public void removeByGuid(String guid) {
        if (TextUtils.isEmpty(guid)) {
            return;
        }
        for (int i = data.size() - 1; i >= 0; i--) {
            if (guid.equals(guidOf(data.get(i)))) {
                data.remove(i);
            }
        }
        for (int i = rows.size() - 1; i >= 0; i--) {
            Object row = rows.get(i);
            if (!(row instanceof Section) && guid.equals(guidOf(row))) {
                rows.remove(i);
            }
        }
        for (int i = rows.size() - 1; i >= 0; i--) {
            boolean nextIsSection = i + 1 >= rows.size() || rows.get(i + 1) instanceof Section;
            if (rows.get(i) instanceof Section && nextIsSection) {
                rows.remove(i);
            }
        }
    }

    public boolean isSectionType(int viewType) {
        return viewType == TYPE_SECTION;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_SECTION;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < rows.size() ? rows.get(position) : null;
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
        return getItem(position) instanceof Section ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof Section) {
            TextView header = convertView instanceof TextView ? (TextView) convertView : newHeader();
            header.setText(((Section) item).title);
            return header;
        }
        RowHolder holder;
        if (convertView != null && convertView.getTag() instanceof RowHolder) {
            holder = (RowHolder) convertView.getTag();
        } else {
            holder = new RowHolder();
            convertView = newRow(holder);
        }
        bind(holder, item);
        return convertView;
    }

    // ---------------------------------------------------------------- record fields

    /** Guid of any kind of record, or null. */
    public static String guidOf(Object item) {
        if (item instanceof LocationTrack) {
            LocationInfo info = ((LocationTrack) item).getLocation();
            return info == null ? null : info.getGuid();
        } else if (item instanceof CarNaviModel) {
            CarNaviInfo info = ((CarNaviModel) item).getCarNavi();
            return info == null ? null : info.getGuid();
        } else if (item instanceof WalkNaviModel) {
            WalkNaviInfo info = ((WalkNaviModel) item).getWalkNavi();
            return info == null ? null : info.getGuid();
        } else if (item instanceof CustomTrack) {
            CustomRoute info = ((CustomTrack) item).getRoute();
            return info == null ? null : info.getGuid();
        }
        return null;
    }

    /** Creation time in seconds of any kind of record, 0 when unknown. */
    public static int ctimeOf(Object item) {
        if (item instanceof LocationTrack) {
            LocationInfo info = ((LocationTrack) item).getLocation();
            return info == null ? 0 : info.getCtime();
        } else if (item instanceof CarNaviModel) {
            CarNaviInfo info = ((CarNaviModel) item).getCarNavi();
            return info == null ? 0 : info.getCtime();
        } else if (item instanceof WalkNaviModel) {
            WalkNaviInfo info = ((WalkNaviModel) item).getWalkNavi();
            return info == null ? 0 : info.getCtime();
        } else if (item instanceof CustomTrack) {
            CustomRoute info = ((CustomTrack) item).getRoute();
            return info == null ? 0 : info.getCtime();
        }
        return 0;
    }

    private void bind(RowHolder holder, Object item) {
        String kind = "";
        String title = "";
        String distance = null;
        if (item instanceof LocationTrack) {
            LocationInfo info = ((LocationTrack) item).getLocation();
            kind = "足迹";
            if (info != null) {
                title = firstNonEmpty(info.getName(), info.getPoiName(), info.getAddress());
            }
        } else if (item instanceof CarNaviModel) {
            CarNaviInfo info = ((CarNaviModel) item).getCarNavi();
            kind = "驾车";
            if (info != null) {
                title = route(info.getStartName(), info.getEndName());
                distance = info.getDistance();
            }
        } else if (item instanceof WalkNaviModel) {
            WalkNaviInfo info = ((WalkNaviModel) item).getWalkNavi();
            kind = "步行";
            if (info != null) {
                title = route(info.getStartName(), info.getEndName());
                distance = info.getDistance();
            }
        } else if (item instanceof CustomTrack) {
            CustomRoute info = ((CustomTrack) item).getRoute();
            kind = "记录";
            if (info != null) {
                CustomRoute.CustomDataSource source = info.getRouteType();
                if (source == CustomRoute.CustomDataSource.CUSTOMCAR) {
                    kind = "驾车";
                } else if (source == CustomRoute.CustomDataSource.CUSTOMWALK) {
                    kind = "步行";
                } else if (source == CustomRoute.CustomDataSource.CUSTOMRIDING) {
                    kind = "骑行";
                }
                title = route(info.getStartName(), info.getEndName());
                distance = info.getDistance();
            }
        }
        holder.kind.setText(kind);
        holder.title.setText(TextUtils.isEmpty(title) ? "未知地点" : title);
        StringBuilder sub = new StringBuilder();
        int ctime = ctimeOf(item);
        if (ctime > 0) {
            sub.append(new SimpleDateFormat("M月d日 HH:mm", Locale.CHINESE).format(new Date(ctime * 1000L)));
        }
        String km = kilometers(distance);
        if (km != null) {
            if (sub.length() > 0) {
                sub.append("  ");
            }
            sub.append(km);
        }
        holder.subtitle.setText(sub);
    }

    private static String route(String start, String end) {
        start = start == null ? "" : start;
        end = end == null ? "" : end;
        if (start.length() == 0 && end.length() == 0) {
            return "";
        }
        return start + " → " + end;
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /** Metres as "x.x公里"; null when not a number. */
    private static String kilometers(String meters) {
        if (TextUtils.isEmpty(meters)) {
            return null;
        }
        try {
            return String.format(Locale.US, "%.1f公里", Double.parseDouble(meters) / 1000d);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- views

    private static final class RowHolder {
        TextView kind;
        TextView title;
        TextView subtitle;
    }

    private TextView newHeader() {
        TextView header = new TextView(context);
        header.setBackgroundColor(0xFFF2F2F2);
        header.setTextColor(0xFF666666);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        header.setPadding(dp(16), dp(6), dp(16), dp(6));
        return header;
    }

    private View newRow(RowHolder holder) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(dp(16), dp(12), dp(16), dp(12));
        holder.kind = new TextView(context);
        holder.kind.setTextColor(0xFF3385FF);
        holder.kind.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams kindParams = new LinearLayout.LayoutParams(dp(40),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        row.addView(holder.kind, kindParams);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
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

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
