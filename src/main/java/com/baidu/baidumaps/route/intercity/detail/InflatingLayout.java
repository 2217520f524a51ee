/*
 * A CustomRelativeLayout that inflates a given layout resource straight into itself as parent. The
 * inflater always uses the application context field, which is assigned after super() and before
 * inflateLayout runs.
 */
package com.baidu.baidumaps.route.intercity.detail;

import android.content.Context;
import android.view.LayoutInflater;

import com.baidu.platform.comapi.AppContextHolder;

public class InflatingLayout extends CustomRelativeLayout {

    private Context context = AppContextHolder.getContext();

    public InflatingLayout(int resource) {
        super(AppContextHolder.getContext());
        inflateLayout(resource);
    }

    public InflatingLayout(Context context,int resource) {
        super(context);
        inflateLayout(resource);
    }


    /**
     * Each call appends the resource's views, so calling it again adds a second set.
     */
    public void inflateLayout(int resource) {
        LayoutInflater.from(context).inflate(resource, this);
    }

}
