/*
 * Debug screen for the component platform. onCreate wires install, launch and replace buttons to
 * ComDebugger, adds a button that starts the component update service and registers a broadcast
 * receiver. It then writes the platform's local and remote component lists into a text view that
 * can be long-pressed to copy. Of its four filtered actions, the receiver acts only on the
 * update-list broadcast, writing the URL and result into updateListView. That view is therefore
 * bound before the receiver is registered. The receiver is unregistered in onDestroy.
 */
package com.baidu.baidumaps.debug;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.component3.loader.ComDebugger;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.update.RemoteComponent;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.LinkedList;
import java.util.List;

public class ComDebugActivity extends FragmentActivity {
    private TextView platformInfoView;
    private Button updateListButton;

    private TextView updateListView;

    private static final String ACTION_UPDATE_COM = "com.baidu.mapframework.component3.update.UPDATE_COM";

    private static final String ACTION_LOAD_COM = "com.baidu.mapframework.component3.update.LOAD_COM";

    private static final String ACTION_ADD_COM_FINISH = "com.baidu.mapframework.component3.update.ADD_COM_FINISH";

    private static final String ACTION_DOWNLOAD_COM = "com.baidu.mapframework.component3.update.DOWNLOAD_COM";

    /**
     * The only action the receiver acts on; its extras carry the update URL and the remote
     * component list as strings.
     */
    private static final String ACTION_UPDATE_COM_LIST = "com.baidu.mapframework.component3.update.UPDATE_COM_LIST";

    private static final String KEY_IS_BACKGROUND_UPDATE = "is_background_update";

    private static final String COM_PREFIX = "com";

    private static final String EXTRA_ACTION_RESULT = "com_action_result";

    private static final String EXTRA_ACTION_ID = "com_action_id";

    private static final String EXTRA_UPDATE_URL = "com_update_url";

    /**
     * Any Throwable from reading extras or updating the view is logged and dropped rather than
     * propagated. Broadcasts for the other three registered actions arrive but are ignored.
     */
    private final BroadcastReceiver comLoadReceiver = new BroadcastReceiver() {
        public static final String TAG = "ComLoadReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtil2.error(TAG, "BroadcastReceiver onReceive intent action wrong");
                return;
            }

            try {
                if (TextUtils.equals(intent.getAction(), ACTION_UPDATE_COM_LIST)) {
                    LogUtil2.debug(TAG, "comLoadReceiver ACTION_UPDATE_COMLIST");
                    String remoteComponents = intent.getStringExtra(EXTRA_ACTION_RESULT);
                    String url = intent.getStringExtra(EXTRA_UPDATE_URL);
                    LogUtil2.error(TAG, "update url: " + url);
                    LogUtil2.error(TAG, "coms: " + remoteComponents);
                    // A missing extra is concatenated as the text null, so a broadcast with
                    // neither extra shows "null" on both lines.
                    updateListView.setText(url + "\n" + remoteComponents);
                }
            } catch (final Throwable exception) {
                LogUtil2.error(TAG, "comLoadReceiver unknown exception");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_debug);
        platformInfoView = (TextView) findViewById(R.id.com_platform_info);

        // Copies whatever the info view shows at the moment of the long press; the toast appears
        // before the clip is set.
        platformInfoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                Toast.makeText(ComDebugActivity.this.getApplication(), "组件信息已复制到剪贴板", Toast.LENGTH_LONG).show();
                ClipData clip = ClipData.newPlainText("comsinfo", platformInfoView.getText());
                cm.setPrimaryClip(clip);
                return true;
            }
        });


        updateListButton = (Button) findViewById(R.id.com_update_list);
        updateListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdateService();
            }
        });
        setupActionButtons();

        // Bound before registerLoadReceiver because the receiver writes into this view as soon as
        // an update-list broadcast arrives.
        updateListView = (TextView) findViewById(R.id.tv_content_com_update_list);
        registerLoadReceiver();

        showPlatformInfo();

    }

    /**
     * Install and replace leave this screen open; launch dispatches the debug component and then
     * finishes the activity.
     */
    private void setupActionButtons() {
        findViewById(R.id.com_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComDebugger.installDebugCom();
            }
        });

        findViewById(R.id.com_launch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComDebugger.dispatchDebugCom();
                ComDebugActivity.this.finish();
            }
        });

        findViewById(R.id.com_replace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComDebugger.restoreDebugCom();
            }
        });
    }

    /**
     * The text is written only when the platform is ready; otherwise the built isInit line is
     * discarded and the view keeps its layout text. Local entries read id|version and remote ones
     * id | version | size, each followed by a blank line. For example, two local and one remote
     * component give sizes 2 and 1 followed by three entry lines.
     */
    private void showPlatformInfo() {
        // show plugins info
        StringBuilder sb = new StringBuilder();
        sb.append("ComPlatform isInit:").append(
                ComPlatformManager.getInstance().isReady()).append("\n\n");

        if (ComPlatformManager.getInstance().isReady()) {
            sb.append(">> Local ComsInfo:\n");
            LinkedList<ComDescriptor> localComs = ComPlatformManager.getInstance().getPlatform()
                    .getComponents();
            sb.append(">> LocalComs Size:").append(localComs.size()).append("\n\n");
            for (ComDescriptor comDescriptor : localComs) {
                sb.append(comDescriptor.getComId()).append("|")
                        .append(comDescriptor.getComVersion())
                        .append("\n\n");
            }
            List<RemoteComponent> remoteComponentsInfo = ComPlatformManager.getInstance()
                    .getUpdater().getRemoteComponents();
            sb.append(">> Remote ComsIno:\n");
            sb.append(">> RemoteComs Size:").append(remoteComponentsInfo.size()).append("\n\n");
            for (RemoteComponent remoteComponent : remoteComponentsInfo) {
                sb.append(remoteComponent.id).append(" | ").append(remoteComponent.version)
                        .append(" | ").append(remoteComponent.size).append("\n\n");
            }
            platformInfoView.setText(sb.toString());
        }

    }

    /**
     * Targets the update service by explicit package and class name, and sets the
     * background-update flag to false so this request is not flagged as a background update.
     */
    private void startUpdateService() {
        Intent intent = new Intent(ACTION_UPDATE_COM);
        intent.setClassName("com.baidu.BaiduMap.meizu", "com.baidu.mapframework.component3.update.ComUpdateService");
        intent.putExtra(KEY_IS_BACKGROUND_UPDATE, false);
        startService(intent);

    }

    /**
     * One filter covers all four actions. This registration pairs with the unregisterReceiver call
     * in onDestroy.
     */
    private void registerLoadReceiver() {
        IntentFilter intentFilter = new IntentFilter(ACTION_LOAD_COM);
        intentFilter.addAction(ACTION_ADD_COM_FINISH);
        intentFilter.addAction(ACTION_DOWNLOAD_COM);
        intentFilter.addAction(ACTION_UPDATE_COM_LIST);
        registerReceiver(comLoadReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(comLoadReceiver);
        super.onDestroy();
    }

}
