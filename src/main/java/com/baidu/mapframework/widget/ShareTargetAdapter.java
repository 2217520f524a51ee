package com.baidu.mapframework.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The apps to share with, each shown with its icon and name.
 */
public class ShareTargetAdapter extends BaseAdapter {
    private final Context context;
    private final List<ResolveInfo> targets;
    private final PackageManager packageManager;

    public ShareTargetAdapter(Context context, List<ResolveInfo> targets) {
        this.context = context;
        this.targets = targets;
        this.packageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
        return targets == null ? 0 : targets.size();
    }

    @Override
    public Object getItem(int position) {
        return targets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setCompoundDrawablePadding(pad);
        ResolveInfo info = targets.get(position);
        CharSequence label = info.loadLabel(packageManager);
        view.setText(label);
        view.setCompoundDrawablesWithIntrinsicBounds(info.loadIcon(packageManager), null, null, null);
        return view;
    }
}
