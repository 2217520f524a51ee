package com.baidu.walknavi.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.entity.pb.PoiBarinfo;
import com.baidu.walknavi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The floors of the building on the indoor bar, with the current floor picked out.
 */
public class WnBarIndoorAdapter extends BaseAdapter {
    private static final int SELECTED_COLOR = 0xFF3385FF;

    private final List<PoiBarinfo.Barinfo> mFloors;
    private boolean mUpDownShown = false;
    private boolean mScrollable = false;
    private String mUid;
    private String mCurFloor;
    private String mType;
    private String mExt;

    public WnBarIndoorAdapter(ArrayList<PoiBarinfo.Barinfo> floors) {
        mFloors = floors == null ? new ArrayList<PoiBarinfo.Barinfo>() : floors;
    }

    public void setUPDOWNFiled(boolean shown) {
        mUpDownShown = shown;
    }

    public void setScrollble(boolean scrollable) {
        mScrollable = scrollable;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public void setCurfloor(String floor) {
        mCurFloor = floor;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setExt(String ext) {
        mExt = ext;
    }

    /** Position of the current floor; 0 when it is not in the list. */
    public int getSelectPosition() {
        for (int i = 0; i < mFloors.size(); i++) {
            if (!TextUtils.isEmpty(mCurFloor) && mCurFloor.equalsIgnoreCase(mFloors.get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return mFloors.size();
    }

    @Override
    public PoiBarinfo.Barinfo getItem(int position) {
        return mFloors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wsdk_bm_bar_item_indoor_a, parent, false);
        }
        TextView name = (TextView) view.findViewById(R.id.bar_item);
        if (name != null) {
            name.setText(getItem(position).getName());
            name.setTextColor(position == getSelectPosition() ? SELECTED_COLOR : Color.DKGRAY);
        }
        return view;
    }
}
