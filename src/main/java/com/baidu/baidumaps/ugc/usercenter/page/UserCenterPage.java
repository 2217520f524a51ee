package com.baidu.baidumaps.ugc.usercenter.page;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.baidumaps.bubble.MyMapController;
import com.baidu.baidumaps.setting.about.SettingPage;
import com.baidu.baidumaps.sync.SyncManager;
import com.baidu.baidumaps.track.page.TrackMainPage;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrPage;
import com.baidu.baidumaps.ugc.favourite.FavoritePage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.mapframework.favorite.FavoriteRoutes;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.sapi2.ui.activity.LoginActivity;

/**
 * "我的" page: the account header (name, or a login entry when logged out) and the list of the
 * user's own places in the app: favourites, footprints, common addresses, messages, subscriptions,
 * offline tools, profile and settings. Each row opens its page; rows that need an account ask for
 * login first. The views are built in code.
 */
public class UserCenterPage extends BasePage {

    private static final int REQUEST_LOGIN = 2001;

    private TextView nameText;
    private TextView loginHint;

    /** One row: its label, the page it opens, and whether it needs an account. */
    private static final class Entry {
        final String label;
        final String pageClass;
        final boolean needLogin;
        final String logTag;

        Entry(String label, String pageClass, boolean needLogin, String logTag) {
            this.label = label;
            this.pageClass = pageClass;
            this.needLogin = needLogin;
            this.logTag = logTag;
        }
    }

    private static final Entry[] ENTRIES = {
            new Entry("收藏夹", FavoritePage.class.getName(), false, "UserCenterPG.favorite"),
            new Entry("我的足迹", TrackMainPage.class.getName(), false, "UserCenterPG.track"),
            new Entry("常用地址", CommonAddrPage.class.getName(), false, "UserCenterPG.commonAddr"),
            new Entry("消息中心", MessageCenterPage.class.getName(), true, "UserCenterPG.message"),
            new Entry("我的订阅", SubscribeListPage.class.getName(), true, "UserCenterPG.subscribe"),
            new Entry("离线工具", OfflineToolsPage.class.getName(), false, "UserCenterPG.offline"),
            new Entry("个人资料", UserInfoPage.class.getName(), true, "UserCenterPG.userInfo"),
            new Entry("设置", SettingPage.class.getName(), false, "UserCenterPG.setting"),
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buildViews(inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAccount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            refreshAccount();
        }
    }

    private void refreshAccount() {
        if (nameText == null) {
            return;
        }
        AccountManager2 account = AccountManager2.getInstance();
        if (account.isLogin()) {
            String name = account.getDisplayName();
            if (TextUtils.isEmpty(name)) {
                name = account.getUserName();
            }
            nameText.setText(TextUtils.isEmpty(name) ? "用户" : name);
            loginHint.setText("退出登录");
        } else {
            nameText.setText("未登录");
            loginHint.setText("登录 / 注册");
        }
    }

    private void onHeaderClick() {
        AccountManager2 account = AccountManager2.getInstance();
        if (account.isLogin()) {
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), UserInfoPage.class.getName());
        } else {
            gotoLogin();
        }
    }

    private void onLoginHintClick() {
        AccountManager2 account = AccountManager2.getInstance();
        if (account.isLogin()) {
            // as the settings page's sign-out: the account's favourites and sync leave with it
            account.logout();
            FavoritePois.getPoiInstance().cleanAccountSyncData();
            FavoriteRoutes.getRouteInstance().cleanAccountSyncData();
            if (GlobalConfig.getInstance().isFavouriteLayerOn()) {
                MyMapController.getInstance().refreshOverlayClear(true);
            }
            SyncManager.getInstance().logout();
            refreshAccount();
        } else {
            gotoLogin();
        }
    }

    private void gotoLogin() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    private void open(Entry entry) {
        if (getActivity() == null) {
            return;
        }
        ControlLogStatistics.getInstance().addLog(entry.logTag);
        if (entry.needLogin && !AccountManager2.getInstance().isLogin()) {
            gotoLogin();
            return;
        }
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), entry.pageClass, new Bundle());
    }

    // ---------------------------------------------------------------- views

    private View buildViews(LayoutInflater inflater) {
        android.content.Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF2F2F2);
        root.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        bar.setPadding(dp(12), dp(12), dp(12), dp(12));
        TextView back = new TextView(context);
        back.setText("返回");
        back.setTextColor(0xFF3385FF);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        bar.addView(back);
        TextView title = new TextView(context);
        title.setText("我的");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(new View(context), new LinearLayout.LayoutParams(dp(32), 1));
        root.addView(bar);

        ScrollView scroll = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(content);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(0xFF3385FF);
        header.setPadding(dp(20), dp(24), dp(20), dp(24));
        nameText = new TextView(context);
        nameText.setTextColor(Color.WHITE);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        nameText.setSingleLine(true);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        header.addView(nameText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        loginHint = new TextView(context);
        loginHint.setTextColor(Color.WHITE);
        loginHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        loginHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginHintClick();
            }
        });
        header.addView(loginHint);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderClick();
            }
        });
        content.addView(header);

        for (final Entry entry : ENTRIES) {
            TextView row = new TextView(context);
            row.setText(entry.label);
            row.setTextColor(0xFF333333);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setBackgroundColor(Color.WHITE);
            row.setPadding(dp(20), dp(16), dp(20), dp(16));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(entry);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = 1;
            content.addView(row, params);
        }
        refreshAccount();
        return root;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
