/*
 * Shows the saved URL replacement groups from UrlReplaceManager in an expandable list and lets the
 * user add a group, reset all groups to the defaults, or end the app process. initViews loads the
 * stored models into a UrlReplaceAdapter. The add and reset dialogs each change the adapter's list
 * when the user confirms, save it through saveUrlModels, and then call notifyDataSetChanged so the
 * list redraws. The back button only finishes the activity.
 */
package com.baidu.baidumaps.debug.urlreplace;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.baidu.baidumaps.debug.R;
import com.baidu.platform.comapi.urlreplace.UrlModel;
import com.baidu.platform.comapi.urlreplace.UrlNode;
import com.baidu.platform.comapi.urlreplace.UrlReplaceManager;

import java.util.ArrayList;
import java.util.List;

public class UrlReplaceActivity extends Activity implements View.OnClickListener {

    private ExpandableListView listView;
    private UrlReplaceAdapter adapter;
    private Button addButton;
    private Button syncButton;
    private Button backButton;
    private Button shutdownButton;
    /**
     * Shared with the adapter, which inflates its rows with it, and reused here for the add-group
     * dialog layout.
     */
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.url_replace_page);
        initViews();
    }

    /**
     * Must run after setContentView, because every findViewById reads the url_replace_page layout.
     * The adapter receives its context and inflater before setAdapter, so its first getGroupView
     * call can already inflate rows and build dialogs.
     */
    private void initViews() {
        listView = (ExpandableListView) findViewById(R.id.expandableListView);
        addButton = (Button) findViewById(R.id.url_group_add);
        syncButton = (Button) findViewById(R.id.url_group_sync);
        backButton = (Button) findViewById(R.id.url_title_left_back);
        shutdownButton = (Button) findViewById(R.id.url_shutdown);

        addButton.setOnClickListener(this);
        syncButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shutdownButton.setOnClickListener(this);

        inflater = LayoutInflater.from(this);
        // setGroups copies these models into the adapter's own list, so later edits go through
        // adapter.getGroups rather than through this reference.
        List<UrlModel> data = UrlReplaceManager.getInstance().getUrlModels();
        adapter = new UrlReplaceAdapter();
        adapter.setContext(this);
        adapter.setInflater(inflater);
        adapter.setGroups(data);
        listView.setAdapter(adapter);
    }

    /**
     * Dispatches on view id to the four buttons wired in initViews. In each dialog the positive
     * button does the work and the negative button only dismisses it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.url_group_add) {
            // getGroups returns the adapter's live list, so the add in the confirm handler changes
            // the list itself; notifyDataSetChanged then redraws it.
            final List<UrlModel> data = adapter.getGroups();
            View inputview = inflater.inflate(R.layout.url_add_group, null);
            final EditText descriptionEt = (EditText) inputview.findViewById(R.id.descriptionEt);
            final EditText functionPointEt = (EditText) inputview.findViewById(R.id.functionPointEt);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("新增项").setIcon(android.R.drawable.ic_dialog_info).setView(inputview)
                    .setNegativeButton("取消", null);
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The EditTexts are read when the user confirms, not when the dialog
                            // opens, so they pick up whatever was typed.
                            UrlModel newModel = buildUrlModel(descriptionEt, functionPointEt);
                            data.add(newModel);
                            // Saves the whole list, including the new group, after the in-memory
                            // add.
                            UrlReplaceManager.getInstance().saveUrlModels(data);
                            adapter.notifyDataSetChanged();
                        }

                    });
            builder.show();

        } else if (v.getId() == R.id.url_group_sync) {
            AlertDialog.Builder syncBuilder = new AlertDialog.Builder(this);
            syncBuilder.setTitle("是否重置").setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("确定要重置吗？")
                    .setNegativeButton("取消", null);
            syncBuilder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // setGroups replaces the adapter contents with the defaults before
                            // they are saved, so the screen and the stored data end up the same.
                            List<UrlModel> data = UrlReplaceManager.getInstance().getDefaultUrlModels();
                            adapter.setGroups(data);
                            UrlReplaceManager.getInstance().saveUrlModels(data);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(UrlReplaceActivity.this, "重置成功", Toast.LENGTH_SHORT).show();
                        }

                    });
            syncBuilder.show();
        } else if (v.getId() == R.id.url_title_left_back) {
            finish();
        } else if (v.getId() == R.id.url_shutdown) {
            AlertDialog.Builder shutdownBuilder = new AlertDialog.Builder(this);
            shutdownBuilder.setTitle("是否关闭").setIcon(android.R.drawable.stat_sys_warning)
                    .setMessage("确定要关闭示例应用吗？")
                    .setNegativeButton("取消", null);
            shutdownBuilder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // First asks ActivityManager to kill this package's background
                            // processes.
                            ActivityManager manager = (ActivityManager) getApplicationContext()
                                    .getSystemService(Context.ACTIVITY_SERVICE);
                            manager.killBackgroundProcesses(getPackageName());
                            // The running process is in the foreground, so end it directly.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }

                    });
            shutdownBuilder.show();
        }

    }

    /**
     * Blank inputs fall back to placeholders. For example, an empty description with the function
     * point "search" gives ("new Description", "search"). The model starts with one selected node
     * whose url is "default", so its group row shows "default" as the selected value.
     */
    private UrlModel buildUrlModel(final EditText description, final EditText functionPoint) {
        UrlModel urlModel = new UrlModel();
        urlModel.description = TextUtils.isEmpty(description.getText()) ? "new Description" : description.getText().toString();
        urlModel.functionPoint = TextUtils.isEmpty(functionPoint.getText()) ? "new FunctionPoint" : functionPoint
                .getText().toString();
        List<UrlNode> urls = new ArrayList<UrlNode>();
        UrlNode node = new UrlNode();
        node.url = "default";
        node.selected = true;
        urls.add(node);
        urlModel.setUrls(urls);
        return urlModel;
    }
}
