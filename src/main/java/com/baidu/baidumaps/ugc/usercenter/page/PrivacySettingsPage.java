/*
 * Shows two privacy toggles, one to hide the user's car brand and one to hide the business area
 * they frequent, and keeps them in step with the server. When the view is created it fetches the
 * current flags, stores them in UserCenterPrefs, and rebuilds the list from those prefs, so after
 * a failed fetch the last stored values are shown. Tapping a row sends an update for that row's
 * setting. The item's state is flipped, saved to prefs and redrawn only after the server answers
 * with code 2000. settingKeys maps each item's numeric code to the server's setting key.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.api.UserApi;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.mapframework.widget.BMCheckBox;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:隐私设置
 */
public class PrivacySettingsPage extends BaseGPSOffPage {

    /**
     * Item codes 1 and 4 are the keys of settingKeys and the cases of the switch in updateSetting,
     * so a new setting needs an entry in both places and in buildItems.
     */
    private static final int TYPE_CAR_ICON = 1;
    private static final int TYPE_AREA = 4;

    private View rootView;
    private ListView listView;
    private PrivacyAdapter adapter;

    /**
     * This same list instance is handed to the adapter, so when buildItems clears and refills it,
     * the adapter's rows change too.
     */
    private ArrayList<PrivacyItem> items = new ArrayList<>();

    /**
     * Filled in onCreate, before any click can reach updateSetting; a code without an entry
     * produces a null key.
     */
    private HashMap<Integer, String> settingKeys = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingKeys.put(TYPE_CAR_ICON, "car_icon");
        settingKeys.put(TYPE_AREA, "area");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated; on reuse it is first detached from
        // its old parent, because a view can have only one parent at a time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_sys_privacy_pg, container, false);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTitleBar();
        initListView();

        // Both callbacks dismiss the progress dialog and call refreshList, so the list is built
        // whether or not the fetch succeeds.
        MProgressDialog.show(getActivity(), null);
        UserApi.fetchPrivacy(new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MProgressDialog.dismiss();
                refreshList();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                MProgressDialog.dismiss();
                try {
                    JSONObject resObject = new JSONObject(responseString);
                    if (resObject.optInt("error") == 2000) {
                        JSONObject dataObject = resObject.optJSONObject("data");
                        if (dataObject != null) {
                            // A flag counts as on only when its value is exactly 1; a missing key,
                            // 0 or any other number stores false. A response without data, or with
                            // another error code, leaves the prefs unchanged.
                            if (dataObject.optInt("car_icon", 0) == 1) {
                                UserCenterPrefs.getInstance().setPrivacyCarIcon(true);
                            } else {
                                UserCenterPrefs.getInstance().setPrivacyCarIcon(false);
                            }
                            if (dataObject.optInt("area", 0) == 1) {
                                UserCenterPrefs.getInstance().setPrivacyArea(true);
                            } else {
                                UserCenterPrefs.getInstance().setPrivacyArea(false);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.toString();
                }
                refreshList();
            }
        });
    }

    /**
     * Items are rebuilt from the stored prefs rather than from the response, in a fixed order: car
     * brand first, area second.
     */
    private void buildItems() {
        items.clear();
        items.add(new PrivacyItem(TYPE_CAR_ICON, "对他人隐藏我的车辆品牌", UserCenterPrefs.getInstance().isPrivacyCarIcon()));
        items.add(new PrivacyItem(TYPE_AREA, "对他人隐藏我出没的商圈名称", UserCenterPrefs.getInstance().isPrivacyArea()));
    }

    private void refreshList() {
        // Skipped when the page is no longer attached, because the response may arrive late.
        if (getActivity() != null) {
            buildItems();
            adapter.setItems(items);
        }
    }

    private void initTitleBar() {
        ((TextView)rootView.findViewById(R.id.ugc_title_middle_detail)).setText("隐私设置");
        rootView.findViewById(R.id.ugc_title_right_layout).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.ugc_title_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTask().goBack(null);
            }
        });
    }

    private void initListView() {
        listView = (ListView) rootView.findViewById(R.id.privacy_list);
        adapter = new PrivacyAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PrivacyItem model = adapter.getModel(position);
                updateSetting(model);
            }
        });
    }

    private void updateSetting(final PrivacyItem model) {
        // Looks up the server key for the tapped item; for example, code 4 gives "area".
        String type = settingKeys.get(model.code);
        MProgressDialog.show(getActivity(), null);
        UserApi.updatePrivacy(model, type, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MProgressDialog.dismiss();
                if (getActivity() != null) {
                    MToast.show(getActivity(), "设置失败,请重试");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                MProgressDialog.dismiss();
                try {
                    JSONObject resObject = new JSONObject(responseString);
                    if (resObject.optInt("error") == 2000) {
                        // The toggle is flipped only after the server confirms, so a failed
                        // request leaves the checkbox as it was; the new value is then written to
                        // the matching pref.
                        model.open = !model.open;
                        switch (model.code) {
                            case TYPE_CAR_ICON:
                                UserCenterPrefs.getInstance().setPrivacyCarIcon(model.open);
                                break;
                            case TYPE_AREA:
                                UserCenterPrefs.getInstance().setPrivacyArea(model.open);
                                break;
                        }
                        adapter.notifyDataSetChanged();
                        // Returns early, so the failure toast below is reached only for a non-2000
                        // code or a response that cannot be parsed.
                        return;
                    }
                } catch (JSONException e) {
                    e.toString();
                }
                if (getActivity() != null) {
                    MToast.show(getActivity(), "设置失败,请重试");
                }
            }
        });
    }

    /**
     * One row of the list: code identifies the setting, desc is the row text, and open tells
     * whether hiding is on.
     */
    public static class PrivacyItem {

        int code;
        String desc;

        public boolean open;

        public PrivacyItem(int code, String desc, boolean isOpen) {
            this.code = code;
            this.desc = desc;
            this.open = isOpen;
        }

        public void setOpen(boolean isOpen) {
            this.open = isOpen;
        }
    }

    private static class PrivacyAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<PrivacyItem> items;

        public PrivacyAdapter(Context context) {
            this.context = context;
        }

        public void setItems(ArrayList<PrivacyItem> models) {
            this.items = models;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports zero rows until setItems has been called.
            return items == null ? 0 : items.size();
        }

        public PrivacyItem getModel(int position) {
            // Returns null for a position past the end instead of throwing.
            return position < items.size() ? items.get(position) : null;
        }

        @Override
        public Object getItem(int i) {
            return getModel(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Each row is inflated once and then reused; the ViewHolder stored in the tag
                // saves repeating the view lookups on recycled rows.
                convertView = LayoutInflater.from(context).inflate(R.layout.user_sys_privacy_list_item, null);
                viewHolder.title = (TextView)convertView.findViewById(R.id.tv_text);
                viewHolder.checkBox = (BMCheckBox)convertView.findViewById(R.id.iv_checkBox);
                viewHolder.divider = convertView.findViewById(R.id.divider_bottom);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            PrivacyItem model = items.get(position);
            viewHolder.title.setText(model.desc);
            viewHolder.checkBox.setChecked(model.open);

            // The last row's bottom divider gets a different color from the dividers between rows.
            if (position == getCount() - 1) {
                viewHolder.divider.setBackgroundColor(0xFFE6E6E6);
            } else {
                viewHolder.divider.setBackgroundColor(0xFFF0F0F0);
            }

            return convertView;
        }

        private static class ViewHolder {
            TextView title;
            BMCheckBox checkBox;
            View divider;
        }
    }
}
