/*
 * Builds slide-bar rows by adding views straight into a caller's ViewGroup rather than through an
 * AdapterView. The constructor copies the model list. addTitleView wipes the parent and puts in a
 * single title row, so it must run before addAllItems, which appends one SlideBarItemView per
 * model in list order. Clicking a row whose operation type is "browser" hides its red dot, records
 * that in MapSettings under the material id, logs the click and opens the URL in WebShellPage.
 * clear() sets the list to null, so no other method may be called after it.
 */
package com.baidu.baidumaps.slidebar;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.slidebar.model.SlideBarModel;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.util.config.MapSettings;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideBarAdapter {

    private Context context;
    private ArrayList<SlideBarModel> models = new ArrayList<>();

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list do
     * not affect the rows. A null items list makes addAll throw.
     */
    public SlideBarAdapter(ArrayList<SlideBarModel> items, Context context) {
        this.context = context;
        this.models.clear();
        this.models.addAll(items);
    }


    public int getCount() {
        return models.size();
    }


    /**
     * 直接在parent里进行addView操作
     *
     * @param position
     * @param parent
     */
    public void addItemView(final int position, ViewGroup parent) {
        // A position at or beyond the list size is silently ignored. Position must not be
        // negative, because get(-1) would throw.
        if (models.size() > position) {
            final SlideBarModel model = models.get(position);
            final SlideBarItemView view = new SlideBarItemView(context);
            view.setName(model);
            view.setRedNodeView(model);
            view.setAsyncImage(model);
            view.bindClickListener(model, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SkinConstants.ActionType.BROWSER_ACTION.equals(model.getOperationType())) {
                        // Only models flagged with redNode == 1 touch the dot. Recording false in
                        // MapSettings makes SlideBarItemView.setRedNodeView keep the dot hidden
                        // when rows are rebuilt.
                        if (model.getRedNode() == 1) {
                            // 设置红点消失
                            view.redNodeView.setVisibility(View.GONE);
                            // 设置已点击
                            MapSettings.getInstance().setRedNodeVisible(model.getMaterialId(), false);
                        }

                        // 点击时统计
                        /**日志统计 log*/
                        logAction("BaseMapPG.themeSelect", model);

                        // 打开浏览器
                        openBrowserPage(model);
                    }
                }
            });
            parent.addView(view);
        }
    }


    private void openBrowserPage(SlideBarModel model) {
        // The URL is trimmed before the check, so a whitespace-only URL such as "  " becomes ""
        // and no page opens. A null URL would throw on trim().
        if (!TextUtils.isEmpty(model.getBrowserUrl().trim())) {
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", model.getBrowserUrl().trim());
            // Combines bits 8 and 1, giving 9.
            int flag = 0 | 8 | 1;
            bundle.putInt("webshell_flag_key", flag);
            TaskManagerFactory.getTaskManager().navigateTo(context, WebShellPage.class.getName(), bundle);
        }
    }

    /**
     * addTitleView
     *
     * @param parent
     * @param title
     */
    public void addTitleView(ViewGroup parent, String title) {
        if (parent == null) {
            return;
        }

        // Any existing children, including item rows, are removed first, so items must be added
        // after the title.
        parent.removeAllViews();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_map_skin_title, null);
        TextView name = (TextView) view.findViewById(R.id.tv_group_skin_title);
        TextView morebtn = (TextView) view.findViewById(R.id.tv_group_skin_more);

        name.setText(title);
        morebtn.setVisibility(View.GONE);

        parent.addView(view);
    }

    /**
     * add items in parent
     *
     * @param parent
     */
    public void addAllItems(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        int count = getCount();
        for (int i = 0; i < count; i++) {
            addItemView(i, parent);
        }
    }


    public void clear() {
        models.clear();
        models = null;
    }


    public void logAction(String op, SlideBarModel model) {
        // A JSONException from put is swallowed, so in that case the statistic is skipped without
        // any error.
        try {
            JSONObject args = new JSONObject();
            args.put("materiel_id", model.getMaterialId());
            String groupId = model.getGroupId();
            args.put("groupId", groupId);
            ControlLogStatistics.getInstance().addLogWithArgs(op, args);
        } catch (JSONException e) {
        }
    }

}
