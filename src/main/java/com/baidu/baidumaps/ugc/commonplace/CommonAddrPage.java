package com.baidu.baidumaps.ugc.commonplace;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterSync;
import com.baidu.baidumaps.ugc.usercenter.goout.ShortcutSyncInfo;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.usync.USyncManager;

import org.json.JSONObject;

/**
 * Common places: home, company and the places the user added. Tapping a place opens the address
 * search to set or change it; the cross clears home or company; a long press removes an added
 * place. Changes are saved locally at once and synced when signed in.
 */
public class CommonAddrPage extends BasePage implements View.OnClickListener {

    /** Bundle key of the travel mode label carried by desktop shortcuts ("驾车", "公交", ...). */
    public static final String VECHILE_TYPE = "vechile_type";
    /** Preference flags: the desktop shortcut of home / company / an added place was sent. */
    public static final String HOME_SHORTCUT_SEND = "home_shortcut_send";
    public static final String COMPANY_SHORTCUT_SEND = "company_shortcut_send";
    public static final String USER_ADD_SHORTCUT_SEND = "user_add_shortcut_send";

    private static final String FROM_HOME = "home";
    private static final String FROM_COMPANY = "company";
    private static final String FROM_USER_ADD = "user_add";

    private View rootView;
    private TextView homeText;
    private TextView companyText;
    private ViewGroup userAddressContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.common_address_layout, container, false);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) rootView.findViewById(R.id.tv_title_text);
        if (title != null) {
            title.setText("常用地址");
        }
        rootView.findViewById(R.id.title_btn_left).setOnClickListener(this);
        rootView.findViewById(R.id.home_layout).setOnClickListener(this);
        rootView.findViewById(R.id.company_layout).setOnClickListener(this);
        rootView.findViewById(R.id.home_del).setOnClickListener(this);
        rootView.findViewById(R.id.company_del).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_btn).setOnClickListener(this);
        homeText = (TextView) rootView.findViewById(R.id.home_addr_text);
        companyText = (TextView) rootView.findViewById(R.id.company_addr_text);
        userAddressContainer = (ViewGroup) rootView.findViewById(R.id.all_address);
        refreshViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rootView != null) {
            refreshViews();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_btn_left) {
            goBack();
        } else if (id == R.id.home_layout) {
            openSearch(FROM_HOME, ShortcutManager2.getInstance().getHomeAddress().address);
        } else if (id == R.id.company_layout) {
            openSearch(FROM_COMPANY, ShortcutManager2.getInstance().getCompanyAddress().address);
        } else if (id == R.id.ll_add_btn) {
            openSearch(FROM_USER_ADD, "");
        } else if (id == R.id.home_del) {
            ShortcutManager2.getInstance().setHomeAddress("", "");
            UserCenterSync.getInstance().uploadHomeAndCompany(ShortcutSyncInfo.getHomeInfo(true),
                    ShortcutSyncInfo.getCompanyInfo(false));
            refreshViews();
        } else if (id == R.id.company_del) {
            ShortcutManager2.getInstance().setCompanyAddress("", "");
            UserCenterSync.getInstance().uploadHomeAndCompany(ShortcutSyncInfo.getHomeInfo(false),
                    ShortcutSyncInfo.getCompanyInfo(true));
            refreshViews();
        }
    }

    private void openSearch(String from, String addr) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("addr", addr == null ? "" : addr);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), CommonAddrSearchPage.class.getName(), bundle);
    }

    private void refreshViews() {
        ShortcutManager2 store = ShortcutManager2.getInstance();
        showAddress(homeText, rootView.findViewById(R.id.home_del), store.getHomeAddress().address, "设置家的地址");
        showAddress(companyText, rootView.findViewById(R.id.company_del), store.getCompanyAddress().address,
                "设置公司地址");
        if (userAddressContainer == null) {
            return;
        }
        userAddressContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final ShortcutManager2.AddressItem item : store.getUserAddresses()) {
            if (item == null || TextUtils.isEmpty(item.address)) {
                continue;
            }
            View row = inflater.inflate(R.layout.common_address_list_item, userAddressContainer, false);
            TextView text = (TextView) row.findViewById(R.id.addr_txt);
            if (text != null) {
                text.setText(item.address);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSearch(FROM_USER_ADD, item.address);
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmRemove(item.address);
                    return true;
                }
            });
            userAddressContainer.addView(row);
        }
    }

    private static void showAddress(TextView text, View delete, String address, String hint) {
        boolean set = !TextUtils.isEmpty(address);
        if (text != null) {
            text.setText(set ? address : hint);
        }
        if (delete != null) {
            delete.setVisibility(set ? View.VISIBLE : View.GONE);
        }
    }

    private void confirmRemove(final String address) {
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage("删除“" + address + "”？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShortcutManager2.getInstance().removeUserAddress(address);
                        UserCenterSync.getInstance().saveCommonPlaces(new USyncManager.ResponseCallback() {
                            @Override
                            public void onResult(JSONObject response) {
                            }

                            @Override
                            public void onSyncResult(JSONObject response) {
                            }
                        });
                        refreshViews();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
